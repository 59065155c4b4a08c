// Stand-in for androidx.concurrent's CallbackToFutureAdapter: the completer (i_2) and the resolver (j_2).
package U

class i_2 {
    @JvmField var a: Any? = null

    /**
     * b and d overwrite a on every call, whereas androidx's Completer.set and setException
     * complete only once.
     */
    fun b(value: Any?) {
        a = value
    }

    fun d(error: Throwable) {
        a = error
    }
}

interface j_2 {
    fun k(e: i_2): Any?
}
