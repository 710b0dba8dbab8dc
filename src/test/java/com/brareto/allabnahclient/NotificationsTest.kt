/*
 * Robolectric tests of the notifications page and of push handling, on data set up through
 * OrderApi. The list test opens MainActivity on its notifications page and reads the RecyclerView
 * through OrderApi.rows. It deletes entries by a synthetic swipe that opens each SwipeLayout
 * before its delete view is clicked. The push tests hand RemoteMessages straight to a
 * MyFirebaseMessagingService built by Robolectric and read the posted notifications and started
 * activities from shadows. A user must be logged in through OrderApi.logIn for a push to be shown.
 */
package com.brareto.allabnahclient

import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.brareto.allabnahclient.FCM.MyFirebaseMessagingService
import com.brareto.allabnahclient.OrderApi.text
import com.brareto.allabnahclient.Pereferences.SharedPrefManager
import com.brareto.allabnahclient.UI.Activities.MainActivity
import com.brareto.allabnahclient.UI.Activities.SplashActivity
import com.brareto.allabnahclient.UI.Fragments.NotificationFragment
import com.daimajia.swipe.SwipeLayout
import com.google.firebase.messaging.RemoteMessage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class NotificationsTest : AppTest() {
    /**
     * Drags left across the row: down near the right edge, ten moves 20 px apart at 10 ms steps,
     * then up. On a 480 px row x runs from 475 to 275.
     */
    private fun swipeLeft(row: SwipeLayout) {
        val t = SystemClock.uptimeMillis()
        val y = row.height / 2f
        fun touch(action: Int, i: Int) = row.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, action, row.width - 5f - i * 20f, y, 0))
        touch(MotionEvent.ACTION_DOWN, 0)
        for (i in 1..10) touch(MotionEvent.ACTION_MOVE, i)
        touch(MotionEvent.ACTION_UP, 10)
    }

    @Test fun notificationsListAndSwipeToDelete() {
        val user = OrderApi.logIn(context)
        val order = OrderApi.order(user, """[{"product_id":2,"total":10,"color_id":"3"}]""")
        // The type extra noty opens MainActivity on its notifications page.
        val main = Robolectric.buildActivity(MainActivity::class.java, Intent(context, MainActivity::class.java).putExtra("type", "noty")).setup().get()
        idle()
        // Exactly one NotificationFragment must be attached, and its view holds the list.
        val page = main.supportFragmentManager.fragments.filterIsInstance<NotificationFragment>().single().requireView()
        val list = page.findViewById<RecyclerView>(R.id.rv_recycle)
        var rows = OrderApi.rows(list)
        assertEquals(listOf("Welcome to the building app", "Your order #$order was received and awaits payment"), rows.map { it.text(R.id.title) })

        // The row has to be swiped open before its delete view is tapped.
        swipeLeft(rows[1] as SwipeLayout)
        assertEquals(SwipeLayout.Status.Open, (rows[1] as SwipeLayout).openStatus)
        rows[1].findViewById<View>(R.id.delete).performClick()
        idle()
        assertEquals("The notification was deleted", OrderApi.toast())
        // Rows are read again because the adapter changed after the deletion.
        rows = OrderApi.rows(list)
        assertEquals(listOf("Welcome to the building app"), rows.map { it.text(R.id.title) })
        // The deletion reached the server, which now lists one notification for the user.
        assertEquals(1, OrderApi.call("notifications", "user_id" to user)["data"].asJsonArray.size())

        swipeLeft(rows[0] as SwipeLayout)
        rows[0].findViewById<View>(R.id.delete).performClick()
        idle()
        assertEquals(0, OrderApi.rows(list).size)
        // Removing the last row shows the empty layout.
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.lay_no_item).visibility)
    }

    /**
     * Builds a data-only message from the pairs and calls onMessageReceived directly on a service
     * set up by Robolectric.
     */
    private fun push(vararg data: Pair<String, String>) = Robolectric.setupService(MyFirebaseMessagingService::class.java)
        .onMessageReceived(RemoteMessage.Builder("x").apply { data.forEach { addData(it.first, it.second) } }.build())

    /**
     * A getter, so each read lists the notifications posted so far.
     */
    private val shown get() = shadowOf(context.getSystemService(NotificationManager::class.java)).allNotifications

    @Test fun pushShowsANotificationThatOpensMain() {
        OrderApi.logIn(context)
        push("type" to "notification", "title" to "Order", "body" to "Your order #7 was paid", "order_id" to "7")
        val note = shown.single()
        assertEquals("Order" to "Your order #7 was paid",
            note.extras.getString(Notification.EXTRA_TITLE) to note.extras.getString(Notification.EXTRA_TEXT))
        // The content PendingIntent's saved Intent targets MainActivity; starting that activity
        // shows where the notification leads.
        val open = shadowOf(note.contentIntent).savedIntent
        assertEquals(MainActivity::class.java.name, open.component!!.className)
        val main = Robolectric.buildActivity(MainActivity::class.java, open).setup().get()
        idle()
        assertEquals(2, main.selected)
        assertTrue(main.supportFragmentManager.fragments.filterIsInstance<NotificationFragment>().single().isVisible)

        // order_id 0 gives a type normal Intent; single() shows that this notification replaced
        // the first one instead of adding a second.
        push("type" to "notification", "title" to "Offer", "body" to "New paints", "order_id" to "0")
        assertEquals("normal", shadowOf(shown.single().contentIntent).savedIntent.getStringExtra("type"))
    }

    @Test fun pushIsIgnoredLoggedOutAndBlockOrDeleteLogsOut() {
        // No user is logged in yet, so nothing is posted.
        push("type" to "notification", "title" to "Order", "body" to "Paid", "order_id" to "7")
        assertEquals(0, shown.size)
        for (type in listOf("block", "user_deleted")) {
            OrderApi.logIn(context)
            push("type" to type)
            assertFalse(SharedPrefManager(context).loginStatus!!)
            // Read from the application shadow because the service started the activity; starting
            // from outside an activity needs FLAG_ACTIVITY_NEW_TASK.
            val splash = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).nextStartedActivity
            assertEquals(SplashActivity::class.java.name, splash.component!!.className)
            assertTrue(splash.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)
            assertEquals(0, shown.size)
        }
    }
}
