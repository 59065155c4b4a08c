// Stand-in for the charsets holder: UTF-8.
package A5

object a_2 {
    @JvmField val a = Charsets.UTF_8
}
