/*
 * Exercises the account and information screens and the service request screens under Robolectric
 * against the test backend. Each test starts a screen, acts on its views and checks the toast,
 * field errors, text and next started activity that follow. Validation tests fill one field at a
 * time, because each form tested here flags only the first missing field per tap. answering
 * replaces the backend with a server that gives one fixed reply, to show how a screen handles a
 * failed or empty load.
 */
package com.brareto.allabnahclient

import com.google.gson.Gson
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.brareto.allabnahclient.Models.CategoryModel
import com.brareto.allabnahclient.Models.UserModel
import com.brareto.allabnahclient.Pereferences.SharedPrefManager
import com.brareto.allabnahclient.UI.Activities.*
import org.junit.Assert.*
import org.junit.Test

class InfoTest : UserTest() {
    @Test fun favouritesListsTheUsersFavouritesAndOpensTheProduct() {
        login()
        // Before any favourite is added, the screen must show its empty layout.
        assertEquals(View.VISIBLE, start(FavouritesActivity::class.java).findViewById<View>(R.id.lay_no_item).visibility)
        val user = login()
        // Adding subcategory 2 as a favourite yields one row named Cement, and tapping it opens
        // the product with that same id.
        post("favorite", "lang" to "en", "user_id" to user.id!!, "subcategory_id" to 2)
        val screen = start(FavouritesActivity::class.java)
        val row = screen.findViewById<RecyclerView>(R.id.rv_recycle).row(0)
        assertEquals(1, screen.findViewById<RecyclerView>(R.id.rv_recycle).adapter!!.itemCount)
        assertEquals("Cement", row.findViewById<TextView>(R.id.name).text.toString())
        row.performClick()
        assertEquals(2, opens(screen, ProductActivity::class.java).getIntExtra("id", 0))
    }

    @Test fun walletShowsTheBalanceOrTheServersMessage() {
        login()
        val wallet = start(WalletActivity::class.java)
        // A new account's balance shows as 0 followed by the currency string.
        assertEquals("0" + wallet.getString(R.string.rs), wallet.findViewById<TextView>(R.id.balance).text.toString())
        // Saving a user whose id the backend does not know makes the next wallet load fail, and
        // the server's message is shown as a toast.
        SharedPrefManager(context).setUserData(Gson().fromJson("{\"id\":9999}", UserModel::class.java))
        start(WalletActivity::class.java)
        assertEquals("User not found", toast())
    }

    @Test fun aboutTermsOfSaleAndPrivacyShowTheServersText() {
        // All three screens show their text in a view with the same id, about_app, so one check
        // covers them all.
        mapOf(AboutAppActivity::class.java to "An app to order building materials and services.",
            TermsOfSaleActivity::class.java to "Payments are not refunded once an order is shipped.",
            PrivacyPolicyActivity::class.java to "By using the app you accept the terms and conditions."
        ).forEach { (c, text) -> assertEquals(text, start(c).findViewById<TextView>(R.id.about_app).text.toString()) }
    }

    @Test fun contactUsChecksItsFieldsInOrderAndSends() {
        val screen = start(ContactUsActivity::class.java)
        // Kotlin's List destructuring yields the four fields in this order.
        val (name, email, phone, message) = listOf(R.id.name, R.id.email, R.id.phone, R.id.message).map { screen.findViewById<EditText>(it) }
        // send taps the button and idles. Given a field, it expects that field's error; given
        // null, it only sends.
        fun send(field: EditText?, error: Int?) {
            screen.findViewById<View>(R.id.send).performClick()
            idle()
            if (field != null) assertEquals(screen.getString(error!!), field.error?.toString())
        }
        send(name, R.string.enter_name)
        name.setText("Sara")
        send(email, R.string.enter_email)
        // An address with no domain passes the empty check but fails the format check, which has
        // its own message.
        email.setText("sara@")
        send(email, R.string.correct_email)
        email.setText("sara@mail.com")
        send(phone, R.string.enter_phone)
        phone.setText("0551112222")
        send(message, R.string.write_message)
        // Nothing is sent until the last field is filled: there is no toast and the screen stays
        // open.
        assertNull(toast())
        assertFalse(screen.isFinishing)
        message.setText("Hello")
        send(null, null)
        // The server's thanks appears as a toast and the screen closes.
        assertEquals("Thank you, we will get back to you soon", toast())
        assertTrue(screen.isFinishing)
    }

    @Test fun followUsIconsOpenTheirLinks() {
        val screen = start(FollowUsActivity::class.java)
        mapOf(R.id.face to "https://www.facebook.com/building", R.id.twitter to "https://twitter.com/building",
            R.id.instegram to "https://www.instagram.com/building", R.id.snap to "https://www.snapchat.com/add/building",
            R.id.youtube to "https://www.youtube.com/building"
        ).forEach { (id, link) ->
            screen.findViewById<ImageView>(id).performClick()
            // Each icon starts an ACTION_VIEW intent with its own link. next takes that intent off
            // the queue, so the next icon's intent is read fresh.
            val open = next(screen)
            assertEquals(Intent.ACTION_VIEW, open.action)
            assertEquals(link, open.dataString)
        }
        // When every call is answered with 500, the screen's load fails and the connection_error
        // toast appears.
        answering(500, "down") { start(FollowUsActivity::class.java); until { toast() == context.getString(R.string.connection_error) } }
    }

    @Test fun questionsListAndATapShowsOrHidesTheAnswer() {
        val list = start(QuestionsActivity::class.java).findViewById<RecyclerView>(R.id.rv_recycle)
        assertEquals(2, list.adapter!!.itemCount)
        val row = list.row(1)
        val answer = row.findViewById<TextView>(R.id.answer)
        assertEquals("How do I pay?", row.findViewById<TextView>(R.id.question).text.toString())
        assertEquals("By bank transfer or online payment.", answer.text.toString())
        // Answers start hidden. Tapping the question row shows the answer, and the down arrow
        // hides it again.
        assertEquals(View.GONE, answer.visibility)
        row.findViewById<View>(R.id.question_lay).performClick()
        assertEquals(View.VISIBLE, answer.visibility)
        row.findViewById<View>(R.id.down).performClick()
        assertEquals(View.GONE, answer.visibility)
        // A 200 reply with an empty object also counts as a failure and gives the same
        // connection_error toast.
        answering(200, "{}") { start(QuestionsActivity::class.java); until { toast() == context.getString(R.string.connection_error) } }
    }
}

/**
 * Covers the service hub's routing and the two request forms, which share the send flow tested in
 * request.
 */
class ServicesTest : UserTest() {
    @Test fun serviceHubRoutesItsRows() {
        // A category of type consulting gives three rows: services, consulting and complaints.
        val hub = start(ServiceActivity::class.java, Intent().putExtra("category",
            Gson().fromJson("{\"id\":3,\"name\":\"Consulting\",\"category_type\":\"consulting\"}", CategoryModel::class.java)))
        assertEquals("Consulting", hub.findViewById<TextView>(R.id.title).text.toString())
        val list = hub.findViewById<RecyclerView>(R.id.rv_recycle)
        assertEquals(3, list.adapter!!.itemCount)
        list.row(0).performClick()
        // Row 0 opens the services list. Rows 1 and 2 open the request form with a localized name
        // and a fixed type.
        opens(hub, ServicesActivity::class.java)
        list.row(1).performClick()
        opens(hub, RequestServicesActivity::class.java).let {
            assertEquals(listOf(hub.getString(R.string.Consulting), "consulting"), listOf(it.getStringExtra("name"), it.getStringExtra("type")))
        }
        list.row(2).performClick()
        opens(hub, RequestServicesActivity::class.java).let {
            assertEquals(listOf(hub.getString(R.string.Complaints), "complaints"), listOf(it.getStringExtra("name"), it.getStringExtra("type")))
        }

        val services = start(ServicesActivity::class.java)
        // Row 1 of the services list passes its own name and type to the request form.
        services.findViewById<RecyclerView>(R.id.rv_recycle).row(1).performClick()
        opens(services, RequestServicesActivity::class.java).let {
            assertEquals(listOf("Site supervision", "supervision"), listOf(it.getStringExtra("name"), it.getStringExtra("type")))
        }
    }

    /** Fills the fields one by one; each empty one shows its error; a guest is asked to log in; then it sends. */
    private fun request(screen: android.app.Activity, fields: List<Pair<Int, Int>>) {
        // Each pair is a field and the error it must show while empty. Once that error is checked,
        // the field is filled, so the next tap moves on to the next field.
        for ((id, error) in fields) {
            screen.findViewById<View>(R.id.send).performClick()
            assertEquals(screen.getString(error), screen.findViewById<EditText>(id).error?.toString())
            screen.findViewById<EditText>(id).setText("text $id")
        }
        screen.findViewById<View>(R.id.send).performClick()
        idle()
        // With every field filled, a guest is refused with login_first and nothing is started. The
        // same form then sends once login() has run.
        assertEquals(screen.getString(R.string.login_first), toast())
        assertNull(next(screen))
        login()
        screen.findViewById<View>(R.id.send).performClick()
        idle()
        assertEquals("Thank you, we will get back to you soon", toast())
        // Sending starts BackActivity and closes the form.
        opens(screen, BackActivity::class.java)
        assertTrue(screen.isFinishing)
    }

    @Test fun requestServicesChecksAndSends() {
        val screen = start(RequestServicesActivity::class.java, Intent().putExtra("name", "Site supervision").putExtra("type", "supervision"))
        assertEquals("Site supervision", screen.findViewById<TextView>(R.id.title).text.toString())
        // This form has two required fields, topic and project details.
        request(screen, listOf(R.id.topic to R.string.enter_topic, R.id.project_details to R.string.enter_project_details))
    }

    @Test fun requestServiceChecksAndSends() {
        val screen = start(RequestServiceActivity::class.java, Intent().putExtra("category",
            Gson().fromJson("{\"id\":4,\"name\":\"Request a contractor\",\"category_type\":\"request\"}", CategoryModel::class.java)))
        assertEquals("Request a contractor", screen.findViewById<TextView>(R.id.title).text.toString())
        // This form adds a third required field, details_required, which is checked after the
        // other two.
        request(screen, listOf(R.id.topic to R.string.enter_topic, R.id.project_details to R.string.enter_project_details,
            R.id.details_required to R.string.enter_details_required))
    }

    @Test fun backScreenReturnsToMain() {
        val back = start(BackActivity::class.java)
        back.findViewById<View>(R.id.back).performClick()
        // The back screen returns to MainActivity with type "normal" and closes.
        assertEquals("normal", opens(back, MainActivity::class.java).getStringExtra("type"))
        assertTrue(back.isFinishing)
    }
}
