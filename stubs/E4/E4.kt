// Stand-in for the classes of E4: the camera's lifecycle owner, the key event's response and a value handler.
package E4

interface l_2

fun interface s_2 {
    fun h(handled: Boolean)
}

fun interface g_2 {
    fun g(value: Any?)
}
