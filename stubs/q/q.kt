// Stand-in for Firebase's component container: get (a), provider (c), qualified get (f) and set (g).
package q

interface g0_2 {
    fun a(type: Class<*>): Any?

    fun c(type: Class<*>): Any?

    fun f(qualified: d3.q_2): Any?

    fun g(qualified: d3.q_2): Set<Any?>
}
