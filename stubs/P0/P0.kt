// Stand-in for the Deferred-to-future adapter's completion handler: completes the completer from the job.
package P0

import kotlinx.coroutines.Deferred
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.Job

@OptIn(ExperimentalCoroutinesApi::class)
class a_2(private val completer: U.i_2, private val job: Job, kind: Int) : (Throwable?) -> Unit {
    override fun invoke(cause: Throwable?) {
        if (cause == null) completer.b((job as Deferred<*>).getCompleted()) else completer.d(cause)
    }
}
