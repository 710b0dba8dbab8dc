/*
 * OrderApi prepares users, orders and payments by posting straight to the backend with OkHttp, and
 * it reads list rows and toasts. A test first calls logIn, which also writes the login status, the
 * user and English into the app's preferences. It then places orders with order and moves them
 * from pending to current with pay. After that, the screens are started by Robolectric and their
 * RecyclerViews are read through rows, which forces a layout so that every row has a view holder.
 */
package com.brareto.allabnahclient

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.brareto.allabnahclient.Models.UserModel
import com.brareto.allabnahclient.Pereferences.LanguagePrefManager
import com.brareto.allabnahclient.Pereferences.SharedPrefManager
import com.brareto.allabnahclient.UI.Activities.ActivityOrderDetails
import com.brareto.allabnahclient.UI.Activities.OrdersActivity
import com.brareto.allabnahclient.UI.Activities.PayActivity
import com.brareto.allabnahclient.UI.Activities.ProductsActivity
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import okhttp3.HttpUrl
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowToast

/** Set-up through the backend stand-in's HTTP API, and a look at the rows a list shows. */
object OrderApi {
    /**
     * Counter behind the phone numbers; it is never reset here, so each logIn in the same process
     * makes a new account.
     */
    private var phones = 0

    /**
     * Posts to path with the pairs as query parameters. The body is empty, or a multipart form
     * with an 8-byte image part when image is true. The reply body is parsed as a JSON object.
     */
    fun call(path: String, vararg q: Pair<String, Any>, image: Boolean = false): JsonObject {
        val url = HttpUrl.get(AppTest.backend.url() + path).newBuilder()
        q.forEach { url.addQueryParameter(it.first, it.second.toString()) }
        val body = if (!image) RequestBody.create(null, ByteArray(0)) else MultipartBody.Builder().setType(MultipartBody.FORM)
            .addFormDataPart("image", "receipt.png", RequestBody.create(MediaType.get("image/png"), ByteArray(8))).build()
        // use closes the response after it is read; a missing body fails through !!.
        OkHttpClient().newCall(Request.Builder().url(url.build()).post(body).build()).execute()
            .use { return JsonParser.parseString(it.body()!!.string()).asJsonObject }
    }

    /** Signs a new user up, activates and logs them in (English); answers the user id. */
    fun logIn(context: Context): Int {
        // A ten-digit phone from the counter; the third call gives 0500000003.
        val phone = "05%08d".format(++phones)
        val user = call("sign-up-user", "phone" to phone, "name" to "Sara", "email" to "sara@mail.com", "address" to "Riyadh",
            "lat" to "24.7", "lng" to "46.7", "password" to "123456", "device_id" to "d", "device_type" to "android")["data"]
        val id = user.asJsonObject["id"].asInt
        call("check-code", "user_id" to id, "code" to AppTest.backend.activationCode(phone)!!)
        // Writes the app's preferences directly, so screens start as this user without going
        // through the login screen.
        SharedPrefManager(context).run { setLoginStatus(true); setUserData(Gson().fromJson(user, UserModel::class.java)) }
        LanguagePrefManager(context).setAppLanguage("en")
        return id
    }

    /** Places an order of these cart lines; answers its id. */
    fun order(user: Int, carts: String) = call("add-order", "lang" to "en", "user_id" to user, "carts" to carts,
        "city_id" to 1, "region_id" to 1, "street" to "King Fahd", "recipient_name" to "Sara", "phone" to "0551234567",
        "lat" to "24.7", "lng" to "46.7", "address" to "Olaya, Riyadh", "delivery_price" to "10.0", "tax" to "15",
        "total" to "220.0", "car_numbers" to 1, "final_total" to "264.5")["data"].asInt

    /** Pays an order by bank transfer, which makes it current. */
    fun pay(user: Int, order: Int) = call("payment-transfer", "lang" to "en", "user_id" to user, "order_id" to order,
        "action" to 1, "total" to "264.5", "bank_name" to "Rajhi", "account_name" to "Sara", image = true)

    fun rows(list: RecyclerView): List<View> {
        // Measures and lays out the list at 480 x 2000 px so that RecyclerView binds its rows. A
        // row beyond that height has no view holder and !! fails, so a list must fit.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 480, 2000)
        return (0 until list.adapter!!.itemCount).map { list.findViewHolderForAdapterPosition(it)!!.itemView }
    }

    fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    /** The latest toast's text, also for the app's own toast layout (Toaster). */
    fun toast(): String? = ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.tv_toast_message)?.text?.toString()
        ?: ShadowToast.getTextOfLatestToast()
}

class OrdersTest : AppTest() {
    /**
     * One cart line: product 1, total 2, colour_id 1.
     */
    private val paint = """{"product_id":1,"total":2,"color_id":"1"}"""

    @Test fun ordersTabsListOrdersByStateAndOpenTheirProducts() {
        val user = OrderApi.logIn(context)
        // pending has two lines and stays unpaid; current has one line and is paid next.
        val pending = OrderApi.order(user, "[$paint,{\"product_id\":3,\"total\":100,\"brick_num\":\"20\"}]")
        val current = OrderApi.order(user, "[{\"product_id\":2,\"total\":10,\"color_id\":\"3\"}]")
        OrderApi.pay(user, current)
        val orders = Robolectric.buildActivity(OrdersActivity::class.java).setup().get()
        val tabs = orders.findViewById<TabLayout>(R.id.orders)
        assertEquals(listOf(R.string.Pending_payment, R.string.current_orders, R.string.finished_orders).map { context.getString(it) },
            (0..2).map { tabs.getTabAt(it)!!.text.toString() })
        val pager = orders.findViewById<ViewPager>(R.id.ordersViewPager)
        // Switches the pager without animation and returns the page's fragment view. The fragment
        // is found by the tag FragmentPagerAdapter gives it, android:switcher:<pager
        // id>:<position>.
        fun page(i: Int): View {
            pager.setCurrentItem(i, false)
            idle()
            return orders.supportFragmentManager.findFragmentByTag("android:switcher:${R.id.ordersViewPager}:$i")!!.requireView()
        }
        // Each row as number, name and description. The name expected below is that of the order's
        // first line, for example Interior paint.
        fun shown(page: View) = with(OrderApi) { rows(page.findViewById(R.id.rv_recycle)).map { it.text(R.id.order_num) + " " + it.text(R.id.name) + ", " + it.text(R.id.description) } }
        fun empty(page: View) = page.findViewById<View>(R.id.lay_no_item).visibility == View.VISIBLE

        // Pending: the unpaid order; its products with the totals, and done goes on to pay it.
        assertEquals(listOf("$pending Interior paint, Olaya, Riyadh"), shown(page(0)))
        // Clicking the pending row opens its products with type pending.
        OrderApi.rows(page(0).findViewById(R.id.rv_recycle))[0].performClick()
        val open = next(orders)
        assertEquals("pending", open.getStringExtra("type"))
        val products = Robolectric.buildActivity(ProductsActivity::class.java, open).setup().get()
        idle()
        assertEquals(2, OrderApi.rows(products.rv_recycle).size)
        val rs = context.getString(R.string.rs)
        // The summary in order is the label, delivery 10.0, tax rate 15%, added tax 33.0 (15
        // percent of 220.0), total before tax 220.0 and the final 264.5. Each amount is followed
        // by the rs string.
        assertEquals(listOf(context.getString(R.string.transportation_cost), "10.0$rs", "${context.getString(R.string.added_tax)}15%", "33.0$rs", "220.0$rs", "264.5$rs"),
            listOf(products.transportation_cast, products.delivery_before_tax, products.tax_value, products.added_tax, products.total_before_tax, products.total_after_tax).map { it.text.toString() })
        // done leads to PayActivity with the order id and the final amount as a float.
        products.done.performClick()
        val pay = next(products)
        assertEquals(PayActivity::class.java.name, pay.component!!.className)
        assertEquals(pending to 264.5f, pay.getIntExtra("id", 0) to pay.getFloatExtra("amount", 0f))

        // Current: the paid order; its products without done. Finished: the empty state.
        assertEquals(listOf("$current Cement, Olaya, Riyadh"), shown(page(1)))
        OrderApi.rows(page(1).findViewById(R.id.rv_recycle))[0].performClick()
        val currentProducts = Robolectric.buildActivity(ProductsActivity::class.java, next(orders)).setup().get()
        idle()
        assertEquals(1, OrderApi.rows(currentProducts.rv_recycle).size)
        // A paid order has done hidden, so it cannot be paid again from here.
        assertEquals(View.GONE, currentProducts.done.visibility)
        assertEquals(emptyList<String>() to true, page(2).let { shown(it) to empty(it) })

        // Once paid, the pending order leaves its tab when the tab is shown again.
        OrderApi.pay(user, pending)
        assertEquals(emptyList<String>() to true, page(0).let { shown(it) to empty(it) })
        // A reply without a message shows the connection error.
        answering(200, "{}") { page(2); idle(700) }
        assertEquals(context.getString(R.string.connection_error), OrderApi.toast())
    }

    @Test fun orderLineShowsItsImagesColourOrBrickNumberAndCount() {
        val user = OrderApi.logIn(context)
        // Three lines: paint with colour_id 1, brick with brick_num 20, and product 2 with
        // colour_id 3.
        val order = OrderApi.order(user, "[$paint,{\"product_id\":3,\"total\":100,\"brick_num\":\"20\"},{\"product_id\":2,\"total\":10,\"color_id\":\"3\"}]")
        val products = Robolectric.buildActivity(ProductsActivity::class.java,
            Intent(context, ProductsActivity::class.java).putExtra("id", order).putExtra("type", "current")).setup().get()
        idle()
        val lines = OrderApi.rows(products.rv_recycle)
        // Each line is clicked to open ActivityOrderDetails. Its state is summarised as
        // name|code|count|colour|brick|image count|single image shown, with empty parts where
        // views are hidden.
        val shown = lines.map { line ->
            line.performClick()
            val details = Robolectric.buildActivity(ActivityOrderDetails::class.java, next(products)).setup().get()
            idle()
            fun on(v: View) = v.visibility == View.VISIBLE
            with(details) {
                listOf(name.text, code.text, count_of_total.text, if (on(color)) "colour " + the_color.text else "", if (on(num)) "brick " + black_num.text else "",
                    if (on(viewPager)) "${viewPager.adapter!!.count} images" else "", on(image)).joinToString("|")
            }
        }
        val code = context.getString(R.string.code)
        val rs = context.getString(R.string.rs)
        // The code shows the product id followed by #. The counts differ from the cart totals 2,
        // 100 and 10. Paint and brick show their images in the pager, while cement shows a single
        // image.
        assertEquals(listOf("Interior paint|${code}1#|120.0$rs|colour White||2 images|false",
            "Red brick|${code}3#|200.0$rs||brick 20|1 images|false",
            "Cement|${code}2#|180.0$rs|colour Grey|||true"), shown)
    }
}
