/*
 * Robolectric tests that drive the app's new-user screens against a backend reached over HTTP at
 * backend.url(). The helpers start activities, fill and click views, and poll with until, which
 * idles in 50 ms steps for up to 8 s so that network replies and toasts arrive before anything is
 * asserted. Accounts are first made straight through the backend's API with api and account. The
 * screens are then driven one after another: goes waits for a started Intent, takes it with next
 * and checks its target, and that Intent is passed to start to open the next screen. locationOn
 * must run before any address tap that is meant to reach LocationActivity.
 */
package com.brareto.allabnahclient

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.location.LocationManager
import android.provider.Settings
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.brareto.allabnahclient.Models.UserModel
import com.brareto.allabnahclient.Pereferences.LanguagePrefManager
import com.brareto.allabnahclient.Pereferences.SharedPrefManager
import com.brareto.allabnahclient.UI.Activities.*
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

/** The jobs of a new user: intro, language, sign-up, activation, sign-in, forgotten password. */
class NewUserTest : AppTest() {

    // --- small helpers ---
    private fun <T : Activity> start(c: Class<T>, i: Intent? = null): T =
        Robolectric.buildActivity(c, i).setup().get().also { idle(100) }

    /**
     * Polls ok, idling 50 ms between checks, until it holds or 8000 ms of wall-clock time pass. It
     * returns quietly on timeout, so callers assert afterwards, as toastIs and goes do.
     */
    private fun until(ok: () -> Boolean) {
        val end = System.currentTimeMillis() + 8000
        while (!ok() && System.currentTimeMillis() < end) idle(50)
    }

    /**
     * Sets each (view id, text) pair in turn on a TextView or subclass such as the form fields,
     * without clicking anything.
     */
    private fun Activity.put(vararg f: Pair<Int, String>) = f.forEach { findViewById<TextView>(it.first).text = it.second }
    /**
     * Clicks, then idles 100 ms so that click handlers and posted work run; server replies may
     * still need until.
     */
    private fun Activity.tap(id: Int) { findViewById<View>(id).performClick(); idle(100) }
    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()
    /**
     * The field's error as set by TextView.setError, or null when there is none; validation
     * messages are read here rather than from toasts.
     */
    private fun Activity.error(id: Int) = findViewById<TextView>(id).error?.toString()
    private fun str(id: Int) = context.getString(id)

    /**
     * Reads the latest toast through the app's own tv_toast_message view; no toast, or a toast
     * without that view, gives null.
     */
    private fun toast() = ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.tv_toast_message)?.text?.toString()
    /**
     * Waits for a toast with exactly msg and then asserts it, so on timeout the failure shows the
     * last toast seen.
     */
    private fun toastIs(msg: String) { until { toast() == msg }; assertEquals(msg, toast()) }

    /** Waits for the next screen [a] starts and checks it is [c]. */
    private fun goes(a: Activity, c: Class<*>): Intent {
        // Screens start only after asynchronous replies, so wait until an Intent is recorded.
        until { shadowOf(a).peekNextStartedActivity() != null }
        val i = next(a)
        // Compares class names, so a null Intent fails here with the expected name shown.
        assertEquals(c.name, i?.component?.className)
        return i
    }

    private fun api(path: String, vararg p: Pair<String, Any>): JsonObject {
        // Joins the pairs into a query string with each value URL-encoded as UTF-8, for example
        // phone=0551000001&name=Sara. A space becomes +.
        val q = p.joinToString("&") { it.first + "=" + URLEncoder.encode(it.second.toString(), "UTF-8") }
        val c = URL(backend.url() + path + "?" + q).openConnection() as HttpURLConnection
        // The parameters travel in the query string of a POST with no body. A reply code of 400 or
        // more makes inputStream throw, which fails the test.
        c.requestMethod = "POST"
        return JsonParser.parseString(c.inputStream.reader().readText()).asJsonObject
    }

    /** An account made through the backend's API, activated unless [active] is false. */
    private fun account(phone: String, active: Boolean = true): UserModel {
        // Signs up with only phone, name and password and keeps the reply's data object, whose id
        // activation needs.
        val d = api("sign-up-user", "phone" to phone, "name" to "Sara", "password" to "secret1").getAsJsonObject("data")
        // Activates with the code the backend holds for that phone; !! fails the test if no code
        // was issued.
        if (active) api("check-code", "user_id" to d["id"].asInt, "code" to backend.activationCode(phone)!!)
        // Gson maps the sign-up data onto UserModel, the type the app passes as its user extra.
        return Gson().fromJson(d, UserModel::class.java)
    }

    /** Taps the address (location on) and gets [address] back from LocationActivity. */
    private fun pickAddress(r: Activity, address: String) {
        // The tap has to open LocationActivity, so location must already be on; otherwise goes
        // fails.
        r.tap(R.id.address)
        val pick = goes(r, LocationActivity::class.java)
        // Returns result code 1 with result, lat and lng extras; these are the values later
        // expected in the form and in the stored user.
        shadowOf(r).receiveResult(pick, 1, Intent().putExtra("result", address).putExtra("lat", "24.71").putExtra("lng", "46.67"))
    }

    private fun locationOn(on: Boolean = true) {
        // Granting both location permissions lets the app skip its permission request; on only
        // switches the providers.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val lm = shadowOf(context.getSystemService(LocationManager::class.java))
        // GPS and network are set together, so false turns location fully off and leads to the
        // app's settings dialog.
        lm.setProviderEnabled(LocationManager.GPS_PROVIDER, on)
        lm.setProviderEnabled(LocationManager.NETWORK_PROVIDER, on)
    }

    /**
     * Opens a fresh LoginActivity, fills both fields and taps login; callers then wait for a toast
     * or the next screen.
     */
    private fun signIn(phone: String, password: String): LoginActivity =
        start(LoginActivity::class.java).apply { put(R.id.phone to phone, R.id.password to password); tap(R.id.login) }

    // --- (A) sign-up, activation and sign-in through the app's screens ---

    @Test fun signUpActivateAndSignIn() {
        // Without this the address tap asks for permission instead of opening LocationActivity.
        locationOn()
        val r = start(RegisterActivity::class.java)
        r.put(R.id.phone to "0551000001", R.id.name to "Sara", R.id.email to "sara@mail.com",
            R.id.password to "secret1", R.id.confirm_password to "secret1")
        pickAddress(r, "Riyadh, Olaya St")
        assertEquals("Riyadh, Olaya St", r.text(R.id.address))
        // The forgot_pass view on this screen is the terms checkbox: tapping it opens the terms
        // dialog, and that dialog's agree button checks it.
        r.tap(R.id.forgot_pass)
        val terms = ShadowDialog.getLatestDialog()
        // The terms text is filled in later, so wait until it is non-empty before comparing.
        until { terms.findViewById<TextView>(R.id.terms).text.isNotEmpty() }
        assertEquals("باستخدام التطبيق فإنك توافق على الشروط والأحكام.", terms.findViewById<TextView>(R.id.terms).text.toString())
        terms.findViewById<View>(R.id.agree).performClick()
        assertFalse(terms.isShowing)
        assertTrue(r.findViewById<CheckBox>(R.id.forgot_pass).isChecked)
        r.tap(R.id.register)

        // Only the server's acceptance leads to activation, so wait for that screen and read the
        // new user from its user extra.
        val toActivate = goes(r, ActivateAccountActivity::class.java)
        assertEquals("0551000001", (toActivate.getSerializableExtra("user") as UserModel).phone)
        val a = start(ActivateAccountActivity::class.java, toActivate)
        val code = backend.activationCode("0551000001")!!
        assertTrue(code, code.matches(Regex("[0-9]{4}"))) // typed in ordinary digits, whatever the app's locale
        // The digits go into the views from four down to one; for a code 4821, four gets 4, three
        // 8, two 2 and one 1.
        a.put(R.id.four to code.substring(0, 1), R.id.three to code.substring(1, 2), R.id.two to code.substring(2, 3), R.id.one to code.substring(3))
        a.tap(R.id.next)

        // A correct code leads to LoginActivity; a successful sign-in then stores the user and
        // opens MainActivity.
        goes(a, LoginActivity::class.java)
        val l = signIn("0551000001", "secret1")
        val main = goes(l, MainActivity::class.java)
        assertEquals("normal", main.getStringExtra("type"))
        // Reads the same preferences the app wrote on sign-in.
        val prefs = SharedPrefManager(context)
        assertTrue(prefs.loginStatus!!)
        with(prefs.getUserData()) {
            assertEquals("Sara", name)
            assertEquals("sara@mail.com", email)
            // Address, lat and lng must match what pickAddress returned to the form.
            assertEquals("Riyadh, Olaya St", address)
            assertEquals("24.71", lat)
            assertEquals("46.67", lng)
            assertNotEquals("null", device_id) // no token yet is sent as none, not as the word
        }
    }

    // --- (B) jobs of a new user ---

    @Test fun introShowsTheThreePagesThenTheLanguageChoice() {
        // Each intro screen with its expected title; the contents list follows the same order.
        val pages = listOf(OneActivity::class.java to "تصفح المنتجات", TwoActivity::class.java to "اطلب بسهولة", ThreeActivity::class.java to "ادفع بأمان")
        val contents = listOf("كل مواد البناء في مكان واحد", "أضف إلى السلة وحدد موقع التوصيل", "بالتحويل البنكي أو الدفع الإلكتروني")
        var intent: Intent? = null
        // Each screen is started with the Intent the previous one sent, so its extras carry over;
        // the first screen starts with none.
        pages.forEachIndexed { i, (screen, title) ->
            val s = start(screen, intent)
            // Glide clears the layout's picture when the load starts and sets the fetched one.
            until { s.text(R.id.title).isNotEmpty() && s.findViewById<ImageView>(R.id.image).drawable != null }
            assertEquals(title, s.text(R.id.title))
            assertEquals(contents[i], s.text(R.id.content))
            assertNotNull(s.findViewById<ImageView>(R.id.image).drawable)
            s.tap(R.id.next)
            // Pages 0 and 1 lead to the next intro page, and the last one (i = 2) leads to
            // ChooseLangActivity.
            intent = goes(s, if (i < 2) pages[i + 1].first else ChooseLangActivity::class.java)
        }
    }

    @Test fun chosenLanguageIsStoredShownAndSent() {
        // One activated account serves both rounds, so only the language changes the refusal text.
        account("0551000002")
        // The rows are List<Any>, hence the casts of button and refusal below; English runs first,
        // then Arabic.
        for ((button, lang, login, refusal) in listOf(
            listOf(R.id.english, "en", "Login", "Wrong password"),
            listOf(R.id.arabic, "ar", "تسجيل الدخول", "كلمة المرور غير صحيحة"))) {
            val c = start(ChooseLangActivity::class.java)
            c.tap(button as Int)
            assertEquals(lang, LanguagePrefManager(context).appLanguage)
            // The chooser finishes itself after starting login, and LoginActivity is started from
            // its Intent.
            val l = start(LoginActivity::class.java, goes(c, LoginActivity::class.java))
            assertTrue(c.isFinishing)
            assertEquals(login, l.text(R.id.login))
            l.put(R.id.phone to "0551000002", R.id.password to "wrong99")
            l.tap(R.id.login)
            // The wrong password draws the server's refusal in the chosen language, which shows
            // the choice is also sent.
            toastIs(refusal as String)
        }
    }

    @Test fun registerChecksInOrderThenSendsNothing() {
        LanguagePrefManager(context).setAppLanguage("en")
        locationOn()
        // An existing account with this phone makes the final, fully valid attempt fail on the
        // server.
        account("0551000003")
        val r = start(RegisterActivity::class.java)
        // Taps register and expects this field's error, so each step proves that the earlier
        // checks passed and this one stopped the form.
        fun fails(field: Int, msg: Int) { r.tap(R.id.register); assertEquals(str(msg), r.error(field)) }
        fails(R.id.phone, R.string.phone_number)
        // Nine digits: a phone is present but too short.
        r.put(R.id.phone to "055100000")
        fails(R.id.phone, R.string.phone_length)
        r.put(R.id.phone to "0551000003")
        fails(R.id.name, R.string.enter_name)
        r.put(R.id.name to "Sara")
        fails(R.id.email, R.string.enter_email)
        r.put(R.id.email to "sara@mail")
        fails(R.id.email, R.string.correct_email)
        r.put(R.id.email to "sara@mail.com")
        fails(R.id.address, R.string.enter_address)
        pickAddress(r, "Jeddah")
        fails(R.id.password, R.string.enter_password)
        // Five characters fail the length rule; six pass.
        r.put(R.id.password to "12345")
        fails(R.id.password, R.string.password_length)
        r.put(R.id.password to "123456")
        fails(R.id.confirm_password, R.string.enter_password)
        // A mismatch is reported by toast, not as a field error.
        r.put(R.id.confirm_password to "123457")
        r.tap(R.id.register)
        assertEquals(str(R.string.password_not_match), toast())
        r.put(R.id.confirm_password to "123456")
        r.tap(R.id.register)
        // With every field valid but the terms box unchecked, a toast asks for acceptance.
        assertEquals(str(R.string.raed_accept), toast())
        idle()
        assertNull(shadowOf(r).peekNextStartedActivity())
        // All filled in, but the phone has an account: the server's refusal (sign-up names no lang).
        r.findViewById<CheckBox>(R.id.forgot_pass).isChecked = true
        r.tap(R.id.register)
        toastIs("\u0631\u0642\u0645 \u0627\u0644\u062c\u0648\u0627\u0644 \u0645\u0633\u062c\u0644 \u0645\u0646 \u0642\u0628\u0644")
        assertNull(shadowOf(r).peekNextStartedActivity())
    }

    /**
     * No permission is granted here, so the first tap requests fine location and opens nothing.
     */
    @Test fun addressTapAsksForPermissionThenLocation() {
        val r = start(RegisterActivity::class.java)
        r.tap(R.id.address)
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(r).lastRequestedPermission.requestedPermissions[0])
        assertNotEquals(LocationActivity::class.java.name, next(r).component?.className)
        assertNull(shadowOf(r).peekNextStartedActivity())
        // Permission is granted but both providers are off, so the tap shows an AlertDialog with
        // the gps_detecting message.
        locationOn(false)
        r.tap(R.id.address)
        val gpsOff = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(str(R.string.gps_detecting), gpsOff.findViewById<TextView>(android.R.id.message)!!.text.toString())
        // Its positive button opens the system location settings.
        gpsOff.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle(50)
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, next(r).action)
        // With the providers on again, the same tap reaches LocationActivity.
        locationOn()
        pickAddress(r, "Dammam")
        assertEquals("Dammam", r.text(R.id.address))
    }

    @Test fun activationChecksCodeAndResends() {
        // Left inactive, so the backend still holds a code for this phone.
        val user = account("0551000004", active = false)
        val a = start(ActivateAccountActivity::class.java, Intent(context, ActivateAccountActivity::class.java).putExtra("user", user))
        // Only three of the four digit views are filled, so view one gets the activation_code
        // error.
        a.put(R.id.four to "1", R.id.three to "2", R.id.two to "3")
        a.tap(R.id.next)
        assertEquals(str(R.string.activation_code), a.error(R.id.one))
        idle()
        assertNull(shadowOf(a).peekNextStartedActivity())
        val code = backend.activationCode("0551000004")!!
        // A code that differs from the real one: add 1, wrap at 10000 and pad to four digits, so
        // 0999 gives 1000 and 9999 gives 0000.
        val wrong = ((code.toInt() + 1) % 10000).toString().padStart(4, '0')
        a.put(R.id.four to wrong.substring(0, 1), R.id.three to wrong.substring(1, 2), R.id.two to wrong.substring(2, 3), R.id.one to wrong.substring(3))
        a.tap(R.id.next)
        toastIs("كود التفعيل غير صحيح")
        assertNull(shadowOf(a).peekNextStartedActivity())
        // Resend shows its toast and keeps the activity open.
        a.tap(R.id.resend)
        toastIs("تم إرسال كود التفعيل إلى جوالك")
        assertFalse(a.isFinishing)
    }

    @Test fun signInRefusalsAndGuest() {
        account("0551000005")
        val l = start(LoginActivity::class.java)
        // With an empty form the phone error comes first; the password is checked only once a
        // phone is entered.
        l.tap(R.id.login)
        assertEquals(str(R.string.enter_phone), l.error(R.id.phone))
        l.put(R.id.phone to "0551000005")
        l.tap(R.id.login)
        assertEquals(str(R.string.enter_password), l.error(R.id.password))
        l.put(R.id.password to "secret2")
        l.tap(R.id.login)
        toastIs("كلمة المرور غير صحيحة")
        assertNull(shadowOf(l).peekNextStartedActivity())
        assertFalse(SharedPrefManager(context).loginStatus!!)

        // The visitor button enters MainActivity with type normal while the login status stays
        // false.
        l.tap(R.id.visitor)
        assertEquals("normal", goes(l, MainActivity::class.java).getStringExtra("type"))
        assertFalse(SharedPrefManager(context).loginStatus!!)
    }

    @Test fun notActivatedAccountGoesToActivation() {
        // The right password on an inactive account leads to activation, carrying the user,
        // without logging in.
        account("0551000006", active = false)
        val l = signIn("0551000006", "secret1")
        val a = goes(l, ActivateAccountActivity::class.java)
        assertEquals("0551000006", (a.getSerializableExtra("user") as UserModel).phone)
        assertFalse(SharedPrefManager(context).loginStatus!!)
    }

    @Test fun forgottenPasswordIsReplacedWithACode() {
        // English, so the server's replies below match the English texts.
        LanguagePrefManager(context).setAppLanguage("en")
        account("0551000007")
        val f = start(ForgotPassActivity::class.java)
        f.tap(R.id.next)
        assertEquals(str(R.string.enter_phone), f.error(R.id.phone))
        f.put(R.id.phone to "0559999999")
        f.tap(R.id.next)
        toastIs("This phone number is not registered")
        f.put(R.id.phone to "0551000007")
        f.tap(R.id.next)

        // A registered phone opens NewPasswordActivity, started here from the Intent the forgot
        // screen sent.
        val n = start(NewPasswordActivity::class.java, goes(f, NewPasswordActivity::class.java))
        fun fails(field: Int, msg: Int) { n.tap(R.id.confirm); assertEquals(str(msg), n.error(field)) }
        n.tap(R.id.confirm)
        // An empty code is rejected first; only that an error exists is checked, not its text.
        assertNotNull(n.error(R.id.code))
        // Any four digits pass the local check; the server judges the code later.
        n.put(R.id.code to "0000")
        fails(R.id.new_pass, R.string.new_password)
        n.put(R.id.new_pass to "fresh")
        fails(R.id.new_pass, R.string.password_length)
        n.put(R.id.new_pass to "fresh1")
        fails(R.id.confirm_pass, R.string.confirm_password)
        n.put(R.id.confirm_pass to "fresh2")
        fails(R.id.confirm_pass, R.string.password_not_match)
        n.put(R.id.confirm_pass to "fresh1")
        // Inside answering the reply is {}, which carries no message, so the app shows
        // connection_error.
        answering(200, "{}") { n.tap(R.id.confirm); toastIs(str(R.string.connection_error)) }
        // A code sure to be wrong: 0001 if the real code is 0000, otherwise 0000.
        n.put(R.id.confirm_pass to "fresh1", R.id.code to (if (backend.activationCode("0551000007") == "0000") "0001" else "0000"))
        n.tap(R.id.confirm)
        toastIs("Wrong activation code")
        n.put(R.id.code to backend.activationCode("0551000007")!!)
        n.tap(R.id.confirm)
        toastIs("Your password was changed")
        goes(n, LoginActivity::class.java)

        // The old password is now refused and the new one signs in.
        signIn("0551000007", "secret1")
        toastIs("Wrong password")
        goes(signIn("0551000007", "fresh1"), MainActivity::class.java)
        assertEquals("0551000007", SharedPrefManager(context).getUserData().phone)
    }
}
