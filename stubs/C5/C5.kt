// Stand-in for kotlinx.coroutines' Job (g0_2) and Deferred (C_2).
package C5

interface g0_2 {
    fun m(handler: (Throwable?) -> Unit)
}

interface C_2 : g0_2 {
    fun e(): Any?
}
