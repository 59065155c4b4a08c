// Stand-in for a closeable target.
package j4

fun interface c {
    fun close()
}
