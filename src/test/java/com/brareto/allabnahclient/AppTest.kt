package com.brareto.allabnahclient

import android.app.Activity
import android.content.Context
import android.os.Looper
import org.robolectric.RuntimeEnvironment
import backend.Backend
import com.brareto.allabnahclient.Cart.CartDataBase
import com.google.firebase.FirebaseApp
import org.junit.After
import org.junit.AfterClass
import org.junit.Before
import org.junit.BeforeClass
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.concurrent.TimeUnit

/** Starts the backend stand-in, points Client at it and starts Firebase as a device would. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    companion object {
        lateinit var backend: Backend

        @BeforeClass @JvmStatic fun startBackend() {
            backend = Backend.start()
            // Client reads its base URL from this property; setting it before any test keeps every
            // call in the class on the local backend.
            System.setProperty("backend.base_url", backend.url())
        }

        @AfterClass @JvmStatic fun stopBackend() = backend.stop()
    }

    val context: Context get() = RuntimeEnvironment.getApplication()

    @Before fun startFirebase() {
        FirebaseApp.initializeApp(context)
    }

    /**
     * Destroys the cart database after each test so rows added in one test do not show up in the
     * next.
     */
    @After fun closeCart() = CartDataBase.destroyInstance()

    /** Runs the main looper until the backend's answers (on OkHttp's threads) have been handled. */
    fun idle(ms: Long = 300) {
        // Answers arrive on other threads and are posted to the main looper later, so idling keeps
        // going for at least ms, sleeping 20 ms between passes (about 15 passes at the default
        // 300).
        val end = System.currentTimeMillis() + ms
        do {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        } while (System.currentTimeMillis() < end)
        // One more pass picks up anything posted during the last sleep.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Advances the main looper's clock by ms and runs what falls due, with no real waiting.
     */
    fun pass(ms: Long) = ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS)

    fun next(activity: Activity) = shadowOf(activity).nextStartedActivity

    /** Runs [run] with Client pointed at a server that answers every call with this status and body. */
    fun <T> answering(code: Int, body: String, run: () -> T): T {
        // Port 0 takes any free loopback port; backlog 0 means the system default.
        val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        // The length sent is the character count, so bodies must be single-byte text. The "/"
        // context matches every path.
        server.createContext("/") { ex -> ex.sendResponseHeaders(code, body.length.toLong()); ex.responseBody.use { it.write(body.toByteArray()) } }
        server.start()
        System.setProperty("backend.base_url", "http://127.0.0.1:${server.address.port}/")
        // finally points Client back at the backend even if run throws, so later tests are
        // unaffected.
        try { return run() } finally { System.setProperty("backend.base_url", backend.url()); server.stop(0) }
    }
}
