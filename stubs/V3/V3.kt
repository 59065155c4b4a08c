// Stand-in for Gson's reflection helper, handing on to Gson's own name of a constructor.
package V3

import com.google.gson.internal.reflect.ReflectionHelper
import java.lang.reflect.Constructor

object c {
    @JvmField val a: Any? = null

    @JvmStatic
    fun b(constructor: Constructor<*>): String = ReflectionHelper.constructorToString(constructor)
}
