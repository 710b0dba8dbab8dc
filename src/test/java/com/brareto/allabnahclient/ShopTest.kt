/*
 * Robolectric tests of the shopping flow: the main tabs, categories, products, favourites, and the
 * basket through to checkout. ShopBase starts each test with the app language set to "en" and an
 * empty Room cart, and supplies the helpers. post() calls the backend directly. logIn() uses it to
 * sign up and activate a new user, then saves that user as logged in. open() launches an activity
 * and idles, and until() keeps idling until asynchronous results show. Cart rows are written on a
 * background thread that the caller joins, and read through an observed LiveData, so assertions
 * see what is stored.
 */
package com.brareto.allabnahclient

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.view.View
import android.view.View.MeasureSpec
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.brareto.allabnahclient.Cart.CartDataBase
import com.brareto.allabnahclient.Cart.CartModelOffline
import com.brareto.allabnahclient.Models.CategoryModel
import com.brareto.allabnahclient.Models.UserModel
import com.brareto.allabnahclient.Pereferences.LanguagePrefManager
import com.brareto.allabnahclient.Pereferences.SharedPrefManager
import com.brareto.allabnahclient.UI.Activities.*
import com.brareto.allabnahclient.UI.Fragments.*
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

/** Helpers shared by the shopping and checkout tests. */
abstract class ShopBase : AppTest() {
    /**
     * Counter for logIn's phone numbers, kept in the companion object so it keeps rising across
     * test instances in one run; each sign-up then uses a new phone, which matters because
     * sign-up-user in Backend refuses a phone already registered.
     */
    companion object { var phones = 0 }

    /**
     * Runs before each test; the English strings asserted below depend on the "en" setting, and
     * the emptied cart keeps one test's rows out of the next.
     */
    @Before fun english() {
        LanguagePrefManager(context).setAppLanguage("en")
        // run here is Kotlin's scope function, not Thread.run: it starts the thread and joins it,
        // so clearing happens off the main thread yet is finished before the test body starts.
        Thread { CartDataBase.getDataBase(context).clearAllTables() }.run { start(); join() }
    }

    /**
     * Parameters travel in the URL query of a POST with no body, which is where Backend's handle
     * reads them.
     */
    fun post(path: String, vararg p: Pair<String, Any>): JsonObject {
        // Only values are URL-encoded, each through toString, so an Int id of 101 becomes
        // "user_id=101"; keys go out as written.
        val q = p.joinToString("&") { it.first + "=" + URLEncoder.encode(it.second.toString(), "UTF-8") }
        val c = URL(backend.url() + path + "?" + q).openConnection() as HttpURLConnection
        c.requestMethod = "POST"
        // An error status throws from inputStream, while a refusal answered with status 200 comes
        // back as an ordinary object.
        return JsonParser.parseString(c.inputStream.reader().readText()).asJsonObject
    }

    /** A signed-up, activated user, stored as the app's logged-in user. */
    fun logIn(): UserModel {
        // The counter is raised before use, so the first call formats 1 with "05%08d" into
        // "0500000001".
        val phone = "05%08d".format(++phones)
        val id = post("sign-up-user", "phone" to phone, "name" to "Sara", "password" to "secret1")["data"].asJsonObject["id"].asInt
        // activationCode returns the code generated for this phone; the !! fails at once if no
        // user has that phone.
        val data = post("check-code", "user_id" to id, "code" to backend.activationCode(phone)!!)["data"]
        // check-code answers with the activated user as data, which Gson maps onto UserModel; the
        // flag and the user data are both saved.
        val user = Gson().fromJson(data, UserModel::class.java)
        SharedPrefManager(context).setLoginStatus(true)
        SharedPrefManager(context).setUserData(user)
        return user
    }

    fun <T : Activity> open(c: Class<T>, vararg extras: Pair<String, Any>): T {
        val i = Intent(context, c)
        // Int, Float and String use their own putExtra overloads, so the activity reads them with
        // getIntExtra, getFloatExtra and getStringExtra; any other value must be Serializable or
        // the cast throws ClassCastException.
        for ((k, v) in extras) when (v) {
            is Int -> i.putExtra(k, v); is Float -> i.putExtra(k, v); is String -> i.putExtra(k, v)
            else -> i.putExtra(k, v as java.io.Serializable)
        }
        // setup() takes the activity through create, start, resume and visible; idle() then lets
        // posted work run before views are read.
        return Robolectric.buildActivity(c, i).setup().get().also { idle() }
    }

    /**
     * Text of the latest toast, or null when none has been shown since the last
     * ShadowToast.reset().
     */
    fun toast(): String? = (ShadowToast.getLatestToast()?.view as TextView?)?.text?.toString()

    /**
     * Checks cond and calls idle(50) after each unmet check; once 100 checks have failed, the
     * assertion fails with "waited for" and the description.
     */
    fun until(what: String, cond: () -> Boolean) {
        var n = 0
        while (!cond()) {
            assertTrue("waited for $what", n++ < 100)
            idle(50)
        }
    }

    /**
     * A paint line for product 1 with quantity "2" in "White". Car count and price default to "1"
     * and "120.0", the values the product screen starts with for this product.
     */
    fun paint(car: String = "1", price: String = "120.0") = CartModelOffline(1, "Interior paint", null, "2", "White", "1", "", car, price)
    /**
     * A brick line for product 3 with quantity "100" and price "200.0"; with paint() it makes two
     * lines worth 320.0 before delivery.
     */
    fun brick() = CartModelOffline(3, "Red brick", null, "100", "", "20", "20", "1", "200.0")

    /**
     * Inserts on a joined background thread, so the rows are stored before the screen that lists
     * them opens.
     */
    fun cart(vararg rows: CartModelOffline) =
        Thread { rows.forEach { CartDataBase.getDataBase(context).dao().addItem(it) } }.run { start(); join() }

    /**
     * The LiveData is observed with an empty observer so its query runs, then awaited until a
     * value arrives and released.
     */
    fun rows(): List<CartModelOffline> {
        val live = CartDataBase.getDataBase(context).dao().getAllCartItems()
        val o = Observer<List<CartModelOffline>> {}
        live.observeForever(o)
        until("cart rows") { live.value != null }
        live.removeObserver(o)
        return live.value!!
    }

    /**
     * Returns the item view at adapter position i. When no holder is bound yet, the list is
     * measured and laid out at 1080 by 4000 pixels and asked again. A position beyond that height
     * still has no holder, and the !! throws.
     */
    fun RecyclerView.row(i: Int): View {
        findViewHolderForAdapterPosition(i)?.let { return it.itemView }
        measure(MeasureSpec.makeMeasureSpec(1080, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(4000, MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 4000)
        return findViewHolderForAdapterPosition(i)!!.itemView
    }

    fun View.text(id: Int) = findViewById<TextView>(id).text.toString()
    /**
     * The resource id the drawable was created from, read through its Robolectric shadow, so icons
     * compare against R.mipmap ids.
     */
    fun ImageView.res() = shadowOf(drawable).createdFromResId
    /**
     * Asserts that the intent returned by next(a) targets class c, and returns it so its extras
     * can be checked.
     */
    fun started(a: Activity, c: Class<*>): Intent = next(a).also { assertEquals(c.name, it.component!!.className) }
}

class ShopTest : ShopBase() {
    private val gold = Color.parseColor("#C0AA54")

    @Test fun mainTabsSwitchAndHighlight() {
        val main = open(MainActivity::class.java, "type" to "normal", "tax" to 0, "delivery" to 0f)
        fun shown() = main.supportFragmentManager.findFragmentById(R.id.home_fragment_container)
        val labels = listOf(main.home_text, main.notification_text, main.orders_text, main.account_text)
        // Label i must be gold and each of the other three black, so a tab left highlighted after
        // switching fails.
        fun lit(i: Int) = labels.forEachIndexed { j, t -> assertEquals(if (i == j) gold else Color.BLACK, t.currentTextColor) }
        assertTrue(shown() is HomeFragment); lit(0)
        assertEquals(R.mipmap.home, main.home_image.res())
        main.orders.performClick(); idle()
        assertTrue(shown() is BasketFragment); lit(2)
        // Switching to orders changes both icons: orders shows shoppi and home falls back to hom.
        assertEquals(R.mipmap.shoppi, main.orders_image.res()); assertEquals(R.mipmap.hom, main.home_image.res())
        main.my_account.performClick(); idle()
        assertTrue(shown() is AccountFragment); lit(3)
        // a guest is asked to log in and stays on the tab
        ShadowToast.reset()
        main.notification.performClick(); idle()
        assertEquals(main.getString(R.string.login_first), toast())
        assertTrue(shown() is AccountFragment); lit(3)
        main.home.performClick(); idle()
        assertTrue(shown() is HomeFragment); lit(0)

        // The same activity stays open across logIn(), so the login state counts when the tab is
        // tapped, not when the screen was created.
        logIn()
        main.notification.performClick(); idle()
        assertTrue(shown() is NotificationFragment); lit(1)
        // the type extra picks the first tab
        val noty = open(MainActivity::class.java, "type" to "noty")
        assertTrue(noty.supportFragmentManager.findFragmentById(R.id.home_fragment_container) is NotificationFragment)
        val cart = open(MainActivity::class.java, "type" to "cart")
        assertTrue(cart.supportFragmentManager.findFragmentById(R.id.home_fragment_container) is BasketFragment)
        assertEquals(gold, cart.orders_text.currentTextColor)
    }

    @Test fun homeShowsCategoriesAndSlidesAndOpensByType() {
        val main = open(MainActivity::class.java, "type" to "normal")
        val home = main.supportFragmentManager.findFragmentById(R.id.home_fragment_container) as HomeFragment
        // Categories load asynchronously, so the test waits until four are listed before reading
        // rows.
        until("categories") { home.rv_recycle.adapter!!.itemCount == 4 }
        assertEquals("Building materials", home.rv_recycle.row(0).text(R.id.category))
        assertEquals(View.VISIBLE, home.viewpager.visibility)
        assertEquals(2, home.viewpager.adapter!!.count)
        // The screen each category opens, by position: sub-category lists for the first two,
        // services for the third, a service request for the fourth.
        val types = listOf(SubCategoryActivity::class.java, SubCategoryActivity::class.java, ServiceActivity::class.java, RequestServiceActivity::class.java)
        types.forEachIndexed { i, c ->
            home.rv_recycle.row(i).performClick()
            // The tapped row's CategoryModel travels as a Serializable extra; its id is position
            // plus one, so row 0 carries category 1.
            val category = started(main, c).getSerializableExtra("category") as CategoryModel
            assertEquals(i + 1, category.id)
        }
    }

    /**
     * Gson maps the JSON onto CategoryModel, which is then passed as the "category" extra.
     */
    private fun building() = Gson().fromJson("{\"id\":1,\"name\":\"Building materials\",\"category_type\":\"service\"}", CategoryModel::class.java)

    @Test fun subCategoriesListFavouriteAndOpenProduct() {
        val s = open(SubCategoryActivity::class.java, "category" to building())
        assertEquals("Building materials", s.title.text)
        assertEquals(2, s.rv_recycle.adapter!!.itemCount)
        assertEquals("Interior paint", s.rv_recycle.row(0).text(R.id.name))
        assertEquals("Cement", s.rv_recycle.row(1).text(R.id.name))
        s.rv_recycle.row(0).findViewById<View>(R.id.fav).performClick(); idle()
        assertEquals(s.getString(R.string.login_first), toast())
        s.rv_recycle.row(1).performClick()
        // Row 1 is Cement, whose product id 2 reaches ProductActivity as an Int extra.
        assertEquals(2, started(s, ProductActivity::class.java).getIntExtra("id", 0))

        logIn()
        val u = open(SubCategoryActivity::class.java, "category" to building())
        val heart = { u.rv_recycle.row(1).findViewById<ImageView>(R.id.fav) }
        assertEquals(R.mipmap.nounhea, heart().res())
        heart().performClick()
        // The favourite call is asynchronous, so the icon is polled; a second tap undoes it.
        until("the heart") { heart().res() == R.mipmap.heart }
        assertEquals("Added to favourites", toast())
        heart().performClick()
        until("no heart") { heart().res() == R.mipmap.nounhea }
        assertEquals("Removed from favourites", toast())
    }

    @Test fun productShowsDetailsColoursAndCounts() {
        val p = open(ProductActivity::class.java, "id" to 1)
        val rs = p.getString(R.string.rs)
        assertEquals("Interior paint", p.name.text)
        assertEquals("Water based wall paint", p.description.text)
        assertEquals("4.5", p.rate.text)
        assertEquals(p.getString(R.string.number) + "2", p.number.text)
        assertEquals(p.getString(R.string.price) + "20", p.price.text)
        assertEquals(View.VISIBLE, p.viewPager.visibility)
        assertEquals(2, p.viewPager.adapter!!.count)
        assertEquals(View.VISIBLE, p.color_text.visibility)
        // count is cars times the product's number, 1 × 2 = "2"; total is count times the chosen
        // colour's price, 2 × 60 = 120.0.
        assertEquals("2", p.count.text)
        assertEquals("60$rs", p.linear_meter.text)
        assertEquals("120.0", p.total.text)
        assertEquals("Grey", p.colors.row(1).text(R.id.color))
        // Choosing Grey at 65 gives 2 × 65 = 130.0 and moves the single check mark to that row.
        p.colors.row(1).performClick(); idle()
        assertEquals("65$rs", p.linear_meter.text)
        assertEquals("130.0", p.total.text)
        assertTrue(p.colors.row(1).findViewById<CheckBox>(R.id.check).isChecked)
        assertFalse(p.colors.row(0).findViewById<CheckBox>(R.id.check).isChecked)
        // Two adds take the cars from 1 to 3: count 3 × 2 = 6, total 6 × 65 = 390.0.
        p.add.performClick(); p.add.performClick()
        assertEquals("3", p.num_cars.text); assertEquals("6", p.count.text); assertEquals("390.0", p.total.text)
        // Three minus taps from 3 cars stop at 1, not 0, leaving count 2 and total 130.0.
        repeat(3) { p.minus.performClick() }
        assertEquals("1", p.num_cars.text); assertEquals("2", p.count.text); assertEquals("130.0", p.total.text)
        // no images: the single image; no colours (a brick): the product's price
        val cement = open(ProductActivity::class.java, "id" to 2)
        assertEquals(View.GONE, cement.viewPager.visibility)
        assertEquals(View.VISIBLE, cement.image.visibility)
        val brick = open(ProductActivity::class.java, "id" to 3)
        assertEquals(View.GONE, brick.color_text.visibility)
        // With no colours, one car costs the product's own price, 200.0.
        assertEquals("200.0", brick.total.text)
    }

    @Test fun productAddToBasketChecksStoresAndOpensBasket() {
        val p = open(ProductActivity::class.java, "id" to 1)
        // The colour is set directly on the activity. This reaches each refusal in turn: first an
        // empty colour, then a colour with the price box unchecked.
        p.color = ""
        p.add_basket.performClick(); idle()
        assertEquals(p.getString(R.string.choose_color), toast())
        p.color = "White"
        p.add_basket.performClick(); idle()
        assertEquals(p.getString(R.string.specify_price), toast())
        // Neither refusal stores a row or shows the summary bar.
        assertEquals(0, rows().size)
        assertEquals(View.GONE, p.lay.visibility)

        // Checking the price box and raising the cars to 2 gives a quantity of 2 × 2 = 4. At
        // White's 60, the price is 4 × 60 = 240.0.
        p.check.performClick()
        p.add.performClick()
        p.add_basket.performClick(); idle()
        assertEquals(p.getString(R.string.product_added), toast())
        until("the line") { rows().size == 1 }
        // Comparing Gson JSON checks every field at once; the image is whatever the loaded details
        // carry.
        assertEquals(Gson().toJson(CartModelOffline(1, "Interior paint", p.subCategoryDetailsModel.image, "4", "White", "1", "", "2", "240.0")), Gson().toJson(rows()[0]))
        until("the summary") { p.lay.visibility == View.VISIBLE }
        assertEquals("240.0" + p.getString(R.string.rs), p.total_prices.text)
        assertEquals("Interior paint", p.product_name.text)

        val b = open(ProductActivity::class.java, "id" to 3)
        b.check.performClick()
        b.add_basket.performClick()
        // The 200.0 brick line joins the 240.0 paint line, so the summary reaches 440.0.
        until("two lines") { b.total_prices.text.toString() == "440.0" + p.getString(R.string.rs) }
        assertEquals(Gson().toJson(CartModelOffline(3, "Red brick", b.subCategoryDetailsModel.image, "100", "", "20", "20", "1", "200.0")), Gson().toJson(rows()[1]))
        b.done.performClick()
        val i = started(b, MainActivity::class.java)
        assertEquals("cart", i.getStringExtra("type"))
        assertEquals(15, i.getIntExtra("tax", 0))
        assertEquals(15f, i.getFloatExtra("delivery", 0f), 0f)

        // When the details request fails, add to basket and WhatsApp do nothing.
        answering(200, "{}") { open(ProductActivity::class.java, "id" to 1) }.run {
            add_basket.performClick(); whats.performClick(); idle()
            assertNull(next(this))
        }
        // The failing screen stored nothing, so the cart still holds the two earlier lines.
        assertEquals(2, rows().size)
    }

    @Test fun productHeartTogglesFavourite() {
        val guest = open(ProductActivity::class.java, "id" to 1)
        guest.fav.performClick(); idle()
        assertEquals(guest.getString(R.string.login_first), toast())
        logIn()
        val p = open(ProductActivity::class.java, "id" to 1)
        // The product screen marks a non-favourite with nounheart, a different resource from the
        // list's nounhea.
        assertEquals(R.mipmap.nounheart, p.fav.res())
        p.fav.performClick(); idle()
        assertEquals("Added to favourites", toast())
        assertEquals(R.mipmap.heart, p.fav.res())
        p.fav.performClick(); idle()
        assertEquals("Removed from favourites", toast())
        assertEquals(R.mipmap.nounheart, p.fav.res())
    }

    private fun basket(): BasketFragment {
        // opened as Login opens it, with no costs: the basket takes delivery and tax from costs
        val main = open(MainActivity::class.java, "type" to "cart", "tax" to 0, "delivery" to 0f)
        val b = main.supportFragmentManager.findFragmentById(R.id.home_fragment_container) as BasketFragment
        // Costs arrive asynchronously; a tax of 15 shows they have been applied before totals are
        // read.
        until("costs") { b.tax == 15 }
        idle()
        return b
    }

    @Test fun basketListsLinesWithTotalsAndCompletes() {
        cart(paint(), brick())
        val b = basket()
        val rs = b.getString(R.string.rs)
        assertEquals(2, b.products.adapter!!.itemCount)
        assertEquals("White", b.products.row(0).text(R.id.the_color))
        assertEquals("20", b.products.row(1).text(R.id.black_num))
        assertEquals("200.0$rs", b.products.row(1).text(R.id.price_before_vit))
        // 120.0 + 200.0 = 320.0 for the lines. Two lines of one car each give 2 cars at 15, so
        // delivery is 30.0. The total is then 320.0 + 30.0 = 350.0, plus 15% tax of 52.5, giving
        // 402.5.
        assertEquals("320.0$rs", b.delivery_before_tax.text)
        assertEquals("2", b.cars_num.text)
        assertEquals("30.0$rs", b.transportation_cast.text)
        assertEquals("350.0$rs", b.total_before_tax.text)
        assertEquals(b.getString(R.string.added_tax) + "15%", b.tax_value.text)
        assertEquals("52.5$rs", b.added_tax.text)
        assertEquals("402.5$rs", b.total_after_tax.text)
        b.complete.performClick()
        val i = started(b.requireActivity(), CompleteDeliveryActivity::class.java)
        // One entry per line, with the quantity sent as a number; paint carries colour id "1" and
        // no brick number, brick the reverse.
        assertEquals("""[{"product_id":1,"total":2,"brick_num":"","color_id":"1"},{"product_id":3,"total":100,"brick_num":"20","color_id":""}]""",
            Gson().toJson(i.getSerializableExtra("order")))
        assertEquals(2, i.getIntExtra("num", 0))
        assertEquals(15, i.getIntExtra("tax", 0))
        assertEquals(30f, i.getFloatExtra("delivery", 0f), 0f)
        assertEquals(350f, i.getFloatExtra("total", 0f), 0f)
        assertEquals(402.5f, i.getFloatExtra("final_total", 0f), 0f)

        // Costs that come back after the user left the basket are dropped.
        val main = b.requireActivity() as MainActivity
        // A new costs request starts and the user leaves at once. The test only passes if the late
        // reply reaches the detached fragment without throwing.
        b.getData()
        main.home.performClick()
        main.supportFragmentManager.executePendingTransactions()
        idle()
        assertFalse(b.isAdded)
    }

    @Test fun basketDeleteAsksThenRemovesTheLine() {
        cart(paint(), brick())
        val b = basket()
        val rs = b.getString(R.string.rs)
        b.products.row(0).findViewById<View>(R.id.delete).performClick(); idle()
        var dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<View>(R.id.cancel).performClick(); idle()
        // Cancel closes the dialog and leaves both rows stored.
        assertFalse(dialog.isShowing)
        assertEquals(2, rows().size)
        b.products.row(0).findViewById<View>(R.id.delete).performClick(); idle()
        dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<View>(R.id.confirm).performClick()
        // Confirm deletes asynchronously, so the test waits until only the brick line is listed.
        until("the delete") { b.products.adapter!!.itemCount == 1 }
        assertFalse(dialog.isShowing)
        assertEquals(listOf(3), rows().map { it.product_id })
        assertEquals("Red brick", b.products.row(0).text(R.id.name))
        // The brick alone: 200.0 + one car's 15.0 = 215.0, and 215.0 × 1.15 = 247.25.
        assertEquals("215.0$rs", b.total_before_tax.text)
        assertEquals("247.25$rs", b.total_after_tax.text)
        b.complete.performClick()
        val i = started(b.requireActivity(), CompleteDeliveryActivity::class.java)
        assertEquals("""[{"product_id":3,"total":100,"brick_num":"20","color_id":""}]""", Gson().toJson(i.getSerializableExtra("order")))
        assertEquals(247.25f, i.getFloatExtra("final_total", 0f), 0f)
        b.products.row(0).findViewById<View>(R.id.delete).performClick(); idle()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.confirm).performClick()
        // Deleting the last line hides the list layout and shows the empty-basket one.
        until("an empty basket") { b.lay_no.visibility == View.VISIBLE }
        assertEquals(View.GONE, b.lay.visibility)
    }
}
