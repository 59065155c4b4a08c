/*
 * Frees a provided Surface once its request is done. accept ignores both the value it is given and
 * kind. It releases target, throwing if target is null or not a Surface. Only then does it shut
 * down the executor it was built with.
 */
package plugin.bridge

import android.view.Surface

import androidx.core.util.Consumer
import java.util.concurrent.ExecutorService

// Listener of a surface request's result: [kind] 1 releases the Surface [target] once the result comes,
// then shuts down the [executor] it runs on.
class SurfaceResultListener(
    @JvmField val target: Any?,
    @JvmField val kind: Int,
    @JvmField val executor: ExecutorService,
) : Consumer<Any?> {

    override fun accept(value: Any?) {
        (target as Surface).release()
        executor.shutdown()
    }
}
