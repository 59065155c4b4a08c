// Stand-in for Firebase encoders' JSON encoding: the config (c) and the encoder over android.util.JsonWriter (d_2).
package z3

import android.util.JsonWriter
import java.io.Writer

// X: object encoders (to a map, list or value), Y: value encoders (to a string), Z: fallback, d0: skip nulls.
class c(
    @JvmField val X: Map<Class<*>, (Any) -> Any?>,
    @JvmField val Y: Map<Class<*>, (Any) -> String> = emptyMap(),
    @JvmField val Z: (Any) -> Any? = { throw x3.b_2("No encoder for " + it.javaClass.name) },
    @JvmField val d0: Boolean = false,
)

class d_2(
    writer: Writer,
    private val X: Map<Class<*>, (Any) -> Any?>,
    private val Y: Map<Class<*>, (Any) -> String>,
    private val Z: (Any) -> Any?,
    private val d0: Boolean,
) {
    @JvmField val b = JsonWriter(writer)

    fun h(value: Any?): d_2 {
        when (value) {
            null -> b.nullValue()
            is String -> b.value(value)
            is Boolean -> b.value(value)
            is Number -> b.value(value)
            is Map<*, *> -> {
                b.beginObject()
                for ((key, item) in value) if (item != null || !d0) {
                    b.name(key.toString())
                    h(item)
                }
                b.endObject()
            }
            is Iterable<*> -> {
                b.beginArray()
                value.forEach { h(it) }
                b.endArray()
            }
            else -> Y[value.javaClass]?.let { b.value(it(value)) } ?: h((X[value.javaClass] ?: Z)(value))
        }
        return this
    }

    fun j() {
        b.flush()
    }
}
