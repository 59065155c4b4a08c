/*
 * Runs the real MainActivity under Robolectric and sends each method name and argument map to its
 * handler. Each answer comes back as a value, as an "error <code>" string or as "not implemented".
 * The download tests share two things: the file example_update.apk in the app's external Downloads
 * folder, and Robolectric's shadow DownloadManager, whose queued requests are read back by id.
 */
package com.follow.clash

import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.provider.Settings
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

// The engine's side of the method channel: calls MainActivity's own handler and reads back its answer.
@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    private val downloads = activity.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
    private val apk = File(activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "example_update.apk")

    /**
     * The arguments become the call's map, and a key that is not given reads as null through
     * V4.m_2.a. answer is read as soon as o returns, so only an answer given during the call is
     * seen; any other case leaves null.
     */
    private fun call(method: String, vararg arguments: Pair<String, Any?>): Any? {
        var answer: Any? = null
        activity.handler.o(V4.m_2(method, mapOf(*arguments)), object : U4.q_2 {
            override fun c(result: Any?) { answer = result }
            override fun b(code: String, message: String?, details: Any?) { answer = "error $code" }
            override fun a() { answer = "not implemented" }
        })
        return answer
    }

    @Test
    fun startsAndAnswersAnUnknownMethodAsNotImplemented() {
        assertEquals("not implemented", call("unknown"))
    }

    @Test
    fun downloadApkDeletesTheOldFileAndEnqueues() {
        apk.writeText("old")
        // The first enqueue answers id 0, and the stale file is already gone even though nothing
        // has been downloaded.
        assertEquals(0L, call("downloadApk", "url" to "https://example.com/a.apk"))
        assertFalse(apk.exists())
        // Ids count up, so the second enqueue gets 1, and request 1 must hold the second URL with
        // the apk file as its destination.
        assertEquals(1L, call("downloadApk", "url" to "https://example.com/b.apk"))
        val request = shadowOf(shadowOf(downloads).getRequest(1))
        assertEquals("https://example.com/b.apk", request.uri.toString())
        assertEquals(Uri.fromFile(apk), request.destination)
    }

    @Test
    fun downloadStatusAnswersTheManagersProgress() {
        // The id is sent back as an Int, as the call's arguments carry it, although downloadApk
        // answered a Long.
        val id = call("downloadApk", "url" to "https://example.com/a.apk") as Long
        shadowOf(shadowOf(downloads).getRequest(id)).apply {
            status = DownloadManager.STATUS_RUNNING
            bytesSoFar = 5
            totalSize = 10
        }
        val path = apk.absolutePath
        assertEquals(
            mapOf("status" to DownloadManager.STATUS_RUNNING, "downloaded" to 5L, "total" to 10L, "path" to path),
            call("downloadStatus", "id" to id.toInt()),
        )
        // Id 7 was never enqueued, so the expected answer is STATUS_FAILED with zero sizes, still
        // with the same path.
        assertEquals(
            mapOf("status" to DownloadManager.STATUS_FAILED, "downloaded" to 0L, "total" to 0L, "path" to path),
            call("downloadStatus", "id" to 7),
        )
    }

    @Test
    fun installStartsTheApkThroughFileProvider() {
        assertEquals(true, call("install", "path" to apk.absolutePath))
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        // The expected URI shows the provider authority and the "downloads" path segment under
        // which the apk's folder is served.
        assertEquals("content://com.follow.clash.fileprovider/downloads/example_update.apk", intent.data.toString())
        assertEquals("application/vnd.android.package-archive", intent.type)
    }

    @Test
    fun getAndroidIdAnswersTheSecureSetting() {
        // Robolectric's secure settings start without this value, so the test writes it before
        // asking.
        Settings.Secure.putString(activity.contentResolver, Settings.Secure.ANDROID_ID, "a1b2")
        assertEquals("a1b2", call("getAndroidId"))
    }

    @Test
    fun missingArgumentsAnswerErrors() {
        // Each method called without its required key answers its own error code and does not
        // throw.
        assertEquals("error download_failed", call("downloadApk"))
        assertEquals("error status_failed", call("downloadStatus"))
        assertEquals("error install_failed", call("install"))
    }
}
