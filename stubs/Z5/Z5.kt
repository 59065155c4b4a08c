// Stand-in for a factory interface whose e(source) answers the made object.
package Z5

interface b_2 {
    fun e(source: b6.c): Any
}
