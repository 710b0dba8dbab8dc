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
import java.util.concurrent.TimeUnit

/** Starts the backend stand-in, points Client at it and starts Firebase as a device would. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    companion object {
        lateinit var backend: Backend

        @BeforeClass @JvmStatic fun startBackend() {
            backend = Backend.start()
            System.setProperty("backend.base_url", backend.url())
        }

        @AfterClass @JvmStatic fun stopBackend() = backend.stop()
    }

    val context: Context get() = RuntimeEnvironment.getApplication()

    @Before fun startFirebase() {
        FirebaseApp.initializeApp(context)
    }

    @After fun closeCart() = CartDataBase.destroyInstance()

    /** Runs the main looper until the backend's answers (on OkHttp's threads) have been handled. */
    fun idle(ms: Long = 300) {
        val end = System.currentTimeMillis() + ms
        do {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        } while (System.currentTimeMillis() < end)
        shadowOf(Looper.getMainLooper()).idle()
    }

    fun pass(ms: Long) = ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS)

    fun next(activity: Activity) = shadowOf(activity).nextStartedActivity
}
