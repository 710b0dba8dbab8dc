/*
 * Shows the payment gateway in a WebView for the order id and method passed in, adding the
 * signed-in user's id from shared preferences to the query. A nested WebViewClient watches each
 * navigation and ends the screen on the gateway's result pages. A success page opens
 * BackToMainActivity and closes this one, while a fail page is shown first and then closed with an
 * error toast.
 */
package com.brareto.allabnahclient.UI.Activities

import android.content.Intent
import android.os.Handler
import android.util.Log
import android.webkit.WebView
import android.webkit.WebViewClient
import com.brareto.allabnahclient.Base.Parent_Activity
import com.brareto.allabnahclient.R
import com.brareto.allabnahclient.Uitls.CommonUtil

class PayOnlineActivity : Parent_Activity() {
    override fun initializeComponents() {
        id = intent.getIntExtra("id",0)
        pay = intent.getStringExtra("pay")
       web = findViewById(R.id.web)
        val webSettings = web!!.settings
        // JavaScript is switched on before the checkout page loads.
        webSettings.javaScriptEnabled = true

        Log.e("link","https://pay-portal.example/online-pay?order="+id+"&user="+mSharedPrefManager.getUserData().id+"&methods="+pay)
        web!!.loadUrl("https://pay-portal.example/online-pay?order="+id+"&user="+mSharedPrefManager.getUserData().id+"&methods="+pay)
        Log.e("url",web!!.url)
        web!!.webViewClient = MyWebVew()
        // This check runs only once, during setup; result pages reached later are handled by
        // MyWebVew.
        if (web!!.url.startsWith("https://pay-portal.example/payment-success")){

            startActivity(Intent(this,BackToMainActivity::class.java))
            finish()
        }else if (web!!.url.contains("https://pay-portal.example/payment-fail")){
            onBackPressed()
            finish()
        }
    }

    override fun getLayoutResource(): Int {
        return R.layout.activity_online
    }

    protected fun hideInputType(): Boolean {
        return false
    }

    internal var id = 0
    internal lateinit var pay:String
    internal var web: WebView? = null

    inner class MyWebVew : WebViewClient() {
        /**
         * Returning true means the WebView does not load the URL itself, so each branch that
         * should show a page calls loadUrl.
         */
        override fun shouldOverrideUrlLoading(view: WebView, request: String): Boolean {
            Log.e("link",request)
            // The fail page closes the screen with an error toast after two delays; other pages of
            // the checkout just load
            if (request.contains("https://pay-portal.example/payment-fail")) {
                view.loadUrl(request)
                // The two 3000 ms delays add up to 6000 ms between showing the fail page and
                // closing the screen.
                Handler().postDelayed({
                    Handler().postDelayed({
                        finish()
                        CommonUtil.makeToast(mContext, getString(R.string.wrong_pay))
                    }, 3000)
                }, 3000)

            } else if (request.startsWith("https://pay-portal.example/payment-success")) {
                val intent = Intent(this@PayOnlineActivity, BackToMainActivity::class.java)
                startActivity(intent)
                finish()
            } else {
                view.loadUrl(request)
            }
            return true
        }

    }
}
