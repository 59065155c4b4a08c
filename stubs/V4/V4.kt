// Stand-in for the Flutter engine's method call (m_2), method call handler (n) and message reply (c).
package V4

/**
 * The arguments are always a map here, while Flutter's MethodCall may also carry none or a
 * JSONObject.
 */
class m_2(@JvmField val a: String, private val arguments: Map<String, Any?> = emptyMap()) {
    fun a(key: String): Any? = arguments[key]
}

interface n {
    fun o(call: m_2, result: U4.q_2)
}

interface c {
    fun p(message: Any?)
}
