// Stand-in for Gson's object constructor interface (p_2) and allocator (x_2, handing on to Gson's own).
package S3

import com.google.gson.internal.UnsafeAllocator

interface p_2 {
    fun b(): Any?
}

class x_2 {
    fun a(type: Class<*>): Any = UnsafeAllocator.INSTANCE.newInstance(type)

    companion object {
        @JvmField val a = x_2()
    }
}
