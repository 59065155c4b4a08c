// Stand-in for CameraX's settable future (l_2) and surface output (n), which keep their completers.
package L

class l_2 {
    @JvmField var p: U.i_2? = null
}

class n {
    @JvmField var l0: U.i_2? = null
}
