// Stand-in for Firebase's components: the component factory (c) and a type with its qualifier (q_2).
package d3

interface c {
    fun g(container: q.g0_2): Any?
}

data class q_2(val type: Class<*>, val qualifier: Class<*>? = null) {
    companion object {
        @JvmStatic
        fun a(type: Class<*>) = q_2(type)
    }
}
