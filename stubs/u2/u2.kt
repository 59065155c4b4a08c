// Stand-in for CameraX's logger: writes Android's log.
package u2

import android.util.Log

object h_2 {
    @JvmStatic
    fun i(tag: String, message: String) {
        Log.w(tag, message)
    }
}
