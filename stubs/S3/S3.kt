// Stand-in for Gson's object constructor interface (p_2).
package S3

interface p_2 {
    fun b(): Any?
}
