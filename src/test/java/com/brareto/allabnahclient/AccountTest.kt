/*
 * Robolectric tests drive the account tab and the profile screen against the backend at
 * backend.url(), creating each user through its HTTP API. UserTest supplies the shared steps: post
 * sends query-only POSTs, login signs up and activates a new phone number and stores that user as
 * the app does, and until polls with idle between checks. The tests then check started intents,
 * toasts, field errors, and the server's profile read back with profile().
 */
package com.brareto.allabnahclient

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.brareto.allabnahclient.Cart.CartDataBase
import com.brareto.allabnahclient.Cart.CartModelOffline
import com.brareto.allabnahclient.Models.UserModel
import com.brareto.allabnahclient.Pereferences.LanguagePrefManager
import com.brareto.allabnahclient.Pereferences.SharedPrefManager
import com.brareto.allabnahclient.UI.Activities.*
import com.brareto.allabnahclient.UI.Fragments.AccountFragment
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import android.Manifest
import android.widget.EditText
import com.fxn.pix.Pix
import java.io.File
import org.robolectric.shadows.ShadowToast

/** Helpers: a logged-in user made through the stand-in's API, toasts, list rows. English app language. */
abstract class UserTest : AppTest() {
    /**
     * Companion state is shared by every test in the JVM and never reset, so each login gets a
     * phone number no earlier test used.
     */
    companion object { var users = 0 }

    /**
     * Runs before each test so toasts and field errors compare against English strings such as
     * "You are logged out".
     */
    @Before fun english() = LanguagePrefManager(context).setAppLanguage("en")

    /**
     * Builds the URL from backend.url() plus path, adds each pair as a string query parameter,
     * sends a blocking POST on the test thread, and parses the reply body as a JSON object.
     */
    fun post(path: String, vararg q: Pair<String, Any>): JsonObject {
        val url = HttpUrl.get(backend.url() + path).newBuilder()
        q.forEach { url.addQueryParameter(it.first, "${it.second}") }
        // OkHttp's post needs a body, so a zero-byte body with no media type is sent; use closes
        // the response after parsing.
        val call = OkHttpClient().newCall(Request.Builder().url(url.build()).post(RequestBody.create(null, ByteArray(0))).build())
        return call.execute().use { JsonParser.parseString(it.body()!!.string()).asJsonObject }
    }

    fun login(): UserModel {
        // The pre-increment makes the first login's phone "05" + 20000001 = "0520000001", the
        // second "0520000002", and so on.
        val phone = "05" + (20000000 + ++users)
        // Signs up first, then activates with the code backend.activationCode gives for that
        // phone; the check-code reply's data becomes the returned UserModel.
        val id = post("sign-up-user", "phone" to phone, "name" to "Sara", "email" to "sara@mail.com", "address" to "Riyadh",
            "lat" to "24.1", "lng" to "46.1", "password" to "secret1", "device_id" to "dev1", "device_type" to "android")
            .getAsJsonObject("data").get("id").asInt
        val user = Gson().fromJson(post("check-code", "user_id" to id, "code" to backend.activationCode(phone)).get("data"), UserModel::class.java)
        // Stores the login flag and the user the way the app reads them, so every screen started
        // afterwards sees this account.
        SharedPrefManager(context).setLoginStatus(true)
        SharedPrefManager(context).setUserData(user)
        return user
    }

    /**
     * Posts edit-profile with only user_id and returns its data, which the tests use to read the
     * server's copy of the profile.
     */
    fun profile(id: Int) = post("edit-profile", "user_id" to id).getAsJsonObject("data")

    /**
     * Reads the text from the custom toast layout's tv_toast_message; null when no toast has been
     * shown since the last reset.
     */
    fun toast(): String? = ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.tv_toast_message)?.text?.toString()

    /**
     * Checks up to 100 times, calling idle(50) between tries, then asserts once more so a timeout
     * fails with the condition's final value.
     */
    fun until(check: () -> Boolean) {
        repeat(100) { if (check()) return; idle(50) }
        assertTrue(check())
    }

    /**
     * Sets the component on the given intent, runs Robolectric's setup (create, start, resume,
     * visible), then idles so posted callbacks finish.
     */
    fun <T : Activity> start(c: Class<T>, intent: Intent = Intent()): T =
        Robolectric.buildActivity(c, intent.setClass(context, c)).setup().get().also { idle() }

    /**
     * Measures and lays the list out at 1080 by 5000 so Robolectric binds rows; the !! fails if
     * row i was not laid out.
     */
    fun RecyclerView.row(i: Int): View {
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 5000)
        return findViewHolderForAdapterPosition(i)!!.itemView
    }

    /**
     * Takes the next started intent and asserts that it targets c; fails when no activity was
     * started.
     */
    fun opens(activity: Activity, c: Class<*>): Intent = next(activity)!!.also { assertEquals(c.name, it.component?.className) }
}

class AccountTest : UserTest() {
    /**
     * Starts MainActivity with type "normal", taps the account tab, and returns the root view of
     * the AccountFragment it finds among the fragments.
     */
    private fun accountTab(): Pair<MainActivity, View> {
        val main = start(MainActivity::class.java, Intent().putExtra("type", "normal"))
        main.findViewById<View>(R.id.my_account).performClick()
        idle()
        val fragment = main.supportFragmentManager.fragments.first { it is AccountFragment }
        return main to fragment.requireView()
    }

    @Test fun accountTabShowsTheUserAndOpensEachScreen() {
        login()
        val (main, tab) = accountTab()
        assertEquals("Sara", tab.findViewById<TextView>(R.id.name).text.toString())
        assertEquals("sara@mail.com", tab.findViewById<TextView>(R.id.email).text.toString())
        val avatar = tab.findViewById<ImageView>(R.id.image)
        until { (avatar.drawable as? BitmapDrawable)?.bitmap?.width == 80 } // Glide's 80dp crop of the avatar (the placeholder logo is 48px)
        // Each entry taps one menu item and checks that the next started intent targets its
        // screen, in map order.
        mapOf(R.id.about_app to AboutAppActivity::class.java, R.id.Privacy_policy to PrivacyPolicyActivity::class.java,
            R.id.terms_of_sale to TermsOfSaleActivity::class.java, R.id.call_us to ContactUsActivity::class.java,
            R.id.follow_us to FollowUsActivity::class.java, R.id.Frequently_asked_questions to QuestionsActivity::class.java,
            R.id.profile to ProfileActivity::class.java, R.id.orders to OrdersActivity::class.java,
            R.id.wallet to WalletActivity::class.java, R.id.fav to FavouritesActivity::class.java
        ).forEach { (id, c) -> tab.findViewById<View>(id).performClick(); opens(main, c) }

        tab.findViewById<View>(R.id.share_app).performClick()
        val share = next(main)
        assertEquals(Intent.ACTION_SEND, share.action)
        // Share text must end with id= followed by the app's package name, so the link follows the
        // build's packageName.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith("id=" + context.packageName))

        tab.findViewById<View>(R.id.whats).performClick()
        val whats = next(main)
        assertEquals(Intent.ACTION_VIEW, whats.action)
        // The WhatsApp link must match exactly, including the empty text parameter.
        assertEquals("https://api.whatsapp.com/send?phone=+966551234567&text=", whats.dataString)
    }

    /**
     * Without login the name is blank, and each of the four member-only items shows login_first
     * and starts nothing, while logout still leads to the splash screen.
     */
    @Test fun guestIsAskedToLogIn() {
        val (main, tab) = accountTab()
        assertEquals("", tab.findViewById<TextView>(R.id.name).text.toString())
        for (id in listOf(R.id.profile, R.id.orders, R.id.wallet, R.id.fav)) {
            // Resets before each tap so toast() reflects only this click.
            ShadowToast.reset()
            tab.findViewById<View>(id).performClick()
            assertEquals(main.getString(R.string.login_first), toast())
            assertNull(next(main))
        }
        tab.findViewById<View>(R.id.logout).performClick()
        opens(main, SplashActivity::class.java)
    }

    /**
     * Seeds one cart row on a background thread, since Room rejects main-thread queries by
     * default, and watches the LiveData row count to show that logout empties the table.
     */
    @Test fun logoutClearsTheUserAndTheCart() {
        val user = login()
        val dao = CartDataBase.getDataBase(context).dao()
        Thread { dao.addItem(CartModelOffline(1, "Interior paint", "", "2", "White", "1", "", "1", "120")) }.apply { start(); join() }
        var rows = -1
        dao.getAllCartItems().observeForever(Observer { rows = it.size })
        val (main, tab) = accountTab()
        // Waits for the observer to report the seeded row, so the later drop to 0 can only come
        // from logout.
        until { rows == 1 }
        idle()
        tab.findViewById<View>(R.id.logout).performClick()
        idle()
        assertEquals("You are logged out", toast())
        opens(main, SplashActivity::class.java)
        assertTrue(main.isFinishing)
        assertFalse(SharedPrefManager(context).loginStatus!!)
        // Logout deletes the stored USER entry in Hareth_pref as well as clearing the login flag.
        assertNull(context.getSharedPreferences("Hareth_pref", 0).getString("USER", null))
        // The server's device_id for this user becomes an empty string after logout.
        assertEquals("", profile(user.id!!).get("device_id").asString)
        until { rows == 0 }
    }
}

/**
 * Profile screen tests: loading, field checks in order, address picking, avatar upload and
 * password change.
 */
class ProfileTest : UserTest() {
    private fun field(a: Activity, id: Int) = a.findViewById<TextView>(id)

    /** Taps the address and answers LocationActivity's request as it does (code 1), or as a back press (no data). */
    private fun pickAddress(screen: Activity, result: Intent?) {
        field(screen, R.id.address).performClick()
        val pick = shadowOf(screen).nextStartedActivityForResult
        assertEquals(LocationActivity::class.java.name, pick.intent.component!!.className)
        assertEquals(1, pick.requestCode)
        // The same start is read once more through next, so later next(screen) checks see only
        // starts made after the pick.
        next(screen)
        shadowOf(screen).receiveResult(pick.intent, if (result == null) Activity.RESULT_CANCELED else 1, result)
    }

    @Test fun profileLoadsAndSavesWithThePickedAddress() {
        val user = login()
        val screen = start(ProfileActivity::class.java)
        // Fields fill from the stored user: phone, name, email, and the address given at sign-up.
        assertEquals(listOf(user.phone, "Sara", "sara@mail.com", "Riyadh"),
            listOf(R.id.phone, R.id.name, R.id.email, R.id.address).map { field(screen, it).text.toString() })
        pickAddress(screen, Intent().putExtra("result", "King Fahd Rd").putExtra("lat", "24.7").putExtra("lng", "46.6"))
        assertEquals("King Fahd Rd", field(screen, R.id.address).text.toString())
        field(screen, R.id.name).text = "Sara Ali"
        // Saving sends the new name along with the picked address, lat and lng; on success the
        // screen returns to MainActivity as type "normal" and updates the stored user.
        field(screen, R.id.edit).performClick()
        idle()
        assertEquals("normal", opens(screen, MainActivity::class.java).getStringExtra("type"))
        val saved = profile(user.id!!)
        assertEquals(listOf("Sara Ali", "King Fahd Rd", "24.7", "46.6"), listOf("name", "address", "lat", "lng").map { saved.get(it).asString })
        assertEquals("Sara Ali", SharedPrefManager(context).getUserData().name)
    }

    /**
     * Each edit() call asserts one field's error and that no screen opens, which fixes the check
     * order: phone empty, phone length, name, email empty, email format, address.
     */
    @Test fun profileEditChecksItsFieldsInOrderAndShowsARefusal() {
        val other = login()
        val user = login()
        val screen = start(ProfileActivity::class.java)
        fun edit(errorField: Int, error: Int) {
            field(screen, R.id.edit).performClick()
            idle()
            assertEquals(screen.getString(error), field(screen, errorField).error?.toString())
            assertNull(next(screen))
        }
        field(screen, R.id.phone).text = ""
        field(screen, R.id.name).text = ""
        field(screen, R.id.email).text = ""
        edit(R.id.phone, R.string.phone_number)
        field(screen, R.id.phone).text = "05123"
        edit(R.id.phone, R.string.phone_length)
        field(screen, R.id.phone).text = user.phone
        edit(R.id.name, R.string.enter_name)
        field(screen, R.id.name).text = "Sara"
        edit(R.id.email, R.string.enter_email)
        field(screen, R.id.email).text = "sara@mail"
        edit(R.id.email, R.string.correct_email)
        field(screen, R.id.email).text = "sara@mail.com"
        pickAddress(screen, null) // backing out of the picker keeps the loaded address
        assertEquals("Riyadh", field(screen, R.id.address).text.toString())
        field(screen, R.id.address).text = "" // as shown for a profile with no address
        edit(R.id.address, R.string.enter_address)
        // The refused save never reached the server, which still holds the sign-up address.
        assertEquals("Riyadh", profile(user.id!!).get("address").asString)

        pickAddress(screen, Intent().putExtra("result", "Olaya").putExtra("lat", "24.7").putExtra("lng", "46.6"))
        // Takes the first account's phone, so the server refuses the save and the screen shows its
        // message without leaving.
        field(screen, R.id.phone).text = other.phone
        field(screen, R.id.edit).performClick()
        idle()
        assertEquals("This phone number is already registered", toast())
        assertNull(next(screen))
        assertEquals(user.phone, profile(user.id!!).get("phone").asString)
    }

    @Test fun pickedAvatarIsUploaded() {
        val user = login()
        val screen = start(ProfileActivity::class.java)
        screen.findViewById<View>(R.id.image).performClick()
        // Without the three image permissions, the tap asks for them with request code 400 and
        // does not start Pix.
        assertEquals(400, shadowOf(screen).lastRequestedPermission.requestCode)
        assertTrue(generateSequence { next(screen) }.none { it.component?.className == Pix::class.java.name })
        // Drains the remaining for-result starts so the next lookup returns the picker launched
        // after permissions are granted.
        while (shadowOf(screen).nextStartedActivityForResult != null) continue
        shadowOf(screen.application).grantPermissions(Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        screen.findViewById<View>(R.id.image).performClick()
        val pix = shadowOf(screen).nextStartedActivityForResult
        next(screen)
        assertEquals(Pix::class.java.name, pix.intent.component!!.className)
        // Values 0 to 299 are converted to bytes, wrapping above 127, which gives known content to
        // compare after the download.
        val bytes = ByteArray(300) { it.toByte() }
        val file = File.createTempFile("avatar", ".png").apply { writeBytes(bytes); deleteOnExit() }
        // Hands back the temp file's path in Pix's result list; the screen uploads it and then
        // returns to MainActivity.
        shadowOf(screen).receiveResult(pix.intent, Activity.RESULT_OK,
            Intent().putStringArrayListExtra(Pix.IMAGE_RESULTS, arrayListOf(file.path)))
        idle()
        opens(screen, MainActivity::class.java)
        val avatar = profile(user.id!!).get("avatar").asString
        // The server keeps the upload under files/ with its .png extension, and the stored user
        // gets the same URL.
        assertTrue(avatar, avatar.startsWith(backend.url() + "files/") && avatar.endsWith(".png"))
        assertEquals(avatar, SharedPrefManager(context).getUserData().avatar)
        // Downloading the avatar URL must give back the uploaded bytes unchanged.
        val got = OkHttpClient().newCall(Request.Builder().url(avatar).build()).execute().use { it.body()!!.bytes() }
        assertArrayEquals(bytes, got)
    }

    @Test fun changePasswordChecksItsFieldsAndChangesThePassword() {
        val user = login()
        val screen = start(ProfileActivity::class.java)
        field(screen, R.id.change_pass).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        val (old, new, confirm) = listOf(R.id.old_pass, R.id.new_pass, R.id.confirm_pass).map { dialog.findViewById<EditText>(it) }
        // Fills the three fields, taps confirm, and, when a field is given, checks that field's
        // error text.
        fun tap(text: Triple<String, String, String>, errorField: EditText?, error: Int?) {
            old.setText(text.first); new.setText(text.second); confirm.setText(text.third)
            dialog.findViewById<View>(R.id.confirm).performClick()
            idle()
            if (errorField != null) assertEquals(screen.getString(error!!), errorField.error?.toString())
        }
        // Field checks run in order: old empty, new empty, new too short, confirm empty, mismatch.
        // None of them reaches the server, so no toast appears.
        tap(Triple("", "", ""), old, R.string.old_password)
        tap(Triple("wrong1", "", ""), new, R.string.new_password)
        tap(Triple("wrong1", "abc", ""), new, R.string.password_length)
        tap(Triple("wrong1", "newpass1", ""), confirm, R.string.confirm_password)
        tap(Triple("wrong1", "newpass1", "newpass2"), confirm, R.string.password_not_match)
        assertNull(toast())
        // A wrong current password comes back as the server's message and leaves the dialog open.
        tap(Triple("wrong1", "newpass1", "newpass1"), null, null)
        assertEquals("The current password is wrong", toast())
        assertTrue(dialog.isShowing)
        // With the correct current password the change succeeds and the dialog closes.
        tap(Triple("secret1", "newpass1", "newpass1"), null, null)
        assertEquals("Your password was changed", toast())
        assertFalse(dialog.isShowing)
        // Signs in through the API and returns value: "1" for the new password, "0" for the old
        // one.
        val signIn = { pw: String -> post("sign-in", "lang" to "en", "phone" to user.phone!!, "password" to pw, "device_id" to "d", "device_type" to "android").get("value").asString }
        assertEquals("1", signIn("newpass1"))
        assertEquals("0", signIn("secret1"))
    }
}
