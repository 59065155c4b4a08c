// Stand-in for the transport runtime's merged builder/holder class (client-metrics builder, work initializer).
package A4

class a_2(kind: Int, flag: Boolean) {
    @JvmField var Y: Any? = null
    @JvmField var Z: Any? = null
    @JvmField var d0: Any? = null
    @JvmField var e0: Any? = null
}
