// Stand-in for the Flutter engine's method channel result: success (c), error (b), not implemented (a).
package U4

interface q_2 {
    fun c(result: Any?)

    fun b(code: String, message: String?, details: Any?)

    fun a()
}
