// Stand-in for a message callback.
package t5

fun interface l_2 {
    fun g(message: String)
}
