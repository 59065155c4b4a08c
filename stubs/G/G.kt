// Stand-in for a mapping function interface.
package G

interface a_2 {
    fun apply(value: Any?): X2.b_2
}
