// Stand-in for the transport runtime's critical section interface.
package W1

interface b_2 {
    fun c(): Any?
}
