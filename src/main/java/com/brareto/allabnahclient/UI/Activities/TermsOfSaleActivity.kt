/*
 * Shows the terms-of-sale text in the layout also used for the about-app page, retitled with the
 * terms_of_sale string. Once the views are bound, getData requests the terms for the current app
 * language. Its callback then writes the returned text into about_app or toasts the server
 * message. A progress dialog covers the request.
 */
package com.brareto.allabnahclient.UI.Activities

import android.widget.ImageView
import android.widget.TextView
import com.brareto.allabnahclient.Base.Parent_Activity
import com.brareto.allabnahclient.Client
import com.brareto.allabnahclient.Models.TermsResponse
import com.brareto.allabnahclient.Network.Service
import com.brareto.allabnahclient.R
import com.brareto.allabnahclient.Uitls.CommonUtil
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class TermsOfSaleActivity : Parent_Activity() {
    lateinit var title : TextView
    lateinit var back: ImageView
    lateinit var about_app : TextView
    override fun getLayoutResource(): Int
        = R.layout.activity_about_app

    override fun initializeComponents() {

        title = findViewById(R.id.title)
        back = findViewById(R.id.back)
        about_app = findViewById(R.id.about_app)
        back.setOnClickListener {
            onBackPressed()
            finish()
        }
        title.text = getString(R.string.terms_of_sale)
        // Runs after every findViewById, so the callbacks can write into the lateinit views once
        // they are initialized.
        getData()
    }

    fun getData() {
        showProgressDialog(getString(R.string.please_wait))
        val call = Client.getClient()?.create(Service::class.java)
            ?.TermsSale(mLanguagePrefManager.appLanguage)
        call?.enqueue(object : Callback<TermsResponse> {

            override fun onResponse(
                call: Call<TermsResponse>,
                response: Response<TermsResponse>
            ) {
                hideProgressDialog()
                // A response that is not successful only hides the dialog, and no text or message
                // is shown.
                if (response.isSuccessful) {
                    if (response.body()?.value.equals("1")) {
                        about_app.text = response.body()?.data
                    } else {
                        // A non-"1" reply without a body or msg shows the connection error.
                        CommonUtil.makeToast(mContext, response.body()?.msg)
                    }
                }
            }

            override fun onFailure(call: Call<TermsResponse>, t: Throwable) {
                CommonUtil.handleException(mContext, t)
                t.printStackTrace()
                // Hidden on this path as well, so the dialog clears after both success and
                // failure.
                hideProgressDialog()
            }
        })


    }
}
