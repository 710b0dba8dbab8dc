/*
 * Shows the signed-in user's wallet balance. initializeComponents binds the title, back and
 * balance views, sets the title and starts getData. getData shows a progress dialog, then sends an
 * asynchronous Balance request with the app language and the stored user id. Either callback hides
 * the dialog. A successful response with value "1" fills the balance view, and any other value
 * shows the body's msg as a toast.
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

class WalletActivity : Parent_Activity(){
    lateinit var title: TextView
    lateinit var back:ImageView
    lateinit var balance:TextView
    override fun getLayoutResource(): Int {
        return R.layout.activity_wallet
    }

    override fun initializeComponents() {
        title=findViewById(R.id.title)
        back=findViewById(R.id.back)
        balance=findViewById(R.id.balance)
        title.text=getString(R.string.wallet)
        back.setOnClickListener { onBackPressed() }
        // This call must come after the views are bound, because the callback writes to the
        // lateinit balance field.
        getData()
    }

    fun getData() {
        showProgressDialog(getString(R.string.please_wait))
        val call = Client.getClient()?.create(Service::class.java)
                ?.Balance(mLanguagePrefManager.appLanguage,mSharedPrefManager.getUserData().id!!)
        call?.enqueue(object : Callback<TermsResponse> {
            override fun onFailure(call: Call<TermsResponse>, t: Throwable) {
                CommonUtil.handleException(mContext, t)
                t.printStackTrace()
                hideProgressDialog()
            }

            override fun onResponse(
                call: Call<TermsResponse>,
                response: Response<TermsResponse>
            ) {
                hideProgressDialog()
                // An unsuccessful HTTP status only hides the dialog and shows nothing else.
                if (response.isSuccessful) {
                    if (response.body()?.value=="1") {


                        // The data is written as text followed by the currency string, so a data
                        // value of 250 shows "250" followed by R.string.rs.
                        balance.text =response.body()?.data.toString()+getString(R.string.rs)
                    } else {
                        // A non-"1" value with no body or msg shows the connection error.
                        CommonUtil.makeToast(mContext, response.body()?.msg)
                    }


                }
            }


        })
    }
}
