/*
 * Routes many unrelated callback interfaces through one class whose constructor stores a target
 * object and an integer kind. Each overridden method casts target to the type it expects and,
 * where several behaviours share one method, switches on kind to pick one. The behaviours include
 * reflective object creation, a method-channel handler that downloads and installs an update
 * package and reads the device id, transactional database upkeep, camera and surface completion
 * hooks, and a gzip JSON POST whose outcome becomes a status, redirect and result holder. Target
 * and kind must be paired correctly by the creator, because a mismatch shows up only as a
 * ClassCastException when a method runs.
 */
package plugin.bridge

import C3.k_2

import D.H_2
import D.K_2
import D.a0_2
import D.j0
import D.k0_2

import E4.l_2

import L3.M_2
import L3.N_2

import N1.m_2
import N1.s_2
import N1.v_2

import S3.p_2

import V4.n

import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.provider.Settings
import android.util.Log

import androidx.core.content.FileProvider

import com.follow.clash.MainActivity

import com.google.gson.internal.UnsafeAllocator
import com.google.gson.internal.reflect.ReflectionHelper

import d3.q_2

import io.flutter.view.TextureRegistry.SurfaceProducer

import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.lang.reflect.Constructor
import java.lang.reflect.InvocationTargetException
import java.net.ConnectException
import java.net.HttpURLConnection
import java.net.URL
import java.net.UnknownHostException
import java.util.concurrent.Executor
import java.util.concurrent.Executors
import java.util.zip.GZIPInputStream
import java.util.zip.GZIPOutputStream

import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Job

import org.json.JSONException
import org.json.JSONObject

import t2.E0_2
import t2.n5_2

import x.g0_2
import x.q0_2

// Shared callback holder: [kind] selects which behaviour applies to [target].
class PluginHandler(
    @JvmField val target: Any?,
    @JvmField val kind: Int,
) : j0,
    d3.c,
    U.j_2,
    n,
    g0_2,
    B2.f,
    B2.e_2,
    B2.d_2,
    L1.d_2,
    G.a_2,
    p_2,
    W1.b_2,
    V4.c,
        Z5.b_2{

    /**
     * Fixes kind at 4 and stores only the producer as target; owner is not kept, so h later relies
     * on target being a SurfaceProducer.
     */
    constructor(owner: l_2, producer: SurfaceProducer): this(producer, 4)

    /**
     * Takes the newest image from the reader and closes it at once, so a stray frame does not keep
     * a buffer held; an IllegalStateException from the reader is swallowed, making the call a
     * no-op then.
     */
    override fun a(imageReader: k0_2) {
        try {
            val image: AutoCloseable? = imageReader.acquireLatestImage()
            if (image != null) {
                E0_2.a()
                u2.h_2.i(
                    "CaptureNode",
                    "Discarding ImageProxy which was inadvertently acquired: $image"
                )
                // Closing returns the image to the reader; without it each stray acquisition would
                // keep one buffer occupied.
                image.close()
            }
        } catch (_: IllegalStateException) {
        }
    }

    /**
     * Encodes the event with the encoder in N_2.b, logs the event type's enum name, and returns
     * the encoded text as UTF-8 bytes; a value that is not an M_2 throws ClassCastException.
     */
    override fun apply_2(value: Any?): Any? {
        val event = value as M_2
        val encoded = N_2.b.C(event)
        Log.d("FirebaseSessions", "Session Event Type: " + event.a.name)
        return encoded.toByteArray(Charsets.UTF_8)
    }

    /**
     * Creates a new instance: kind 18 calls a no-argument Constructor reflectively, while every
     * other kind allocates the Class through the unsafe allocator without running any constructor,
     * so fields keep their default values.
     */
    override fun b(): Any? {
        when (this.kind) {
            18 -> {
                val constructor = this.target as Constructor<*>
                try {
                    return constructor.newInstance()
                } catch (e: InstantiationException) {
                    throw RuntimeException(
                        "Failed to invoke constructor '" + ReflectionHelper.constructorToString(constructor) + "' with no args",
                        e
                    )
                } catch (e2: InvocationTargetException) {
                    // Wraps the constructor's own exception taken from getCause rather than the
                    // reflection wrapper, so the caller sees what the constructor threw.
                    throw RuntimeException(
                        "Failed to invoke constructor '" + ReflectionHelper.constructorToString(constructor) + "' with no args",
                        e2.cause
                    )
                } catch (e3: IllegalAccessException) {
                    throw RuntimeException(
                        "Unexpected IllegalAccessException occurred (Gson 2.13.1). Certain ReflectionAccessFilter features require Java >= 9 to work correctly. If you are not using ReflectionAccessFilter, report this to the Gson maintainers.",
                        e3
                    )
                }
            }

            else -> {
                val type = this.target as Class<*>
                try {
                    // Unsafe allocation skips constructors and field initializers; any failure
                    // becomes a RuntimeException that names the type.
                    return UnsafeAllocator.INSTANCE.newInstance(type)
                } catch (e: Exception) {
                    throw RuntimeException(
                        "Unable to create instance of " + type + ". Registering an InstanceCreator or a TypeAdapter for this type, or adding a no-args constructor may fix this problem.",
                        e
                    )
                }
            }
        }
    }

    /**
     * Passes a failure on as text, preferring the localized message and falling back to toString
     * when that is null, so the callback never receives null.
     */
    override fun m(e: Exception) {
        val callback = this.target as t5.l_2
        val localizedMessage = e.localizedMessage
        callback.g(localizedMessage ?: e.toString())
    }

    /**
     * Dispatches by the method name in call.a; success replies through result.c, failure through
     * result.b with a per-method error code, and unknown names go to result.a.
     */
    override fun o(
        call: V4.m_2,
        result: U4.q_2,
    ) {
        val context = this.target as MainActivity

        when (call.a) {
            "downloadApk" -> {
                try {
                    // A missing or non-string url throws ClassCastException here, which the catch
                    // reports as download_failed.
                    val url = call.a("url") as String
                    val externalFilesDir =
                        context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)
                    // The download always targets one fixed file name in the app's external
                    // downloads directory, and downloadStatus reports that same location as path.
                    val file = File(externalFilesDir, "example_update.apk")
                    // An older copy is removed first so the new download does not collide with it;
                    // the delete result is ignored.
                    if (file.exists()) {
                        file.delete()
                    }
                    val downloadManager =
                        context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
                    val uri = Uri.parse(url)
                    val request = DownloadManager.Request(uri).apply {
                        setTitle("示例应用 更新")
                        setMimeType("application/vnd.android.package-archive")
                        setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                        setDestinationUri(Uri.fromFile(file))
                    }
                    // enqueue returns at once; the returned id is what downloadStatus later
                    // expects as its id argument.
                    val downloadId = downloadManager.enqueue(request)
                    result.c(downloadId)
                } catch (e: Exception) {
                    result.b("download_failed", e.message, null)
                }
            }

            "downloadStatus" -> {
                try {
                    // The id arrives as a Number that may be an Int for small values, so it is
                    // widened with toLong instead of being cast to Long.
                    val downloadId = (call.a("id") as Number).toLong()
                    val downloadManager =
                        context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
                    val query =
                        DownloadManager.Query().setFilterById(downloadId)
                    val cursor = downloadManager.query(query)
                    val info = HashMap<String, Any>()
                    val externalFilesDir =
                        context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)
                    val filePath = File(externalFilesDir, "example_update.apk")
                    // A null cursor or no row for the id, for example after the download was
                    // removed, is reported as STATUS_FAILED with zero byte counts.
                    if (cursor != null && cursor.moveToFirst()) {
                        info["status"] =
                            cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS))
                        info["downloaded"] =
                            cursor.getLong(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR))
                        info["total"] =
                            cursor.getLong(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES))
                    } else {
                        info["status"] = DownloadManager.STATUS_FAILED
                        info["downloaded"] = 0L
                        info["total"] = 0L
                    }
                    // path is set in both branches, so the caller always gets the expected file
                    // location even when the query finds nothing.
                    info["path"] = filePath.absolutePath
                    cursor?.close()
                    result.c(info)
                } catch (e: Exception) {
                    result.b("status_failed", e.message, null)
                }
            }

            "install" -> {
                // A missing path gives null here, and the !! below then throws, which is reported
                // as install_failed.
                val path = call.a("path") as String?
                try {
                    val file = File(path!!)
                    // The authority is the package name plus .fileprovider, so a provider with
                    // exactly that authority must be declared; otherwise getUriForFile throws and
                    // the call fails as install_failed.
                    val uri =
                        FileProvider.getUriForFile(context, context.packageName + ".fileprovider", file)
                    val intent = Intent(Intent.ACTION_VIEW).apply {
                        setDataAndType(uri, "application/vnd.android.package-archive")
                        // The read grant lets the activity that handles the intent open the file
                        // through the content URI.
                        addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    }
                    context.startActivity(intent)
                    result.c(true)
                } catch (e: Exception) {
                    result.b("install_failed", e.message, null)
                }
            }

            "getAndroidId" -> {
                try {
                    val androidId = Settings.Secure.getString(
                        context.contentResolver,
                        Settings.Secure.ANDROID_ID
                    )
                    // Any failure replies with null instead of an error, so the caller must treat
                    // null as unavailable.
                    result.c(androidId)
                } catch (_: Exception) {
                    result.c(null)
                }
            }

            else -> result.a()
        }
    }

    /**
     * Handles a reply: kind 24 reads a handled flag and passes it on, while every other kind logs
     * a failed strong-reference removal.
     */
    override fun p(message: Any?) {
        when (this.kind) {
            24 -> {
                // The target here is another PluginHandler, and it is that handler's own target
                // which receives the flag.
                val event = this.target as PluginHandler
                // Starts false, so a null or malformed reply reports the key event as not handled.
                var handled = false
                if (message != null) {
                    try {
                        handled = (message as JSONObject).getBoolean("handled")
                    } catch (e: JSONException) {
                        Log.e("KeyEventChannel", "Unable to unpack JSON message: $e")
                    }
                }
                (event.target as E4.s_2).h(handled)
            }
            else -> {
                val ref = this.target as k_2
                val referenceId = ref.Y
                // A list with more than one entry is read as code, message and details and logged;
                // a list of one or no entries passes silently, and a non-list reply is logged as a
                // channel failure.
                if (message is List<*>) {
                    if (message.size > 1) {
                        Result.failure<Any?>(
                            e5.a_2(
                                message[0] as String,
                                message[1] as String,
                                message[2] as String?,
                            )
                        )
                        Log.e(
                            "PigeonProxyApiRegistrar",
                            "Failed to remove Dart strong reference with identifier: $referenceId"
                        )
                    }
                } else {
                    Result.failure<Any?>(
                        e5.a_2(
                            "channel-error",
                            "Unable to establish connection on channel: 'dev.flutter.pigeon.webview_flutter_android.PigeonInternalInstanceManager.removeStrongReference'.",
                            ""
                        )
                    )
                    Log.e(
                        "PigeonProxyApiRegistrar",
                        "Failed to remove Dart strong reference with identifier: $referenceId"
                    )
                }
            }
        }
    }

    /**
     * Kind 5 forwards the value to a C3.i_2 target, and every other kind to an E4.g_2 target.
     */
    override fun d(value: Any?) {
        when (kind) {
            5 -> (target as C3.i_2).g(value)
            else -> (target as E4.g_2).g(value)
        }
    }

    /**
     * Ignores source and returns the stored target, so every lookup yields the same instance.
     */
    override fun e(source: b6.c): Any {
        return (target as b6.d_2)
    }

    /**
     * Closes the target whatever the task's outcome.
     */
    override fun f(task: B2.i_2) {
        (target as j4.c).close()
    }

    /**
     * Kind 1 builds a C3.d_2 from dependencies looked up in container, with the stored qualifier
     * selecting the Executor; any other kind returns target unchanged.
     */
    override fun g(container: q.g0_2): Any? {
        when (this.kind) {
            1 -> {
                val qualifier = target as q_2
                return C3.d_2(
                    container.a(Context::class.java) as Context?,
                    (container.a(Y2.f::class.java) as Y2.f).c(),
                    container.g(q_2.a(C3.e_2::class.java)),
                    container.c(J3.b_2::class.java),
                    container.f(qualifier) as Executor?
                )
            }

            else -> {
                return target
            }
        }
    }

    /**
     * Fulfils a surface request: registers a callback on the producer, sizes it to the requested
     * resolution, then hands its surface to the request.
     */
    override fun h(request: q0_2) {
        val producer = target as SurfaceProducer

        producer.setCallback(J3.c(request, 4))

        // Set initial size.
        val size = request.b
        producer.setSize(size.width, size.height)

        //绘制到该 surface
        val surface = producer.surface
        // Each request gets its own single-thread executor, which is handed to the result listener
        // together with the surface.
        val executor = Executors.newSingleThreadExecutor()
        request.a(surface, executor, SurfaceResultListener(surface, 1, executor))
    }

    /**
     * Stores the completer e in the target chosen by kind and returns a label string that
     * describes the future.
     */
    override fun k(e: U.i_2): Any? {
        when (this.kind) {
            2 -> {
                val cameraRepository = target as K_2
                // The completer is written while holding the repository's lock object a, so code
                // that reads e under the same lock sees it.
                synchronized(cameraRepository.a) {
                    cameraRepository.e = e
                    return "CameraRepository-deinit"
                }
            }

            11 -> {
                val future = this.target as L.l_2
                future.p = e
                return "SettableFuture hashCode: " + future.hashCode()
            }

            12 -> {
                val output = this.target as L.n
                output.l0 = e
                return "SurfaceOutputImpl close future complete"
            }

            else -> {
                val job: Job = this.target as Deferred<*>
                // Completes e once the Deferred finishes, through the completion handler built
                // from e and job.
                job.invokeOnCompletion(P0.a_2(e, job, 0))
                return "Deferred.asListenableFuture"
            }
        }
    }

    /**
     * Database work by kind: 20 reads dropped-event counts, 21 purges old events, 22 clears
     * dropped counts and stamps the upload time, and any other kind re-processes stored entries.
     */
    override fun c(): Any? {
        when (this.kind) {
            20 -> {
                val store = target as V1.h_2
                val builder = A4.a_2(7, false)
                builder.Y = null
                builder.Z = ArrayList<Any?>()
                builder.e0 = null
                builder.d0 = ""
                val map = HashMap<Any?, Any?>()
                val database = store.a()
                // Each database branch begins a transaction and ends it in finally; without
                // setTransactionSuccessful an exception rolls the work back.
                database.beginTransaction()
                return try {
                    // Rows from the query go to the row handler built from store, map and builder,
                    // and its result is returned; the builder starts with an empty list and an
                    // empty string.
                    val dropped = V1.h_2.k(
                        database.rawQuery(
                            "SELECT log_source, reason, events_dropped_count FROM log_event_dropped",
                            arrayOf<String>()
                        ),
                        a0_2(store, map, builder, 4)
                    ) as R1.a_2
                    database.setTransactionSuccessful()
                    dropped
                } finally {
                    database.endTransaction()
                }
            }

            21 -> {
                val store = target as V1.h_2
                // The cutoff is store.Y.b() minus store.d0.d; for example 10000 and 3000 give
                // 7000, so events stamped below 7000 are counted and then deleted.
                val cutoff = store.Y.b() - store.d0.d

                val database = store.a()
                database.beginTransaction()
                return try {
                    val args = arrayOf(cutoff.toString())
                    val rawQuery = database.rawQuery(
                        "SELECT COUNT(*), transport_name FROM events WHERE timestamp_ms < ? GROUP BY transport_name",
                        args
                    )
                    try {
                        // Each transport's old-event count is recorded with reason MESSAGE_TOO_OLD
                        // before the rows are deleted, so the removed events are still accounted
                        // for.
                        while (rawQuery.moveToNext()) {
                            store.g(
                                rawQuery.getInt(0),
                                R1.c.MESSAGE_TOO_OLD,
                                rawQuery.getString(1)
                            )
                        }
                    } finally {
                        rawQuery.close()
                    }
                    // Reuses the same cutoff argument as the count query, so counted and deleted
                    // rows agree; the returned value is the number of deleted rows.
                    val delete = database.delete("events", "timestamp_ms < ?", args)
                    database.setTransactionSuccessful()
                    delete
                } finally {
                    database.endTransaction()
                }
            }

            22 -> {
                val store = (target as s_2).i as V1.h_2
                val database = store.a()
                database.beginTransaction()
                return try {
                    database.compileStatement("DELETE FROM log_event_dropped").execute()
                    // Both statements share one transaction, so clearing the counts and recording
                    // the upload time commit together or not at all.
                    database.compileStatement("UPDATE global_log_event_state SET last_metrics_upload_ms=" + store.Y.b())
                        .execute()
                    database.setTransactionSuccessful()
                    null
                } finally {
                    database.endTransaction()
                }
            }

            else -> {
                val holder = this.target as A4.a_2
                // Entries are handled one at a time; an exception ends the loop and leaves the
                // later entries unprocessed.
                for (entry in (holder.Z as V1.h_2).c(E.g_2(21)) as Iterable<O1.j_2>) {
                    (holder.d0 as A3.j_2).S(entry, 1, false)
                }
                return null
            }
        }
    }

    /**
     * Delegates to the target and casts its result; any other return type throws
     * ClassCastException.
     */
    override fun apply(value: Any?): X2.b_2 {
        return (this.target as C3.j_2).g(value) as X2.b_2
    }

    /**
     * Posts the payload as gzip-compressed JSON and maps the outcome to an H_2 of status code,
     * redirect URL and a long read from the response body.
     */
    @Throws(IOException::class)
    fun sendRequest(request: A3.j_2): H_2 {
        val backend = target as M1.b_2
        val url = request.Y as URL
        val tag = n5_2.c("CctTransportBackend")
        if (Log.isLoggable(tag, Log.INFO)) {
            Log.i(tag, String.format("Making request to: %s", url))
        }
        val httpURLConnection = url.openConnection() as HttpURLConnection
        // The connect timeout is fixed at 30000 ms, while the read timeout comes from backend.g.
        httpURLConnection.setConnectTimeout(30000)
        httpURLConnection.setReadTimeout(backend.g)
        httpURLConnection.setDoOutput(true)
        // Redirects are not followed here; codes 301, 302 and 307 are returned to the caller with
        // their Location URL instead.
        httpURLConnection.setInstanceFollowRedirects(false)
        httpURLConnection.setRequestMethod("POST")
        httpURLConnection.setRequestProperty("User-Agent", "datatransport/3.3.0 android/")
        httpURLConnection.setRequestProperty("Content-Encoding", "gzip")
        httpURLConnection.setRequestProperty("Content-Type", "application/json")
        httpURLConnection.setRequestProperty("Accept-Encoding", "gzip")
        val apiKey = request.d0 as String?
        if (apiKey != null) {
            // The API key header is sent only when the request carries a key.
            httpURLConnection.setRequestProperty("X-Goog-Api-Key", apiKey)
        }
        try {
            // Nested use blocks close the gzip stream before the connection stream, which writes
            // the gzip trailer; the writer is flushed first so no buffered text is lost.
            httpURLConnection.getOutputStream().use { outputStream ->
                GZIPOutputStream(outputStream).use { gzipOutputStream ->
                    val encoderSource = backend.a
                    val payload = request.Z as m_2
                    val bufferedWriter = BufferedWriter(OutputStreamWriter(gzipOutputStream))
                    val config = encoderSource.Y as z3.c
                    val encoder = z3.d_2(
                        bufferedWriter,
                        config.X,
                        config.Y,
                        config.Z,
                        config.d0
                    )
                    encoder.h(payload)
                    encoder.j()
                    encoder.b.flush()
                }
            }
        } catch (e3: ConnectException) {
            // ConnectException and UnknownHostException are subclasses of IOException, so they
            // must be caught before it; otherwise they would be reported as 400 instead of 500.
            n5_2.b("CctTransportBackend", "Couldn't open connection, returning with 500", e3)
            return H_2(500, null, 0L)
        } catch (e4: UnknownHostException) {
            n5_2.b("CctTransportBackend", "Couldn't open connection, returning with 500", e4)
            return H_2(500, null, 0L)
        } catch (e2: x3.b_2) {
            n5_2.b("CctTransportBackend", "Couldn't encode request, returning with 400", e2)
            // Encoding and other write failures return 400 instead of throwing, so the caller
            // treats them like a server reply.
            return H_2(400, null, 0L)
        } catch (e2: IOException) {
            n5_2.b("CctTransportBackend", "Couldn't encode request, returning with 400", e2)
            return H_2(400, null, 0L)
        }

        // Reading the response code can still throw IOException, which propagates as the @Throws
        // declaration allows.
        val responseCode = httpURLConnection.getResponseCode()
        val tag2 = n5_2.c("CctTransportBackend")
        if (Log.isLoggable(tag2, Log.INFO)) {
            Log.i(tag2, String.format("Status Code: %d", responseCode))
        }
        n5_2.a(
            "CctTransportBackend",
            "Content-Type: %s",
            httpURLConnection.getHeaderField("Content-Type")
        )
        n5_2.a(
            "CctTransportBackend",
            "Content-Encoding: %s",
            httpURLConnection.getHeaderField("Content-Encoding")
        )
        // For example, a 307 with a Location header returns 307 and that URL with a zero value.
        if (responseCode == 302 || responseCode == 301 || responseCode == 307) {
            return H_2(
                responseCode, URL(
                    httpURLConnection.getHeaderField("Location")), 0L
            )
        }
        // Any other code, such as 404, returns with no URL and zero.
        if (responseCode != 200) {
            return H_2(responseCode, null, 0L)
        }
        return httpURLConnection.getInputStream().use { inputStream ->
            val body: InputStream =
                if ("gzip" == httpURLConnection.getHeaderField("Content-Encoding")) {
                    // The body is unzipped only when the header equals gzip exactly; any other
                    // value is read as is.
                    GZIPInputStream(inputStream)
                } else {
                    inputStream
                }
            body.use {
                // The last field is the a value of the result that v_2.a builds from the response
                // text.
                H_2(
                    responseCode,
                    null,
                    v_2.a(BufferedReader(InputStreamReader(body))).a
                )
            }
        }
    }
}
