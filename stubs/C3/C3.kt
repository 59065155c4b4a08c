// Stand-in for the classes of C3: a Dart instance reference, value callbacks, and Firebase's heartbeat
// controller with its consumer type.
package C3

import android.content.Context
import java.util.concurrent.Executor

class k_2(@JvmField val Y: Long)

fun interface i_2 {
    fun g(value: Any?)
}

fun interface j_2 {
    fun g(value: Any?): Any?
}

interface e_2

class d_2(
    @JvmField val a: Context?,
    @JvmField val b: String,
    @JvmField val c: Set<Any?>,
    @JvmField val d: Any?,
    @JvmField val e: Executor?,
)
