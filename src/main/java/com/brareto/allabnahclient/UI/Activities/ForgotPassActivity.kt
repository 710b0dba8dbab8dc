/*
 * Asks for a phone number to start password recovery and sends it, with the app language, to the
 * forgot-password service. The next button validates the field before ForgotPass runs. The
 * response callback moves on to NewPasswordActivity only when the server returns value "1" and the
 * returned account's user_type is "user". Otherwise it shows a toast.
 */
package com.brareto.allabnahclient.UI.Activities

import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView

import com.brareto.allabnahclient.Base.Parent_Activity
import com.brareto.allabnahclient.Client
import com.brareto.allabnahclient.Models.UserResponse
import com.brareto.allabnahclient.Network.Service
import com.brareto.allabnahclient.R
import com.brareto.allabnahclient.Uitls.CommonUtil


import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ForgotPassActivity : Parent_Activity() {

    lateinit var back:ImageView
    lateinit var phone:EditText
    lateinit var next:Button
    override fun initializeComponents() {
        back = findViewById(R.id.back)
        phone = findViewById(R.id.phone)
        next = findViewById(R.id.next)

        back.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Opens LoginActivity without finishing this one, so this screen stays in the back
                // stack.
                startActivity(Intent(this@ForgotPassActivity,LoginActivity::class.java))

            }
        })
        next.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // When CommonUtil.checkEditError returns true for the phone field, the click stops
                // here and no request is sent.
                if (CommonUtil.checkEditError(phone,
                        getString(R.string.enter_phone))
                ) return
                ForgotPass()

            }
        })
    }

    override fun getLayoutResource(): Int {
        return R.layout.activity_forgot_pass
    }
    /**
     * Sends the trimmed-free phone text as typed, plus the stored app language. Both callbacks
     * hide the progress dialog, and on failure the throwable goes to CommonUtil.handleException.
     */
    fun ForgotPass() {
        showProgressDialog(getString(R.string.please_wait))
        Client.getClient()?.create(Service::class.java)
            ?.ForGot(phone.text.toString(),mLanguagePrefManager.appLanguage)
            ?.enqueue(object :
            Callback<UserResponse> {
            override fun onFailure(call: Call<UserResponse>, t: Throwable) {
                CommonUtil.handleException(mContext, t)
                t.printStackTrace()
                hideProgressDialog()
            }

            override fun onResponse(
                call: Call<UserResponse>,
                response: Response<UserResponse>
            ) {
                hideProgressDialog()
                // A non-successful HTTP response only hides the dialog; no message is shown.
                if (response.isSuccessful) {
                    // Calling equals on a nullable value gives false for a null body, so a
                    // successful response without a body also goes to the toast branch.
                    if (response.body()?.value.equals("1")) {
                        if (response.body()?.data?.user_type.equals("user")){
                            val intent = Intent(this@ForgotPassActivity,NewPasswordActivity::class.java)
                            // The returned user data travels under the "data" key. This screen is
                            // finished, so going back from the next screen does not return here.
                            intent.putExtra("data",response.body()?.data)
                            startActivity(intent)
                            finish()
                        }else{
                            CommonUtil.makeToast(mContext,getString(R.string.not_user))
                        }
                    } else {
                        CommonUtil.makeToast(mContext, response.body()?.msg)
                    }
                }
            }
        })
    }
}
