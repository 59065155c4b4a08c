// Stand-in for CameraX's preview surface provider (g0_2) and surface request (q0_2); the request stands in
// for the camera too, which has no frames to draw here: it is done with a provided Surface at once.
package x

import android.util.Size
import android.view.Surface
import androidx.core.util.Consumer
import java.util.concurrent.Executor

interface g0_2 {
    fun h(request: q0_2)
}

class q0_2(@JvmField val b: Size) {
    @JvmField var surface: Surface? = null
    @JvmField var executor: Executor? = null

    fun a(surface: Surface, executor: Executor, listener: Consumer<Any?>) {
        this.surface = surface
        this.executor = executor
        // The listener gets the Surface itself, while CameraX hands a SurfaceRequest.Result.
        executor.execute { listener.accept(surface) }
    }
}
