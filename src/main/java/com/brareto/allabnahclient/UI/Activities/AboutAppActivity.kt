/*
 * Shows the about-the-app text. initializeComponents binds the views, sets the title and calls
 * getData, which shows a progress dialog and posts the About request asynchronously in the saved
 * app language. Both callbacks hide the dialog. A successful response whose value is "1" fills the
 * text, any other value shows the server's msg as a toast, and a non-2xx response only hides the
 * dialog.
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

class AboutAppActivity:Parent_Activity() {
    lateinit var title: TextView
    lateinit var back: ImageView
    lateinit var about_app: TextView


    override fun getLayoutResource(): Int
        = R.layout.activity_about_app

    override fun initializeComponents() {
        title = findViewById(R.id.title)
        back = findViewById(R.id.back)
        about_app = findViewById(R.id.about_app)
        back.setOnClickListener{
           onBackPressed()
            finish()
        }
        title.text = getString(R.string.about_app)
        getData()

    }
    fun getData(){
        showProgressDialog(getString(R.string.please_wait))
        val call = Client.getClient()?.create(Service::class.java)?.About(mLanguagePrefManager.appLanguage)
        call?.enqueue(object : Callback<TermsResponse> {
            override fun onFailure(call: Call<TermsResponse>, t: Throwable) {
                CommonUtil.handleException(mContext,t)
                t.printStackTrace()
                hideProgressDialog()
            }

            override fun onResponse(call: Call<TermsResponse>, response: Response<TermsResponse>) {
                hideProgressDialog()
                if (response.isSuccessful){
                    // value is compared as a string. If the body is null, the nullable equals
                    // returns false, so control reaches the toast branch with a null message.
                    if (response.body()?.value.equals("1")){
                        about_app.text = response.body()?.data
                    }else{
                        CommonUtil.makeToast(mContext,response.body()?.msg)
                    }
                }
            }

        })
    }
}
