/*
 * Collects a topic, project details and required details for the CategoryModel passed in the
 * intent, validates them and submits a service request. initializeComponents reads the "category"
 * extra before anything else, because the title and the request both use it. Send checks the
 * fields in order, stops at the first error, and calls Request only when the saved login status is
 * true. When the reply's value is "1", Request shows the returned data and replaces this screen
 * with BackActivity.
 */
package com.brareto.allabnahclient.UI.Activities

import android.content.Intent
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.brareto.allabnahclient.Base.Parent_Activity
import com.brareto.allabnahclient.Client
import com.brareto.allabnahclient.Models.CategoryModel
import com.brareto.allabnahclient.Models.TermsResponse
import com.brareto.allabnahclient.Network.Service
import com.brareto.allabnahclient.R
import com.brareto.allabnahclient.Uitls.CommonUtil

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class RequestServiceActivity : Parent_Activity() {
    lateinit var title: TextView
    lateinit var back: ImageView
    lateinit var topic: EditText
    lateinit var project_details: EditText
    lateinit var details_required: EditText
    lateinit var categoryModel : CategoryModel
    lateinit var send: Button
    override fun initializeComponents() {
        // The cast throws if the "category" extra is absent or is not a CategoryModel, so the
        // caller must supply one before starting this activity.
        categoryModel = intent.getSerializableExtra("category") as CategoryModel
        title = findViewById(R.id.title)
        back = findViewById(R.id.back)
        topic = findViewById(R.id.topic)
        project_details = findViewById(R.id.project_details)
        details_required = findViewById(R.id.details_required)
        send = findViewById(R.id.send)
        back.setOnClickListener {
            onBackPressed()
            finish()
        }
        title.setText(categoryModel.name)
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
            if (CommonUtil.checkEditError(
                    details_required,
                    getString(R.string.enter_details_required)
                )) {
                return@setOnClickListener
            }
            // With !!, a null login status throws rather than counting as logged out, while false
            // only shows a toast and sends nothing.
            if (mSharedPrefManager.loginStatus!!) {
                Request()
            } else {
                CommonUtil.makeToast(mContext, getString(R.string.login_first))
            }
        }
    }

    override fun getLayoutResource(): Int {
        return R.layout.activity_request_service
    }

    fun Request(){
        showProgressDialog(getString(R.string.please_wait))
        val service = Client.getClient()?.create(Service::class.java)
        // The arguments run in this order: app language, user id, topic, project details, the
        // category's category_type, then required details; a null id or category_type makes !!
        // throw before any call is made.
        val call = service?.RequestService(mLanguagePrefManager.appLanguage,mSharedPrefManager.getUserData().id!!,topic.text.toString()
            ,project_details.text.toString(),categoryModel.category_type!!,details_required.text.toString())
        call?.enqueue(object : Callback<TermsResponse> {
            override fun onResponse(
                    call: Call<TermsResponse>,
                    response: Response<TermsResponse>
            ) {
                // The dialog is hidden before any check, so it closes for every reply, and a
                // non-success HTTP status shows nothing more.
                hideProgressDialog()
                if (response.isSuccessful) {
                    // A missing body or value makes this comparison false, so that reply falls
                    // through to the msg toast.
                    if (response.body()?.value.equals("1")) {
                        CommonUtil.makeToast(mContext,response.body()?.data!!)
                        val intent = Intent(this@RequestServiceActivity,BackActivity::class.java)
                        startActivity(intent)
                        finish()


                    } else {
                        CommonUtil.makeToast(mContext,response.body()?.msg)
                    }
                }

            }

            override fun onFailure(call: Call<TermsResponse>, t: Throwable) {
                // Connection and parsing failures end here, and the dialog is closed after the
                // error is reported.
                CommonUtil.handleException(mContext,t)
                t.printStackTrace()
                hideProgressDialog()

            }

        })




    }

}
