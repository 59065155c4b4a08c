// Stand-in for the Play services task API: the task and its failure, success and completion listeners.
package B2

interface i_2

interface f {
    fun m(e: Exception)
}

interface e_2 {
    fun d(value: Any?)
}

interface d_2 {
    fun f(task: i_2)
}
