// Stand-in for the helpers of t2: a main-thread check and the transport runtime's logging.
package t2

import android.os.Looper
import android.util.Log

object E0_2 {
    @JvmStatic
    fun a() = check(Looper.getMainLooper().isCurrentThread) { "Not in application's main thread" }
}

object n5_2 {
    @JvmStatic
    fun c(tag: String) = tag

    @JvmStatic
    fun a(tag: String, format: String, arg: Any?) {
        if (Log.isLoggable(c(tag), Log.DEBUG)) Log.d(c(tag), String.format(format, arg))
    }

    @JvmStatic
    fun b(tag: String, message: String, error: Throwable) {
        if (Log.isLoggable(c(tag), Log.ERROR)) Log.e(c(tag), message, error)
    }
}
