/*
 * Lets a user set a new password using a verification code. The UserModel passed in the launching
 * intent supplies the id. The confirm button runs the field checks and compares the two passwords
 * before it calls NewPassword. When the server reports value "1", NewPassword moves to
 * LoginActivity and closes this screen. initializeComponents must run first, since it binds the
 * fields that NewPassword reads.
 */
package com.brareto.allabnahclient.UI.Activities

import android.content.Intent
import android.text.InputType
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView

import com.brareto.allabnahclient.Base.Parent_Activity
import com.brareto.allabnahclient.Client
import com.brareto.allabnahclient.Models.UserModel
import com.brareto.allabnahclient.Models.UserResponse
import com.brareto.allabnahclient.Network.Service
import com.brareto.allabnahclient.R
import com.brareto.allabnahclient.Uitls.CommonUtil

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class NewPasswordActivity : Parent_Activity() {
    lateinit var new_password: EditText
    lateinit var code:EditText
    lateinit var confirm_password:EditText
    lateinit var back: ImageView
    lateinit var view: ImageView
    lateinit var view1: ImageView
    lateinit var userModel: UserModel
    lateinit var confirm: Button

    override fun initializeComponents() {
        // The launching intent must carry a serializable UserModel under "data"; a missing or
        // different extra makes this cast throw before any view is bound.
        userModel = intent.getSerializableExtra("data") as UserModel
        code = findViewById(R.id.code)
        back = findViewById(R.id.back)
        back.setOnClickListener(View.OnClickListener {
            onBackPressed()
            finish()
        })
        new_password = findViewById(R.id.new_pass)
        confirm_password = findViewById(R.id.confirm_pass)
        view = findViewById(R.id.view)
        view1 = findViewById(R.id.view1)
        confirm = findViewById(R.id.confirm)
        code.setSelection(0)
        // Toggles the field between plain text and masked password
        view.setOnClickListener(View.OnClickListener {
            // Only an input type exactly equal to TYPE_CLASS_TEXT counts as visible; any other
            // value, including one with extra flags, is switched to plain text on the click.
            if (new_password.getInputType() == InputType.TYPE_CLASS_TEXT) {
                new_password.setInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD)
            } else {
                new_password.setInputType(InputType.TYPE_CLASS_TEXT)
            }
        })
        view1.setOnClickListener(View.OnClickListener {
            if (confirm_password.getInputType() == InputType.TYPE_CLASS_TEXT) {
                confirm_password.setInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD)
            } else {
                confirm_password.setInputType(InputType.TYPE_CLASS_TEXT)
            }
        })
        confirm.setOnClickListener(View.OnClickListener {
            // The && chain stops at the first CommonUtil call that returns true, so the comparison
            // below runs only when all four return false; the code check uses a literal label and
            // the length check is given 6.
            if (!CommonUtil.checkEditError(code,"\u0643\u0648\u062f \u0627\u0644\u062a\u062d\u0642\u0642")&&!CommonUtil.checkEditError(new_password,getString(R.string.new_password))
                &&!CommonUtil.checkLength(new_password,getString(R.string.password_length),6)&&!CommonUtil.checkEditError(confirm_password,getString(R.string.confirm_password)))
            // The comparison is exact and case-sensitive; a mismatch only sets an error on the
            // confirmation field and sends nothing.
            if(!new_password.text.toString().equals(confirm_password.text.toString())){
                confirm_password.setError(getString(R.string.password_not_match))
            } else{
                NewPassword()
            }

        })
    }
    /**
     * Sends the user id, new password, code and app language; the id is unwrapped with !!, so a
     * UserModel without an id throws here.
     */
    fun NewPassword() {
        showProgressDialog(getString(R.string.please_wait))
        Client.getClient()?.create(Service::class.java)
            ?.NewPass(userModel.id!!,new_password.text.toString(),code.text.toString(),mLanguagePrefManager.appLanguage)
            ?.enqueue(object : Callback<UserResponse> {
                override fun onFailure(call: Call<UserResponse>, t: Throwable) {
                    hideProgressDialog()
                    CommonUtil.handleException(mContext, t)
                    t.printStackTrace()

                }

                override fun onResponse(
                    call: Call<UserResponse>,
                    response: Response<UserResponse>
                ) {
                    hideProgressDialog()

                    // A non-2xx response only dismisses the dialog and shows no message.
                    if (response.isSuccessful) {

                        if (response.body()?.value.equals("1")) {
                            // A null body or msg shows the connection error.
                            CommonUtil.makeToast(mContext, response.body()?.msg)
                            // Finishing after starting LoginActivity removes this form from the
                            // back stack, so pressing back from login does not return here.
                            startActivity(Intent(this@NewPasswordActivity,LoginActivity::class.java))
                            finish()

                        } else {

                            CommonUtil.makeToast(mContext, response.body()?.msg)
                        }

                    }
                }
            })

    }

    override fun getLayoutResource(): Int {
        return R.layout.activity_new_pass
    }
}
