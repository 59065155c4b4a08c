// Stand-in for the transport API's transformer interface.
package L1

interface d_2 {
    fun apply_2(value: Any?): Any?
}
