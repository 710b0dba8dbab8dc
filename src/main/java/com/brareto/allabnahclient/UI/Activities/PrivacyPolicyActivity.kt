/*
 * Shows privacy policy text in the shared about-app layout under a privacy title. After binding
 * views, initializeComponents calls getData, which asynchronously requests Terms in the app
 * language. The callback then puts the returned text into about_app or shows a toast.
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

class PrivacyPolicyActivity : Parent_Activity() {
    lateinit var title: TextView
    lateinit var back: ImageView
    lateinit var about_app: TextView

    override fun initializeComponents() {
        title = findViewById(R.id.title)
        back = findViewById(R.id.back)
        about_app = findViewById(R.id.about_app)
        back.setOnClickListener {
            onBackPressed()
            finish()
        }
        title.setText(getString(R.string.Privacy_policy))
        // Runs only after about_app is bound, because the callback writes into it.
        getData()

    }

    override fun getLayoutResource(): Int {
        return R.layout.activity_about_app
    }

    fun getData() {
        showProgressDialog(getString(R.string.please_wait))
        // If the client or service is null, call stays null and nothing is enqueued, so the
        // progress dialog stays visible.
        val call: Call<TermsResponse>? = Client.getClient()?.create(Service::class.java)?.Terms(mLanguagePrefManager.appLanguage)
        call?.enqueue(object : Callback<TermsResponse> {
            override fun onResponse(call: Call<TermsResponse>, response: Response<TermsResponse>) {

                hideProgressDialog()
                // A non-2xx response only closes the dialog and shows nothing.
                if (response.isSuccessful) {


                    // Only value "1" counts as success; a null body also reaches the else branch.
                    if (response.body()?.value.equals("1")) {
                        about_app.setText(response?.body()?.data)

                    } else {
                        CommonUtil.makeToast(mContext,  response.body()?.msg)
                    }


                }
            }

            override fun onFailure(call: Call<TermsResponse>, t: Throwable) {
                CommonUtil.handleException(mContext, t)
                t.printStackTrace()
                hideProgressDialog()
            }

        })

    }
}
