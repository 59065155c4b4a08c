/*
 * Drives PluginHandler one entry point at a time. Each test builds it around a target object and
 * an int kind, calls a single-letter method, and checks what reached the target or what came back.
 * Targets are objects from the stub packages or real Android and JVM pieces: a Surface, an
 * in-memory SQLite store and a local HTTP server. Log checks read Robolectric's ShadowLog by tag,
 * which keeps every message written during a test, so the counts grow across calls within one
 * test.
 */
package plugin.bridge

import android.graphics.SurfaceTexture
import android.util.Size
import android.view.Surface
import com.sun.net.httpserver.HttpServer
import io.flutter.view.TextureRegistry
import java.io.ByteArrayOutputStream
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.net.URL
import java.util.concurrent.Executor
import java.util.concurrent.ExecutorService
import java.util.concurrent.TimeUnit
import java.util.zip.GZIPInputStream
import java.util.zip.GZIPOutputStream
import kotlinx.coroutines.CompletableDeferred
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class PluginHandlerTest {
    /**
     * Answers only the message texts written under that tag, in the order they were written.
     */
    private fun logs(tag: String) = ShadowLog.getLogsForTag(tag).map { it.msg }

    @Test
    fun previewDrawsIntoTheProducersSurfaceAndReleasesItOnResult() {
        // A Surface over SurfaceTexture(0) stays valid until it is released, and the final check
        // relies on that.
        val texture = Surface(SurfaceTexture(0))
        val set = ArrayList<Any>()
        // The producer records the callback and then the size in call order, so set[0] must be the
        // J3.c callback and set[1] the requested size.
        val producer = object : TextureRegistry.SurfaceProducer {
            override val surface = texture
            override fun setCallback(callback: TextureRegistry.SurfaceProducer.Callback) { set += callback }
            override fun setSize(width: Int, height: Int) { set += Size(width, height) }
        }
        val request = x.q0_2(Size(640, 480))
        PluginHandler(object : E4.l_2 {}, producer).h(request)
        assertSame(request, (set[0] as J3.c).a)
        assertEquals(Size(640, 480), set[1])
        assertSame(texture, request.surface)
        // awaitTermination answers true only once the executor has been shut down and its tasks
        // have ended. x.q0_2.a runs the listener on that executor at once, so this waits for that
        // listener.
        assertTrue((request.executor as ExecutorService).awaitTermination(5, TimeUnit.SECONDS))
        // A released Surface reports isValid as false, so this checks that the producer's surface
        // ended up released.
        assertFalse(texture.isValid)
    }

    @Test
    fun strayImageIsClosedAndLogged() {
        var closed = false
        val image = AutoCloseable { closed = true }
        // The reader hands back an AutoCloseable that flags its own closing, and the expected log
        // message embeds that image's toString.
        PluginHandler(null, 0).a(object : D.k0_2 { override fun acquireLatestImage() = image })
        assertTrue(closed)
        assertEquals(listOf("Discarding ImageProxy which was inadvertently acquired: $image"), logs("CaptureNode"))
        // With a null image nothing is closed or logged, so the CaptureNode count stays at one.
        PluginHandler(null, 0).a(object : D.k0_2 { override fun acquireLatestImage() = null })
        assertEquals(1, logs("CaptureNode").size)
    }

    @Test
    fun completersAreKeptOrAttachedByKind() {
        val completer = U.i_2()
        val repository = D.K_2()
        val future = L.l_2()
        val output = L.n()
        // Kinds 2, 11 and 12 each put the completer in their target's field and answer a tag
        // string; kind 11's tag includes the future's hashCode.
        assertEquals("CameraRepository-deinit", PluginHandler(repository, 2).k(completer))
        assertEquals("SettableFuture hashCode: " + future.hashCode(), PluginHandler(future, 11).k(completer))
        assertEquals("SurfaceOutputImpl close future complete", PluginHandler(output, 12).k(completer))
        assertEquals(listOf(completer, completer, completer), listOf(repository.e, future.p, output.l0))
        // Over a Deferred, kind 0 leaves completer.a unset until the Deferred completes; after
        // complete("done") the completer holds "done".
        val deferred = CompletableDeferred<Any?>()
        assertEquals("Deferred.asListenableFuture", PluginHandler(deferred, 0).k(completer))
        deferred.complete("done")
        assertEquals("done", completer.a)
    }

    @Test
    fun sessionEventIsEncodedAsUtf8Json() {
        // é takes two bytes in UTF-8, so decoding the bytes back with UTF-8 checks which charset
        // was used. The field names come from the SerializedName annotations on L3.M_2.
        val bytes = PluginHandler(null, 0).apply_2(L3.M_2(L3.EventType.SESSION_START, mapOf("id" to "é"))) as ByteArray
        assertEquals("{\"event_type\":\"SESSION_START\",\"session_data\":{\"id\":\"é\"}}", String(bytes, Charsets.UTF_8))
        assertEquals(listOf("Session Event Type: SESSION_START"), logs("FirebaseSessions"))
    }

    @Test
    fun factoriesBuildTheHeartbeatControllerOrAnswerTheTarget() {
        val context = RuntimeEnvironment.getApplication()
        val executor = Executor {}
        val qualifier = d3.q_2(Executor::class.java, Annotation::class.java)
        val consumers = setOf<Any?>("consumer")
        val userAgent = Any()
        val container = object : q.g0_2 {
            // Asked for Y2.f, the container answers that app; asked for any other type, it answers
            // the context. Y2.f("app", "1").c() gives the "app+1" that the controller's b must
            // hold.
            override fun a(type: Class<*>) = if (type == Y2.f::class.java) Y2.f("app", "1") else context
            override fun c(type: Class<*>) = if (type == J3.b_2::class.java) userAgent else null
            override fun f(qualified: d3.q_2) = if (qualified == qualifier) executor else null
            override fun g(qualified: d3.q_2) = if (qualified == d3.q_2.a(C3.e_2::class.java)) consumers else emptySet()
        }
        // f matches the qualifier handed in as the target by data-class equality, so the
        // controller's executor must be this test's executor.
        val controller = PluginHandler(qualifier, 1).g(container) as C3.d_2
        assertEquals(listOf(context, "app+1", consumers, userAgent, executor),
            listOf(controller.a, controller.b, controller.c, controller.d, controller.e))
        val made = object : b6.d_2 {}
        // Kind 3 answers the target itself from both g and e, whatever container or source is
        // passed in.
        assertSame(made, PluginHandler(made, 3).g(container))
        assertSame(made, PluginHandler(made, 3).e(object : b6.c {}))
    }

    @Test
    fun eventStoreSectionsWorkOnRealRows() {
        // The clock is fixed at 10 000 ms and the maximum age is 1 000 ms, so rows older than 9
        // 000 count as expired: timestamps 1, 2 and 3 are expired and 9 500 is not.
        val store = V1.h_2({ 10_000L }, V1.EventStoreConfig(1_000))
        val database = store.a()
        for ((transport, time) in listOf("a" to 1L, "a" to 2L, "b" to 3L, "b" to 9_500L)) {
            database.execSQL("INSERT INTO events (transport_name, timestamp_ms) VALUES (?, ?)", arrayOf(transport, time))
        }
        val scheduler = A3.j_2()
        // A4.a_2 carries the store in Z and the scheduler in d0. The two distinct transports, a
        // and b, must each be scheduled once; sorting keeps the check independent of their order.
        PluginHandler(A4.a_2(0, false).apply { Z = store; d0 = scheduler }, 0).c()
        assertEquals(listOf(O1.j_2("a"), O1.j_2("b")), scheduler.scheduled.sortedBy { it.a })
        // Kind 21 is expected to answer 3, one for each expired row, from timestamps 1, 2 and 3.
        assertEquals(3, PluginHandler(store, 21).c())
        val tooOld = R1.c.MESSAGE_TOO_OLD
        // The expected dropped counts per log source are a with 2 (timestamps 1 and 2) and b with
        // 1 (timestamp 3), all for MESSAGE_TOO_OLD.
        assertEquals(listOf("a" to listOf(tooOld to 2L), "b" to listOf(tooOld to 1L)),
            (PluginHandler(store, 20).c() as R1.a_2).logSources.sortedBy { (it as Pair<*, *>).first as String })
        // After kind 22 over N1.s_2 wrapping the store, a new metrics read must find no log
        // sources.
        PluginHandler(N1.s_2(store), 22).c()
        assertEquals(emptyList<Any>(), (PluginHandler(store, 20).c() as R1.a_2).logSources)
        // The upload time must now equal the clock's 10 000, and only the 9 500 row must be left
        // in events.
        database.rawQuery("SELECT last_metrics_upload_ms, (SELECT COUNT(*) FROM events) FROM global_log_event_state", null).use {
            assertTrue(it.moveToFirst())
            assertEquals(10_000L to 1, it.getLong(0) to it.getInt(1))
        }
    }

    @Test
    fun sendRequestPostsGzipJsonAndReadsTheAnswer() {
        // Port 0 lets the system pick a free port, which is read back from server.address to build
        // the base URL.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        val received = ArrayList<String?>()
        // The handler records the gunzipped request body and then the API key header. Its reply is
        // gzip-encoded JSON, and the wait time in it is sent as the string "42" and expected back
        // as the number 42.
        server.createContext("/log") { exchange ->
            received += GZIPInputStream(exchange.requestBody).reader().readText()
            received += exchange.requestHeaders.getFirst("X-Goog-Api-Key")
            val body = ByteArrayOutputStream().also { out ->
                GZIPOutputStream(out).use { it.write("{\"nextRequestWaitMillis\":\"42\"}".toByteArray()) }
            }.toByteArray()
            exchange.responseHeaders.add("Content-Encoding", "gzip")
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        server.createContext("/moved") { exchange ->
            exchange.responseHeaders.add("Location", "http://127.0.0.1/log")
            // A length of -1 sends no body; the Location header is what the redirect answer must
            // carry back.
            exchange.sendResponseHeaders(302, -1)
            exchange.close()
        }
        server.start()
        // The encoder config turns N1.m_2 into a map under logRequest, so a payload listing
        // "event" must arrive as {"logRequest":["event"]}.
        val config = z3.c(mapOf(N1.m_2::class.java to { payload: Any -> mapOf("logRequest" to (payload as N1.m_2).a) }))
        val backend = PluginHandler(M1.b_2(A4.a_2(0, false).apply { Y = config }, 5000), 0)
        val base = "http://127.0.0.1:" + server.address.port
        fun send(url: String) = backend.sendRequest(A3.j_2(URL(url), N1.m_2(listOf("event")), "key"))
        try {
            // D.H_2 here means status 200, no redirect URL and a wait of 42.
            assertEquals(D.H_2(200, null, 42L), send("$base/log"))
            assertEquals(listOf("{\"logRequest\":[\"event\"]}", "key"), received)
            val moved = send("$base/moved")
            // The 302 is answered, not followed: its code and Location must come back in a and b.
            assertEquals(302 to "http://127.0.0.1/log", moved.a to moved.b.toString())
        } finally {
            server.stop(0)
        }
        // Binding port 0 and closing the socket at once leaves a port that nothing listens on any
        // more. The connection fails, and the expected answer is status 500 with a wait of 0.
        val closedPort = ServerSocket(0, 1, InetAddress.getLoopbackAddress()).use { it.localPort }
        assertEquals(D.H_2(500, null, 0L), send("http://127.0.0.1:$closedPort/log"))
    }

    /**
     * set is true only when the constructor runs; an instance made without running it keeps the
     * JVM default of false.
     */
    class Made(@JvmField val set: Boolean = true)

    /**
     * Its constructor always throws, to check how a failing constructor is reported.
     */
    class Failing {
        init {
            throw IllegalStateException("no")
        }
    }

    @Test
    fun objectsAreConstructedOrAllocated() {
        assertTrue((PluginHandler(Made::class.java.getConstructor(), 18).b() as Made).set)
        val failure = runCatching { PluginHandler(Failing::class.java.getConstructor(), 18).b() }.exceptionOrNull()!!
        // The failure names the constructor in Class.getName's $ form and keeps the exception from
        // init as its cause.
        assertEquals("Failed to invoke constructor 'plugin.bridge.PluginHandlerTest\$Failing()' with no args", failure.message)
        assertEquals("no", failure.cause!!.message)
        // With kind 0 and a Class as the target, the instance is expected to come without running
        // its constructor, hence set is false.
        assertFalse((PluginHandler(Made::class.java, 0).b() as Made).set)
    }

    @Test
    fun taskListenersHandOn() {
        val got = ArrayList<Any?>()
        // A failure is handed on as its message. IllegalStateException() has no message, so the
        // expected entry is the class name that Throwable.toString gives.
        PluginHandler(t5.l_2 { got += it }, 0).m(Exception("lost"))
        PluginHandler(t5.l_2 { got += it }, 0).m(IllegalStateException())
        PluginHandler(C3.i_2 { got += it }, 5).d(1)
        PluginHandler(E4.g_2 { got += it }, 0).d(2)
        // Kind 0 over j4.c with a B2.i_2 task is expected to close the target.
        PluginHandler(j4.c { got += "closed" }, 0).f(object : B2.i_2 {})
        assertEquals(listOf("lost", "java.lang.IllegalStateException", 1, 2, "closed"), got)
    }

    @Test
    fun repliesHandOnTheKeyEventOrReportFailures() {
        val handled = ArrayList<Boolean>()
        // A kind-24 handler wrapping a kind-0 handler that holds the E4.s_2 callback.
        val keyEvent = PluginHandler(PluginHandler(E4.s_2 { handled += it }, 0), 24)
        keyEvent.p(JSONObject("{\"handled\":true}"))
        keyEvent.p(JSONObject("{}"))
        // A missing handled key and a null reply both give false, and only one log is written
        // across the three replies.
        keyEvent.p(null)
        assertEquals(listOf(true, false, false), handled)
        assertEquals(1, logs("KeyEventChannel").size)
        val removal = PluginHandler(C3.k_2(7), 0)
        // An empty list counts as success and logs nothing. The list with a code and the non-list
        // reply each log the failure with C3.k_2's identifier 7.
        removal.p(listOf<Any?>())
        assertEquals(emptyList<String>(), logs("PigeonProxyApiRegistrar"))
        removal.p(listOf("code", "message", null))
        removal.p("not a list")
        assertEquals(List(2) { "Failed to remove Dart strong reference with identifier: 7" }, logs("PigeonProxyApiRegistrar"))
    }

    @Test
    fun applyMapsThroughTheTarget() {
        val future = object : X2.b_2 {}
        // The C3.j_2 function maps "in" to the future, and apply must answer that same object.
        assertSame(future, PluginHandler(C3.j_2 { if (it == "in") future else null }, 0).apply("in"))
    }
}
