/*
 * Follows the app's own navigation from the launcher. Each activity is built from the intent the
 * previous one started, given simulated looper time and short real sleeps, and its visible texts
 * are printed. This repeats until a screen starts nothing. The last screen is then laid out at
 * 1080 by 1920 pixels and drawn into a bitmap.
 */
package com.brareto.allabnahclient

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import backend.Backend
import com.google.firebase.FirebaseApp
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.time.Duration

/**
 * The start command (README): the app in its host. Starts the backend stand-in, launches the
 * launcher activity, lets its timers and calls run, prints each screen with its texts and saves a
 * picture of the last one to target/screen.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @Test fun start() {
        val backend = Backend.start()
        // Set before any activity is built, so it is in place for code that reads
        // backend.base_url.
        System.setProperty("backend.base_url", backend.url())
        val app = RuntimeEnvironment.getApplication()
        FirebaseApp.initializeApp(app)
        var intent = app.packageManager.getLaunchIntentForPackage(app.packageName)
        var activity: Activity? = null
        while (intent != null) {
            @Suppress("UNCHECKED_CAST")
            val type = Class.forName(intent.component!!.className) as Class<Activity>
            activity = Robolectric.buildActivity(type, intent).setup().get()
            // Fifty rounds of 100 ms give each screen 5 s of looper time for its timers. The 20 ms
            // real sleeps give background threads time to finish and post back.
            repeat(50) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
                Thread.sleep(20)
            }
            println("== ${type.simpleName}: " + texts(activity.window.decorView).joinToString(" | "))
            // Null when the screen started nothing, which ends the loop.
            intent = shadowOf(activity).nextStartedActivity
        }
        // The !! throws when the package has no launch intent, since then no activity was built.
        val root = activity!!.window.decorView
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 1080, 1920)
        val bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        File("target/screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("== picture: target/screen.png")
        backend.stop()
    }

    private fun texts(view: View): List<String> = when {
        // Invisible and gone views are skipped together with their children.
        view.visibility != View.VISIBLE -> emptyList()
        // An empty TextView falls back to its hint; blank results are dropped.
        view is TextView -> listOf(view.text.toString().ifEmpty { view.hint?.toString() ?: "" }).filter { it.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
