// Stand-in for the Deferred-to-future adapter's completion handler: completes the completer from the job.
package P0

class a_2(private val completer: U.i_2, private val job: C5.g0_2, kind: Int) : (Throwable?) -> Unit {
    override fun invoke(cause: Throwable?) {
        if (cause == null) completer.b((job as C5.C_2).e()) else completer.d(cause)
    }
}
