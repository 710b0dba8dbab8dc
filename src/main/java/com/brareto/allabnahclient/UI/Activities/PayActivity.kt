/*
 * Lets the user pick how to pay for an order whose id and amount arrive as intent extras, then
 * passes them on. Card payment is a choice between mada and visa, held in pay; confirm opens
 * PayOnlineActivity with the id and that method. The bank option instead opens BanksActivity with
 * the id and amount and closes this screen. Back does not return to the previous screen but starts
 * MainActivity with fixed extras.
 */
package com.brareto.allabnahclient.UI.Activities

import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView
import com.brareto.allabnahclient.Base.Parent_Activity
import com.brareto.allabnahclient.R

class PayActivity : Parent_Activity() {
    lateinit var title: TextView
    override fun initializeComponents() {
        // Missing extras fall back to 0 and 0f, which are then passed on unchanged.
        id = intent.getIntExtra("id",0)
        amount = intent.getFloatExtra("amount",0f)
        title = findViewById(R.id.title)
        back = findViewById(R.id.back)
        online = findViewById(R.id.online)
        bank = findViewById(R.id.bank)
        title.text = getString(R.string.Online_payment)
        master = findViewById(R.id.master)
        master_btn = findViewById(R.id.master_btn)
        mada = findViewById(R.id.mada)
        mada_btn = findViewById(R.id.mada_btn)
        confirm = findViewById(R.id.confirm)

        // Tapping either the mada row or its radio sets the same state. Each handler unchecks the
        // other radio by hand, so only one of the two stays checked.
        mada_btn.setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                pay = "mada"
                master_btn.isChecked = false
                mada_btn.isChecked = true
            }
        })

        mada.setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                pay = "mada"
                master_btn.isChecked = false
                mada_btn.isChecked = true
            }
        })

        // Same pairing for the card option, which is sent as "visa".
        master_btn.setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                pay = "visa"
                master_btn.isChecked = true
                mada_btn.isChecked = false
            }
        })

        master.setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                pay = "visa"
                master_btn.isChecked = true
                mada_btn.isChecked = false
            }
        })

        // This screen is not finished here, so leaving the online page comes back to the method
        // choice.
        confirm.setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                val intent = Intent(this@PayActivity, PayOnlineActivity::class.java)
                intent.putExtra("id", id)
                intent.putExtra("pay", pay)
                startActivity(intent)
            }
        })

        // MainActivity gets type "normal", an Int tax of 0 and a Float delivery of 0f, so whatever
        // reads them must use the matching extra getters.
        back.setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                val intent = Intent(this@PayActivity, MainActivity::class.java)
                intent.putExtra("type","normal")
                intent.putExtra("tax",0)
                intent.putExtra("delivery",0f)
                startActivity(intent)
                finish()
            }
        })
        // Picking bank transfer leaves right away and closes this screen, so back from the bank
        // list does not return here.
        bank.setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                val intent = Intent(this@PayActivity, BanksActivity::class.java)
                intent.putExtra("id", id)
                intent.putExtra("amount",amount)
                startActivity(intent)
                finish()
            }
        })
    }

    override fun getLayoutResource(): Int {
        return R.layout.activity_pay_methods
    }

    var id = 0

    var amount = 0f
    /**
     * Starts as "visa", so confirming without tapping a card option sends visa.
     */
    var pay = "visa"
    lateinit var online: RadioButton
    lateinit var bank: RadioButton
    lateinit var master:LinearLayout
    lateinit var master_btn: RadioButton
    lateinit var mada:LinearLayout
    lateinit var mada_btn: RadioButton
    lateinit var back:ImageView
    lateinit var confirm: Button
}
