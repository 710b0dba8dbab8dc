/*
 * Collects a four-digit activation code across four single-character fields and sends it, with the
 * user's id and the app language, to the server to verify the account. When the server answers
 * with value "1", it opens the login screen. The user model comes from the serializable "user"
 * intent extra in initializeComponents, which must run before Activate or Resend because both read
 * userModel.id. Text watchers move focus from field four toward field one, and the next button
 * joins the fields in that same order. Both network calls show a progress dialog that every
 * callback path hides.
 */
package com.brareto.allabnahclient.UI.Activities

import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.brareto.allabnahclient.Base.Parent_Activity
import com.brareto.allabnahclient.Client
import com.brareto.allabnahclient.Models.TermsResponse
import com.brareto.allabnahclient.Models.UserModel
import com.brareto.allabnahclient.Models.UserResponse
import com.brareto.allabnahclient.Network.Service
import com.brareto.allabnahclient.R
import com.brareto.allabnahclient.Uitls.CommonUtil

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The lateinit fields are usable only after initializeComponents has assigned them; reading one
 * earlier throws.
 */
class ActivateAccountActivity: Parent_Activity() {

    lateinit var back:ImageView
    lateinit var four:EditText
    lateinit var three:EditText
    lateinit var two:EditText
    lateinit var one:EditText
    lateinit var next:Button
    lateinit var resend:TextView
    lateinit var userModel: UserModel

    override fun initializeComponents() {
        // The non-null cast fails at once if the "user" extra is absent or holds another type, so
        // this screen cannot open without a UserModel.
        userModel = intent.getSerializableExtra("user") as UserModel
        back = findViewById(R.id.back)
        one = findViewById(R.id.one)
        two = findViewById(R.id.two)
        three = findViewById(R.id.three)
        four = findViewById(R.id.four)
        next = findViewById(R.id.next)

        resend=findViewById(R.id.resend)

        back.setOnClickListener {
            onBackPressed()
            finish()
        }
        // Puts the cursor at the start of each field.
        one.setSelection(0)
        two.setSelection(0)
        three.setSelection(0)
        four.setSelection(0)

        // Digits are entered from the fourth field back to the first
        four.requestFocus()
        four.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            // afterTextChanged runs on any edit, including a deletion, so clearing field four also
            // moves focus on to field three.
            override fun afterTextChanged(p0: Editable?) {
                three.requestFocus()
            }
        })

        three.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun afterTextChanged(p0: Editable?) {
                two.requestFocus()
            }
        })

        two.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun afterTextChanged(p0: Editable?) {
                one.requestFocus()
            }
        })

        // The && chain stops at the first checkEditError call that returns true, so the fields
        // after it are not checked on that click and no request is sent.
        next.setOnClickListener {
            if (!CommonUtil.checkEditError(one, getString(R.string.activation_code))&&!CommonUtil.checkEditError(two, getString(R.string.activation_code)
                )&&!CommonUtil.checkEditError(three, getString(R.string.activation_code))&&!CommonUtil.checkEditError(four, getString(R.string.activation_code))){
                // Joins the fields in entry order: four=1, three=2, two=3 and one=4 give the code
                // "1234".
                val id=four.text.toString()+three.text.toString()+two.text.toString()+one.text.toString()
                Activate(id)
            }
        }

        resend.setOnClickListener { Resend() }


    }

    fun Activate(code:String) {
        showProgressDialog(getString(R.string.please_wait))
        val retrofit=Client.getClient()
        if (retrofit!=null){
            val service=retrofit.create(Service::class.java)
            if (service!=null){
                // userModel.id must be non-null here, or the !! throws before any request is made.
                val activate: Call<UserResponse>? = service.CheckCode(userModel.id!!,code,mLanguagePrefManager.appLanguage)

                activate?.enqueue(object : Callback<UserResponse> {
                    override fun onFailure(call: Call<UserResponse>, t: Throwable) {
                        hideProgressDialog()
                        CommonUtil.handleException(mContext, t)
                        t.printStackTrace()
                    }

                    override fun onResponse(call: Call<UserResponse>, response: Response<UserResponse>) {
                        hideProgressDialog()
                        if (response.isSuccessful){
                            // Only value "1" counts as success; any other value shows the server's
                            // msg as a toast.
                            if (response.body()?.value=="1") {
                                startActivity(Intent(this@ActivateAccountActivity, LoginActivity::class.java))
                                // Finishing removes this screen from the back stack, so pressing
                                // back on the login screen does not return here.
                                finish()
                            }
                            else{
                                CommonUtil.makeToast(mContext,response.body()?.msg)
                            }

                        }

                    }

                })
            }
        }
    }

    /**
     * Asks the server to send a new code for userModel.id; it reuses the same progress dialog as
     * Activate.
     */
    fun Resend() {
        showProgressDialog(getString(R.string.please_wait))
        val retrofit=Client.getClient()
        if (retrofit!=null){
            val service=retrofit.create(Service::class.java)
            if (service!=null){
                val resend: Call<TermsResponse>? = service.ReSend(userModel.id!!,mLanguagePrefManager.appLanguage)

                resend?.enqueue(object : Callback<TermsResponse> {
                    override fun onFailure(call: Call<TermsResponse>, t: Throwable) {
                        CommonUtil.handleException(mContext, t)
                        t.printStackTrace()
                        hideProgressDialog()
                    }

                    override fun onResponse(call: Call<TermsResponse>, response: Response<TermsResponse>) {
                        hideProgressDialog()
                        if (response.isSuccessful){
                            // Both branches show the server's msg, so the user sees the same toast
                            // whatever the value field holds.
                            if (response.body()?.value=="1") {
                                CommonUtil.makeToast(mContext,response.body()?.msg)
                            }
                            else{
                                CommonUtil.makeToast(mContext,response.body()?.msg)
                            }

                        }

                    }

                })
            }
        }
    }

    /**
     * Supplies the layout that holds the views initializeComponents looks up by id.
     */
    override fun getLayoutResource(): Int {
        return R.layout.activity_activate_account
    }
}
