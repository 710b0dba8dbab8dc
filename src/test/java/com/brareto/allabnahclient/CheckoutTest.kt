/*
 * Drives the checkout screens end to end in Robolectric against the test backend: the delivery
 * form, the payment-method choice, the online payment page and the bank transfer. Each test opens
 * a screen with the extras its caller would send and acts on its views. It then checks which
 * activity was started next, with which extras, and what the backend stored, by calling the
 * backend's endpoints directly. Before any assertion, asynchronous work is settled with idle or
 * pass, and until polls where a result lands later, such as the emptied cart.
 */
package com.brareto.allabnahclient

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.brareto.allabnahclient.Models.BrickModel
import com.brareto.allabnahclient.Models.UserModel
import com.brareto.allabnahclient.Pereferences.SharedPrefManager
import com.brareto.allabnahclient.UI.Activities.*
import com.fxn.pix.Pix
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

class CheckoutTest : ShopBase() {
    /**
     * Reads back the user's orders of one type from the backend. The delivery test expects its new
     * order under the default "payment", and the transfer test expects the transferred order under
     * "current".
     */
    private fun orders(user: UserModel, type: String = "payment") =
        post("user-orders", "lang" to "en", "user_id" to user.id!!, "orders_type" to type)["data"].asJsonArray

    /**
     * Opens the delivery form with a two-row order. Its final_total of 402.5 is 350 plus 15% of
     * 350, and the first test checks that this figure is the amount that reaches the payment
     * screen and the stored order.
     */
    private fun delivery() = open(CompleteDeliveryActivity::class.java,
        "order" to arrayListOf(BrickModel(1, 2, "", "1"), BrickModel(3, 100, "20", "")),
        "num" to 2, "tax" to 15, "delivery" to 30f, "total" to 350f, "final_total" to 402.5f)

    /** Taps a field that opens the list dialog, picks row i; answers the dialog's title. */
    private fun pick(field: View, i: Int): String {
        // Idling before and after the row tap lets the dialog open and then close before it is
        // inspected.
        field.performClick(); idle()
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<RecyclerView>(R.id.rv_recycle).row(i).performClick(); idle()
        // A chosen row must dismiss the dialog. Its title can still be read afterwards and tells
        // which list was shown.
        assertFalse(dialog.isShowing)
        return dialog.findViewById<TextView>(R.id.title).text.toString()
    }

    private fun locate(d: CompleteDeliveryActivity) {
        d.location.performClick()
        // Delivers the picker's reply in the form LocationActivity returns it: result code 1, with
        // the address in "result" and the coordinates as strings.
        shadowOf(d).receiveResult(started(d, LocationActivity::class.java), 1,
            Intent().putExtra("result", "King Fahd Rd, Riyadh").putExtra("lat", "24.71").putExtra("lng", "46.67"))
    }

    @Test fun deliveryDetailsPlaceTheOrderEmptyTheCartAndOpenPayment() {
        val user = logIn()
        cart(paint(), brick())
        val d = delivery()
        idle()
        // In the test backend's data, row 0 of the city list is Riyadh and row 1 of its district
        // list is Malaz.
        assertEquals("City", pick(d.city, 0))
        assertEquals("Riyadh", d.city.text.toString())
        assertEquals("District", pick(d.district, 1))
        assertEquals("Malaz", d.district.text.toString())
        d.street.setText("Olaya St"); d.name.setText("Sara"); d.phone.setText("0551234567")
        locate(d)
        assertEquals("King Fahd Rd, Riyadh", d.location.text.toString())
        // Completing sends the order and then starts payment with the new order's id and the
        // form's final_total.
        d.complete.performClick(); idle()
        val pay = started(d, PayActivity::class.java)
        val order = orders(user).single().asJsonObject
        assertEquals(order["id"].asInt, pay.getIntExtra("id", 0))
        assertEquals(402.5f, pay.getFloatExtra("amount", 0f), 0f)
        assertEquals("402.5", order["total"].asString)
        assertEquals("King Fahd Rd, Riyadh", order["address"].asString)
        // Both cart entries are stored as details of the order.
        assertEquals(2, post("details-cart", "user_id" to user.id!!, "order_id" to order["id"].asInt)["data"].asJsonArray.size())
        assertTrue(d.isFinishing)
        // The cart is polled rather than read once, because its rows may be cleared after the
        // click returns.
        until("an empty cart") { rows().isEmpty() }
    }

    @Test fun deliveryChecksItsFieldsInOrderAndSendsNothing() {
        val user = logIn()
        val d = delivery()
        // Opening districts before a city is refused with a toast instead of a field error.
        d.district.performClick(); idle()
        assertEquals(d.getString(R.string.choose_city), toast())
        // Each tap reports only the first field still missing, so filling that field moves the
        // error on to the next one.
        fun refused(field: TextView, msg: Int) {
            d.complete.performClick(); idle()
            assertEquals(d.getString(msg), field.error?.toString())
        }
        refused(d.city, R.string.enter_city)
        pick(d.city, 0); pick(d.district, 0)
        // another city clears the district picked for the first
        pick(d.city, 1)
        refused(d.district, R.string.enter_district)
        assertEquals("District", pick(d.district, 0))
        assertEquals("Al Rawdah", d.district.text.toString())
        refused(d.street, R.string.enter_street)
        d.street.setText("Tahlia St")
        refused(d.name, R.string.enter_name)
        d.name.setText("Sara")
        refused(d.phone, R.string.enter_phone)
        // Six digits is not empty but is too short, so the length rule fires separately from the
        // empty-field rule.
        d.phone.setText("055123")
        refused(d.phone, R.string.phone_length)
        d.phone.setText("0551234567")
        refused(d.location, R.string.choose_location)
        // No refusal starts a screen or stores an order.
        assertNull(next(d))
        assertEquals(0, orders(user).size())
        // a guest with every field filled in is sent to log in
        locate(d)
        // Only the login flag is cleared. The filled-in form then sends the guest to LoginActivity
        // and closes without storing anything.
        SharedPrefManager(context).setLoginStatus(false)
        d.complete.performClick(); idle()
        started(d, LoginActivity::class.java)
        assertTrue(d.isFinishing)
        assertEquals(0, orders(user).size())
    }

    @Test fun payMethodSendsMadaOrVisaOnlineAndBankToTransfer() {
        // With no method picked, confirm sends "visa".
        val p = open(PayActivity::class.java, "id" to 7, "amount" to 402.5f)
        fun confirm(): String? {
            // Each confirm must start PayOnlineActivity with the order id and leave PayActivity
            // open, so it can be repeated.
            p.confirm.performClick()
            return started(p, PayOnlineActivity::class.java).also { assertEquals(7, it.getIntExtra("id", 0)) }.getStringExtra("pay")
        }
        assertEquals("visa", confirm())
        p.mada.performClick()
        assertTrue(p.mada_btn.isChecked); assertFalse(p.master_btn.isChecked)
        assertEquals("mada", confirm())
        // Picking one method unchecks the other, so the two options behave as a pair.
        p.master.performClick()
        assertTrue(p.master_btn.isChecked); assertFalse(p.mada_btn.isChecked)
        assertEquals("visa", confirm())
        // Tapping the radio button itself counts the same as tapping its row.
        p.mada_btn.performClick(); assertEquals("mada", confirm())
        assertFalse(p.isFinishing)
        // Unlike card payment, bank transfer passes on the amount and closes the payment screen.
        p.bank.performClick()
        val banks = started(p, BanksActivity::class.java)
        assertEquals(7, banks.getIntExtra("id", 0))
        assertEquals(402.5f, banks.getFloatExtra("amount", 0f), 0f)
        assertTrue(p.isFinishing)
    }

    @Test fun onlinePaymentOpensThePortalAndFollowsItsRedirects() {
        val user = logIn()
        val ok = open(PayOnlineActivity::class.java, "id" to 7, "pay" to "mada")
        val web = ok.findViewById<WebView>(R.id.web)
        // The payment page address carries the order id, the logged-in user's id and the chosen
        // method.
        assertEquals("https://pay-portal.example/online-pay?order=7&user=${user.id}&methods=mada", shadowOf(web).lastLoadedUrl)
        // A success redirect starts the back-to-main screen and closes the payment page at once.
        shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, "https://pay-portal.example/payment-success?order=7")
        started(ok, BackToMainActivity::class.java)
        assertTrue(ok.isFinishing)

        val fail = open(PayOnlineActivity::class.java, "id" to 7, "pay" to "visa")
        val w = fail.findViewById<WebView>(R.id.web)
        // Any other address is loaded in place and starts no timer: 7 seconds later the screen is
        // still open.
        shadowOf(w).webViewClient.shouldOverrideUrlLoading(w, "https://pay-portal.example/card-entry?order=7")
        assertEquals("https://pay-portal.example/card-entry?order=7", shadowOf(w).lastLoadedUrl)
        pass(7000)
        assertFalse(fail.isFinishing)
        shadowOf(w).webViewClient.shouldOverrideUrlLoading(w, "https://pay-portal.example/payment-fail?order=7")
        // The fail redirect closes the screen only after a delay. It is still open at 5 seconds
        // and closed by 6, with the wrong_pay toast and no next screen.
        pass(5000)
        assertFalse(fail.isFinishing)
        pass(1000)
        assertTrue(fail.isFinishing)
        assertEquals(fail.getString(R.string.wrong_pay), toast())
        assertNull(next(fail))
    }

    private fun attach(bank: BankActivity) {
        // The camera and storage permissions are granted first, so tapping the image starts the
        // image picker directly.
        shadowOf(bank.application).grantPermissions(Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        bank.image.performClick()
        // Any readable file will do here, because only its path is returned, under
        // Pix.IMAGE_RESULTS with RESULT_OK.
        val receipt = File.createTempFile("receipt", ".png").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        shadowOf(bank).receiveResult(started(bank, Pix::class.java), Activity.RESULT_OK,
            Intent().putStringArrayListExtra(Pix.IMAGE_RESULTS, arrayListOf(receipt.path)))
    }

    @Test fun bankTransferListsBanksChecksAndSendsTheReceipt() {
        val user = logIn()
        // The order is created directly on the backend. Its final_total of 247.25 is 215 plus 15%
        // of 215, and that is the amount BanksActivity receives.
        val order = post("add-order", "lang" to "en", "user_id" to user.id!!, "carts" to """[{"product_id":3,"total":100,"brick_num":"20","color_id":""}]""",
            "city_id" to 1, "region_id" to 1, "street" to "Olaya St", "recipient_name" to "Sara", "phone" to "0551234567",
            "lat" to "24.7", "lng" to "46.6", "address" to "Riyadh", "delivery_price" to "15.0", "tax" to "15",
            "total" to "215.0", "car_numbers" to 1, "final_total" to "247.25")["data"].asInt
        val banks = open(BanksActivity::class.java, "id" to order, "amount" to 247.25f)
        // The backend offers two banks. Choosing the second one passes the order on and closes the
        // list.
        assertEquals(2, banks.rv_recycle.adapter!!.itemCount)
        assertEquals("National Bank", banks.rv_recycle.row(0).text(R.id.bank_name))
        banks.rv_recycle.row(1).performClick()
        val chosen = started(banks, BankActivity::class.java)
        assertTrue(banks.isFinishing)

        // The bank screen is built from the intent the list started, and it must show the amount
        // and the chosen bank's account details.
        val bank = Robolectric.buildActivity(BankActivity::class.java, chosen).setup().get()
        assertEquals("247.25", bank.amoun.text.toString())
        assertEquals("Al Rajhi Bank", bank.bank_name_.text.toString())
        assertEquals("Building Co.", bank.Account_Holder_Name.text.toString())
        assertEquals("9876543210", bank.account_num.text.toString())
        assertEquals("SA4480000009876543210", bank.iban.text.toString())
        // The holder name, the bank name and the receipt are checked in that order, one error per
        // tap.
        fun refused(field: TextView, msg: Int) {
            bank.confirm.performClick(); idle()
            assertEquals(bank.getString(msg), field.error?.toString())
        }
        refused(bank.holder_name, R.string.enter_account_holder)
        bank.holder_name.setText("Sara Ali")
        refused(bank.bank_name, R.string.enter_bank_name)
        bank.bank_name.setText("Al Rajhi")
        refused(bank.image, R.string.attach_image)
        assertNull(next(bank))
        attach(bank)
        assertEquals(bank.getString(R.string.image_attached), bank.image.text.toString())
        bank.confirm.performClick(); idle()
        val done = started(bank, BackToMainActivity::class.java)
        assertTrue(bank.isFinishing)
        // Once the receipt is sent, the order is listed under "current".
        assertEquals(order, orders(user, "current").single().asJsonObject["id"].asInt)

        val back = Robolectric.buildActivity(BackToMainActivity::class.java, done).setup().get()
        back.back.performClick()
        assertEquals("normal", started(back, MainActivity::class.java).getStringExtra("type"))

        // the server refuses a second transfer for the same order
        val again = Robolectric.buildActivity(BankActivity::class.java, chosen).setup().get()
        again.holder_name.setText("Sara Ali"); again.bank_name.setText("Al Rajhi")
        attach(again)
        again.confirm.performClick(); idle()
        assertEquals("This order is already paid", toast())
        assertNull(next(again))
    }
}
