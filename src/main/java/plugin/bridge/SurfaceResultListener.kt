package plugin.bridge

import android.view.Surface

import androidx.core.util.Consumer

// Listener of a surface request's result: [kind] 1 releases the Surface [target] once the result comes.
class SurfaceResultListener(
    @JvmField val target: Any?,
    @JvmField val kind: Int,
) : Consumer<Any?> {

    override fun accept(result: Any?) {
        (target as Surface).release()
    }
}
