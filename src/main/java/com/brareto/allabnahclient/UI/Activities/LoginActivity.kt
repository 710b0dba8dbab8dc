/*
 * Runs the sign-in screen: initializeComponents binds the views, keeps deviceID current from
 * Firebase and wires each button, while SignIn posts the phone, password and deviceID through the
 * Retrofit Service and routes by the reply. A reply value of "1" for a user_type of "user" stores
 * the user in mSharedPrefManager and opens MainActivity, "3" opens ActivateAccountActivity, and
 * other values show a toast. Visitors skip the request and enter MainActivity with the login
 * status set to false. Shared state is deviceID, the views and the preference managers inherited
 * from Parent_Activity.
 */
package com.brareto.allabnahclient.UI.Activities

import android.content.Intent
import android.text.InputType
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.brareto.allabnahclient.Base.Parent_Activity
import com.brareto.allabnahclient.Client
import com.brareto.allabnahclient.Models.UserResponse
import com.brareto.allabnahclient.Network.Service
import com.brareto.allabnahclient.R
import com.brareto.allabnahclient.Uitls.CommonUtil
import com.google.firebase.iid.FirebaseInstanceId


import maes.tech.intentanim.CustomIntent

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class LoginActivity : Parent_Activity() {
    lateinit var register: LinearLayout
    lateinit var login: Button
    lateinit var phone: EditText
    /**
     * Written by initializeComponents and the Firebase success listener, and read by SignIn each
     * time a request is built.
     */
    var deviceID = ""
    lateinit var password: EditText
    /**
     * Tapping it flips the password field between masked and plain input types.
     */
    lateinit var view: ImageView
    lateinit var visitor: Button
    lateinit var forgot_pass: TextView
    override fun getLayoutResource(): Int {
        return R.layout.activity_login
    }

    override fun initializeComponents() {
        // The token can still be missing on a first launch; it is then filled in once Firebase
        // issues it, and until then no device ID is sent.
        deviceID = FirebaseInstanceId.getInstance().token ?: ""
        FirebaseInstanceId.getInstance().instanceId.addOnSuccessListener(this) { deviceID = it.token }
        CustomIntent.customType(this, "bottom-to-up")
        register = findViewById(R.id.register)
        login = findViewById(R.id.login)
        phone = findViewById(R.id.phone)
        password = findViewById(R.id.password)
        view = findViewById(R.id.view)
        visitor = findViewById(R.id.visitor)
        forgot_pass = findViewById(R.id.forgot_pass)

        register.setOnClickListener {
            startActivity(Intent(this, RegisterActivity::class.java))
        }
        forgot_pass.setOnClickListener {
            startActivity(Intent(this, ForgotPassActivity::class.java))
        }
        login.setOnClickListener {
            // The && short-circuits, so the password is checked only once the phone check returns
            // false, and SignIn runs only when both return false.
            if (!CommonUtil.checkEditError(phone, getString(R.string.enter_phone)) &&
                    !CommonUtil.checkEditError(password, getString(R.string.enter_password))) {


                SignIn()
            }

        }
        // Toggles between showing and hiding the password text
        view.setOnClickListener {
            // Only an inputType of exactly TYPE_CLASS_TEXT counts as shown; any other value, the
            // masked one set below included, switches to plain text on the next tap.
            if (password.inputType == InputType.TYPE_CLASS_TEXT) {
                password.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
            } else {
                password.inputType = InputType.TYPE_CLASS_TEXT
            }
        }
        visitor.setOnClickListener {
            // Unlike a successful login, this path calls no finish(), so back returns to this
            // screen; the extras match those sent after sign-in.
            mSharedPrefManager!!.setLoginStatus(false)
            val intent = Intent(this, MainActivity::class.java)
            intent.putExtra("type", "normal")
            intent.putExtra("tax", 0)
            intent.putExtra("delivery", 0.0f)
            startActivity(intent)
        }
    }

    fun SignIn() {
        // The dialog is dismissed in both Retrofit callbacks, whatever the outcome.
        showProgressDialog(getString(R.string.please_wait))
        Client.getClient()?.create(Service::class.java)
                ?.Login(mLanguagePrefManager!!.appLanguage, phone.text.toString(), password.text.toString(), deviceID, "android")
                ?.enqueue(object : Callback<UserResponse> {
                    override fun onFailure(call: Call<UserResponse>, t: Throwable) {
                        CommonUtil.handleException(mContext, t)
                        t.printStackTrace()
                        hideProgressDialog()

                    }

                    override fun onResponse(call: Call<UserResponse>, response: Response<UserResponse>) {
                        // Dismissed before any branch, so a non-successful HTTP status only closes
                        // the dialog and shows nothing.
                        hideProgressDialog()
                        if (response.isSuccessful) {
                            // A null body or value matches neither "1" nor "3", so it falls
                            // through to the last branch.
                            if (response.body()?.value.equals("1")) {
                                // Accounts of any other user_type are refused with a toast and
                                // stay on this screen, with no login status or user data stored.
                                if (response.body()?.data?.user_type.equals("user")) {
                                    mSharedPrefManager!!.setLoginStatus(true)
                                    mSharedPrefManager!!.setUserData(response.body()?.data!!)
                                    startActivity(Intent(this@LoginActivity, MainActivity::class.java)
                                            .putExtra("type", "normal")
                                            .putExtra("tax", 0).putExtra("delivery", 0.0f)
                                    )
                                    // Finishing removes the login screen from the back stack, so
                                    // back from MainActivity does not return here.
                                    finish()

                                } else {
                                    CommonUtil.makeToast(mContext, getString(R.string.not_user))
                                }
                            } else if (response.body()?.value.equals("3")) {
                                if (response.body()?.data?.user_type.equals("user")) {
                                    val intent = Intent(this@LoginActivity, ActivateAccountActivity::class.java)
                                    // The user goes on as a Serializable extra; a null data passes
                                    // through as a null extra.
                                    intent.putExtra("user", response.body()?.data)
                                    startActivity(intent)
                                    // The login screen is closed here too, so the activation
                                    // screen replaces it in the back stack.
                                    finish()
                                } else {
                                    CommonUtil.makeToast(mContext, getString(R.string.not_user))
                                }
                            } else {
                                // Any other value shows the server's msg, or the connection
                                // error if the body or msg is null.
                                CommonUtil.makeToast(mContext, response.body()?.msg)
                            }
                        }
                    }

                })
    }
}
