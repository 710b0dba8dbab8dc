/*
 * Sends a service request with only a topic and project details, for a service type named by
 * string extras. The "name" extra becomes the screen title and the "type" extra is sent as the
 * request's type. Send validates the topic and then the project details, stops at the first error,
 * and calls Request only when the saved login status is true. When the reply's value is "1", the
 * returned data is shown and BackActivity replaces this screen.
 */
package com.brareto.allabnahclient.UI.Activities

import android.content.Intent
import android.widget.Button
import android.widget.EditText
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

class RequestServicesActivity : Parent_Activity() {
    lateinit var title: TextView
    lateinit var back: ImageView
    lateinit var topic: EditText
    lateinit var project_details: EditText

    lateinit var send: Button
    var name = ""
    var type = ""

    override fun initializeComponents() {
        name = intent.getStringExtra("name")
        type = intent.getStringExtra("type")
        title = findViewById(R.id.title)
        back = findViewById(R.id.back)
        topic = findViewById(R.id.topic)
        project_details = findViewById(R.id.project_details)
        send = findViewById(R.id.send)
        back.setOnClickListener {
            onBackPressed()
            finish()
        }
        title.setText(name)
        send.setOnClickListener {
            // checkEditError returns true when the field fails validation
            if (CommonUtil.checkEditError(
                    topic,
                    getString(R.string.enter_topic)
                )) {
                return@setOnClickListener
            }
            if (CommonUtil.checkEditError(
                    project_details,
                    getString(R.string.enter_project_details)
                )) {
                return@setOnClickListener
            }
            // With !!, a null login status throws, while false shows a login prompt and sends
            // nothing.
            if (mSharedPrefManager.loginStatus!!) {
                Request()
            } else {
                CommonUtil.makeToast(mContext, getString(R.string.login_first))
            }
        }

    }

    override fun getLayoutResource(): Int {
        return R.layout.activity_request_services
    }

    fun Request(){
        showProgressDialog(getString(R.string.please_wait))
        val service = Client.getClient()?.create(Service::class.java)
        // This uses the same RequestService call as RequestServiceActivity, but the raw "type"
        // extra takes the category_type slot and null is sent for the required details. A null
        // user id makes !! throw.
        val call = service?.RequestService(mLanguagePrefManager.appLanguage,mSharedPrefManager.getUserData().id!!,topic.text.toString()
            ,project_details.text.toString(),type,null)
        call?.enqueue(object : Callback<TermsResponse> {
            override fun onResponse(
                    call: Call<TermsResponse>,
                    response: Response<TermsResponse>
            ) {
                // The dialog closes for every reply, and a non-success HTTP status shows nothing
                // further.
                hideProgressDialog()
                if (response.isSuccessful) {
                    // A null body or value compares as false, so that reply goes to the msg toast.
                    if (response.body()?.value.equals("1")) {
                        CommonUtil.makeToast(mContext,response.body()?.data!!)
                        val intent = Intent(this@RequestServicesActivity,BackActivity::class.java)
                        startActivity(intent)
                        finish()


                    } else {
                        CommonUtil.makeToast(mContext,response.body()?.msg)
                    }
                }

            }

            override fun onFailure(call: Call<TermsResponse>, t: Throwable) {
                // Any failure of the call is reported through handleException before the dialog
                // closes.
                CommonUtil.handleException(mContext,t)
                t.printStackTrace()
                hideProgressDialog()

            }

        })




    }

}
