/*
 * Contact form screen. initializeComponents binds the views and wires the back and send buttons.
 * Send checks each field in turn and calls SendContact only when all pass. SendContact posts the
 * field values and the stored app language through the ContactUs service call. The Retrofit
 * callback hides the progress dialog that was shown before the request and toasts the server's
 * reply, closing the screen on success.
 */
package com.brareto.allabnahclient.UI.Activities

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

class ContactUsActivity : Parent_Activity() {
    lateinit var back: ImageView
    lateinit var title: TextView
    lateinit var name: EditText
    lateinit var email: EditText
    lateinit var phone: EditText
    lateinit var message: EditText
    lateinit var send: Button

    override fun initializeComponents() {

        back = findViewById(R.id.back)
        title = findViewById(R.id.title)
        name = findViewById(R.id.name)
        email = findViewById(R.id.email)
        phone = findViewById(R.id.phone)
        message = findViewById(R.id.message)
        send = findViewById(R.id.send)

        back.setOnClickListener {
            onBackPressed()
        }
        title.text = getString(R.string.call_us)
        send.setOnClickListener {
            // Checks run in a fixed order and stop at the first failure, so each tap reports at
            // most one field. The chain returns when checkEditError gives true but when
            // isEmailValid gives false, hence the negation on the email format check.
            if (CommonUtil.checkEditError(name, getString(R.string.enter_name)))
                return@setOnClickListener
            else if (CommonUtil.checkEditError(email, getString(R.string.enter_email)))
                return@setOnClickListener
            else if (!CommonUtil.isEmailValid(email, getString(R.string.correct_email)))
                return@setOnClickListener
            else if (CommonUtil.checkEditError(phone, getString(R.string.enter_phone)))
                return@setOnClickListener
            else if (CommonUtil.checkEditError(message, getString(R.string.write_message)))
                return@setOnClickListener
            else
                SendContact()

        }
    }

    override fun getLayoutResource(): Int {
        return R.layout.activity_contact_us
    }

    fun SendContact() {
        showProgressDialog(getString(R.string.please_wait))
        // Field texts are read here at send time, after validation. Phone is passed before email,
        // matching the argument order ContactUs takes.
        Client.getClient()?.create(Service::class.java)?.ContactUs(
            mLanguagePrefManager.getAppLanguage()!!, name.text.toString(),
            phone.text.toString(), email.text.toString(), message.text.toString()
        )
            ?.enqueue(object : Callback<TermsResponse> {
                override fun onResponse(
                    call: Call<TermsResponse>,
                    response: Response<TermsResponse>
                ) {
                    hideProgressDialog()
                    // When the HTTP status is not successful, only the dialog is hidden; no toast
                    // is shown and the screen stays open.
                    if (response.isSuccessful) {
                        // A value of "1" means the server accepted the message: its data text is
                        // toasted and the screen closes. Any other value shows msg and keeps the
                        // form filled for another try.
                        if (response.body()?.value.equals("1")) {
                            CommonUtil.makeToast(mContext, response.body()?.data!!)
                            onBackPressed()
                        } else {
                            CommonUtil.makeToast(mContext, response.body()?.msg)
                        }
                    }
                }

                // Transport or conversion errors go to CommonUtil.handleException with the
                // activity context, and the progress dialog is hidden afterwards.
                override fun onFailure(call: Call<TermsResponse>, t: Throwable) {
                    CommonUtil.handleException(mContext, t)
                    t.printStackTrace()
                    hideProgressDialog()
                }

            })
    }
}
