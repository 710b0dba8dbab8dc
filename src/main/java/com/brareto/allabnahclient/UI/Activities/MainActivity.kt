/*
 * Runs the client's main screen: a bottom bar of four tabs whose clicks swap one of four fragments
 * into a single container. initializeComponents starts a server request for delivery price and
 * tax, reads the launch extras, creates the fragments, binds the tab views and then opens the tab
 * named by the "type" extra. Each show method follows the same three steps: record the tab number
 * in selected, recolor and re-icon all four tabs so only one is highlighted, and put that tab's
 * fragment in the container. The fragments and views must be assigned before any show method runs,
 * because the initial tab choice and every click listener read them.
 */
package com.brareto.allabnahclient.UI.Activities

import android.graphics.Color
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.LiveData

import com.brareto.allabnahclient.Base.Parent_Activity
import com.brareto.allabnahclient.Cart.AllCartViewModel
import com.brareto.allabnahclient.Cart.CartDataBase
import com.brareto.allabnahclient.Cart.CartModelOffline
import com.brareto.allabnahclient.Client
import com.brareto.allabnahclient.Models.CoastResponse
import com.brareto.allabnahclient.Network.Service
import com.brareto.allabnahclient.R
import com.brareto.allabnahclient.UI.Fragments.AccountFragment
import com.brareto.allabnahclient.UI.Fragments.BasketFragment
import com.brareto.allabnahclient.UI.Fragments.HomeFragment
import com.brareto.allabnahclient.UI.Fragments.NotificationFragment
import com.brareto.allabnahclient.Uitls.CommonUtil

import maes.tech.intentanim.CustomIntent

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MainActivity : Parent_Activity() {
    /**
     * Each tab is a LinearLayout plus its icon and label; all twelve views are bound with
     * findViewById in initializeComponents and can be used only after that call.
     */
    lateinit var home: LinearLayout
    lateinit var home_image: ImageView
    lateinit var home_text: TextView

    lateinit var notification: LinearLayout
    lateinit var notification_image: ImageView
    lateinit var notification_text: TextView

    lateinit var orders: LinearLayout
    lateinit var orders_image: ImageView
    lateinit var orders_text: TextView

    lateinit var my_account: LinearLayout
    lateinit var account_image: ImageView
    lateinit var account_text: TextView

    /**
     * One transaction field is reused: each show method first assigns a fresh beginTransaction,
     * because a committed transaction cannot be committed a second time.
     */
    private var fragmentManager: FragmentManager? = null
    private var transaction: FragmentTransaction? = null
    internal lateinit var homeFragment: HomeFragment
    internal lateinit var notificationFragment: NotificationFragment
    internal lateinit var basketFragment: BasketFragment
    internal lateinit var accountFragment: AccountFragment
    private var allCartViewModel: AllCartViewModel? = null
    internal lateinit var cartDataBase: CartDataBase
    internal lateinit var cartModels: LiveData<List<CartModelOffline>>
    internal var cartModelOfflines: List<CartModelOffline> = ArrayList()
    /**
     * Launch mode from the "type" extra: "normal" opens Home, "noty" opens Notifications, and any
     * other value opens the basket tab.
     */
    var type = ""
    /**
     * Number of the tab on screen: 1 Home, 2 Notifications, 3 basket, 4 account, each set by the
     * matching show method.
     */
    var selected = 1
     /**
      * Starts as the intent extra, or 0 when the extra is absent, and the getData callback may
      * overwrite it later.
      */
     var delivery = 0f
     var tax = 0
    override fun initializeComponents() {
        // getData only enqueues the request, so the lines below run first; its callback fires
        // later on the main thread, after BasketFragment.newInstance has already received the
        // delivery and tax taken from the intent.
        getData()
        type = intent.getStringExtra("type")
        delivery = intent.getFloatExtra("delivery",0f)
        tax = intent.getIntExtra("tax", 0)
        // Applies the bottom-to-up transition animation to this activity's entry.
        CustomIntent.customType(this, "bottom-to-up")
        homeFragment = HomeFragment.newInstance()
        notificationFragment = NotificationFragment.newInstance()
        basketFragment = BasketFragment.newInstance(delivery,tax)
        accountFragment = AccountFragment.newInstance()

        fragmentManager = supportFragmentManager
        // All four fragments are added to one container in one transaction; the show method called
        // below then uses replace, which removes the fragments in that container and adds only the
        // chosen one.
        transaction = fragmentManager!!.beginTransaction()
        transaction!!.add(R.id.home_fragment_container, homeFragment)
        transaction!!.add(R.id.home_fragment_container, notificationFragment)
        transaction!!.add(R.id.home_fragment_container, basketFragment)
        transaction!!.add(R.id.home_fragment_container, accountFragment)
        transaction!!.commit()

        home = findViewById(R.id.home)
        home_image = findViewById(R.id.home_image)
        home_text = findViewById(R.id.home_text)

        notification = findViewById(R.id.notification)
        notification_image = findViewById(R.id.notification_image)
        notification_text = findViewById(R.id.notification_text)

        orders = findViewById(R.id.orders)
        orders_image = findViewById(R.id.orders_image)
        orders_text = findViewById(R.id.orders_text)

        my_account = findViewById(R.id.my_account)
        account_image = findViewById(R.id.account_image)
        account_text = findViewById(R.id.account_text)

        // Example: an intent with type "noty" calls shownotification, so tab 2 is highlighted and
        // NotificationFragment fills the container.
        if (type=="normal") {
            showhome()
        }
        else if (type=="noty"){
            shownotification()
        }else{
            showorder()
        }
        home.setOnClickListener { showhome() }

        notification.setOnClickListener {
            // Notifications open only when the shared preferences report a login; otherwise a
            // toast asks the user to log in first, and the current tab stays as it is.
            if (mSharedPrefManager.loginStatus!!)
                shownotification()
            else
                CommonUtil.makeToast(mContext,getString(R.string.login_first))

        }

        orders.setOnClickListener { showorder() }

        my_account.setOnClickListener { showaccount() }

    }

    fun getTextColor(textView: TextView): Int {
        return textView.currentTextColor;
    }

    fun setTextColor(textView: TextView, color: Int) {
        textView.setTextColor(color);
    }

    /**
     * Highlights Home: its label takes the highlight color #C0AA54 and its active icon, the other
     * three labels turn black and get their inactive icons, and HomeFragment then replaces
     * whatever the container shows.
     */
    fun showhome() {
        selected = 1
        home_image!!.setImageResource(R.mipmap.home)
        setTextColor(home_text, Color.parseColor("#C0AA54"))
        setTextColor(notification_text, Color.parseColor("#000000"))
        setTextColor(orders_text, Color.parseColor("#000000"))
        setTextColor(account_text, Color.parseColor("#000000"))
        notification_image!!.setImageResource(R.mipmap.notificatio)
        orders_image!!.setImageResource(R.mipmap.shopping)
        account_image!!.setImageResource(R.mipmap.use)
        transaction = fragmentManager!!.beginTransaction()
        transaction!!.replace(R.id.home_fragment_container, homeFragment)
        transaction!!.commit()
    }

    /**
     * Same steps as showhome, with tab 2 highlighted and NotificationFragment placed in the
     * container.
     */
    fun shownotification() {
        selected = 2
        home_image!!.setImageResource(R.mipmap.hom)
        setTextColor(home_text, Color.parseColor("#000000"))
        setTextColor(notification_text, Color.parseColor("#C0AA54"))
        setTextColor(orders_text, Color.parseColor("#000000"))
        setTextColor(account_text, Color.parseColor("#000000"))
        notification_image!!.setImageResource(R.mipmap.notification)
        orders_image!!.setImageResource(R.mipmap.shopping)
        account_image!!.setImageResource(R.mipmap.use)
        transaction = fragmentManager!!.beginTransaction()
        transaction!!.replace(R.id.home_fragment_container, notificationFragment)
        transaction!!.commit()
    }

    /**
     * Same steps for tab 3, placing BasketFragment, which holds the delivery and tax given at its
     * creation.
     */
    fun showorder() {
        selected = 3
        home_image!!.setImageResource(R.mipmap.hom)
        setTextColor(home_text, Color.parseColor("#000000"))
        setTextColor(notification_text, Color.parseColor("#000000"))
        setTextColor(orders_text, Color.parseColor("#C0AA54"))
        setTextColor(account_text, Color.parseColor("#000000"))
        notification_image!!.setImageResource(R.mipmap.notificatio)
        orders_image!!.setImageResource(R.mipmap.shoppi)
        account_image!!.setImageResource(R.mipmap.use)
        transaction = fragmentManager!!.beginTransaction()
        transaction!!.replace(R.id.home_fragment_container, basketFragment)
        transaction!!.commit()
    }

    /**
     * Same steps for tab 4, placing AccountFragment in the container.
     */
    fun showaccount() {
        selected = 4
        home_image!!.setImageResource(R.mipmap.hom)
        setTextColor(home_text, Color.parseColor("#000000"))
        setTextColor(notification_text, Color.parseColor("#000000"))
        setTextColor(orders_text, Color.parseColor("#000000"))
        setTextColor(account_text, Color.parseColor("#C0AA54"))
        notification_image!!.setImageResource(R.mipmap.notificatio)
        orders_image!!.setImageResource(R.mipmap.shopping)
        account_image!!.setImageResource(R.mipmap.user)
        transaction = fragmentManager!!.beginTransaction()
        transaction!!.replace(R.id.home_fragment_container, accountFragment)
        transaction!!.commit()
    }

    override fun getLayoutResource(): Int
        = R.layout.activity_main

    override fun onBackPressed() {
        // super finishes this activity, and finishAffinity then also finishes the activities
        // beneath it in the task, so Back leaves the app instead of returning to an earlier
        // screen.
        super.onBackPressed()
        finishAffinity()
    }


    // Loads the delivery price and tax from the server.
    fun getData(){
        // Both callbacks hide this dialog, whether the request succeeds or fails.
        showProgressDialog(getString(R.string.please_wait))
        Client.getClient()?.create(Service::class.java)?.Coast()?.enqueue(object : Callback<CoastResponse> {
            override fun onResponse(call: Call<CoastResponse>, response: Response<CoastResponse>) {
                hideProgressDialog()
                // Only a successful HTTP response whose body value is "1" updates the costs; any
                // other response keeps the intent values and shows no message.
                if (response.isSuccessful) {
                    if (response.body()?.value == "1") {
                      // delivery_price and tax are asserted non-null and converted with toFloat
                      // and toInt; only the activity fields change, so the basket fragment built
                      // earlier keeps its own values.
                      delivery = response.body()?.data?.delivery_price!!.toFloat()
                       tax = response.body()?.data?.tax!!.toInt()
                    }
                }
            }
            override fun onFailure(call: Call<CoastResponse>, t: Throwable) {
                // Passes the error to CommonUtil.handleException with the context, then prints the
                // stack trace before hiding the dialog.
                CommonUtil.handleException(mContext!!, t)
                t.printStackTrace()
                hideProgressDialog()
            }
        })
    }

}
