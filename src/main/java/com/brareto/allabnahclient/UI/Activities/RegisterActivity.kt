/*
 * Runs a sign-up screen. It binds the form, lets the user pick an address through a location flow,
 * checks the fields in a fixed order and posts them to the SignUp service, then opens account
 * activation. A tap on the address field checks location permission and whether location is
 * available, then sends the user either to system settings or to LocationActivity. The
 * LocationActivity result fills location, lat and lng through onActivityResult. The checkbox opens
 * a dialog that loads terms text from the Terms service, and agreeing ticks it, which Register's
 * gate requires before sending.
 */
package com.brareto.allabnahclient.UI.Activities

import android.Manifest
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Build
import android.provider.Settings
import android.text.InputType
import android.util.Log
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog

import com.brareto.allabnahclient.Base.Parent_Activity
import com.brareto.allabnahclient.Client
import com.brareto.allabnahclient.GPS.GPSTracker
import com.brareto.allabnahclient.GPS.GpsTrakerListener
import com.brareto.allabnahclient.Models.TermsResponse
import com.brareto.allabnahclient.Models.UserResponse
import com.brareto.allabnahclient.Network.Service
import com.brareto.allabnahclient.R
import com.brareto.allabnahclient.Uitls.CommonUtil
import com.brareto.allabnahclient.Uitls.DialogUtil
import com.brareto.allabnahclient.Uitls.PermissionUtils
import com.google.firebase.iid.FirebaseInstanceId
import com.google.gson.Gson


import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Receives GPSTracker callbacks as its GpsTrakerListener, because each tracker built in the
 * address handler is given this activity as its listener.
 */
class RegisterActivity : Parent_Activity(), GpsTrakerListener {


    lateinit var phone: EditText
    lateinit var name: EditText
    lateinit var email: EditText
    lateinit var address: TextView
    lateinit var password: EditText
    lateinit var view: ImageView
    lateinit var confirm_password: EditText
    lateinit var view1: ImageView
    lateinit var forgot_pass: CheckBox
    lateinit var register: Button
    lateinit var login: LinearLayout
    /**
     * These three start as empty strings and only onActivityResult replaces them, so a sign-up
     * sent before any location is picked carries empty lat and lng.
     */
    var lat = ""
    var lng = ""
    var location = ""
    /**
     * Holds the Firebase token read when the screen starts, or the one the async listener later
     * delivers; Register reads whatever value is here at the moment it runs.
     */
    var deviceID = ""


    /**
     * Created anew on every tap of the address field, and only read inside that handler after the
     * assignment.
     */
    internal lateinit var gps: GPSTracker
    var mAlertDialog: AlertDialog? = null
    /**
     * Set by onStartTracker; until then, onTrackerSuccess never hides the progress dialog.
     */
    internal var startTracker: Boolean = false

    /**
     * Hides the progress only after the tracker has reported a start and neither coordinate equals
     * 0.0; for example, a fix of lat 0.0 and lng 31.2 leaves the dialog as it is.
     */
    override fun onTrackerSuccess(lat: Double?, lng: Double?) {
        if (startTracker && lat != 0.0 && lng != 0.0) {
            hideProgressDialog()
        }
    }

    override fun onStartTracker() {
        startTracker = true
    }

    override fun getLayoutResource(): Int {
        return R.layout.activity_register
    }

    /**
     * Binds every view before any listener is attached, since all the handlers below read these
     * lateinit fields.
     */
    override fun initializeComponents() {
        // The token can still be missing on a first launch; it is then filled in once Firebase
        // issues it, and until then no device ID is sent.
        deviceID = FirebaseInstanceId.getInstance().token ?: ""
        // Registered with this activity, so Firebase drops the listener when the activity stops; a
        // token delivered later overwrites the one read just above.
        FirebaseInstanceId.getInstance().instanceId.addOnSuccessListener(this) { deviceID = it.token }

        phone = findViewById(R.id.phone)
        name = findViewById(R.id.name)
        email = findViewById(R.id.email)
        address = findViewById(R.id.address)
        password = findViewById(R.id.password)
        view = findViewById(R.id.view)
        confirm_password = findViewById(R.id.confirm_password)
        view1 = findViewById(R.id.view1)
        forgot_pass = findViewById(R.id.forgot_pass)
        register = findViewById(R.id.register)
        login = findViewById(R.id.login)
        login.setOnClickListener {
            // Opens the login screen without finishing this one, so back returns to the partly
            // filled form.
            startActivity(Intent(this, LoginActivity::class.java))
        }
        address.setOnClickListener {
            // Passing this activity as the listener routes the tracker's onStartTracker and
            // onTrackerSuccess calls back into this class.
            gps = GPSTracker(mContext, this)

            // When canMakeSmores passes, location permissions are checked first; otherwise the
            // handler goes straight to the location availability check further down.
            if (PermissionUtils.canMakeSmores(Build.VERSION_CODES.LOLLIPOP_MR1)) {
                // Both fine and coarse location must be granted; if either is missing, the
                // permission path runs.
                if (!PermissionUtils.hasPermissions(
                        mContext,
                        Manifest.permission.ACCESS_FINE_LOCATION
                    ) || !PermissionUtils.hasPermissions(
                        mContext,
                        Manifest.permission.ACCESS_COARSE_LOCATION
                    )
                ) {
                    CommonUtil.PrintLogE("Permission not granted")
                    // requestPermissions exists only from API 23, so on older versions this branch
                    // only logs.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // The handler then returns without starting a lookup, so the user has to
                        // tap the address field again to reach the granted path.
                        requestPermissions(PermissionUtils.GPS_PERMISSION, 800)
                        Log.e("GPS", "1")
                    }
                } else {


                    gps.getLocation()
                    if (!gps.canGetLocation()) {

                        // With location off, the dialog sends the user to system location settings
                        // under request code 300. On return, onActivityResult sees no "result"
                        // extra and keeps the address.
                        mAlertDialog =
                            DialogUtil.showAlertDialog(mContext,
                                getString(R.string.gps_detecting),
                                DialogInterface.OnClickListener { dialogInterface, i ->
                                    mAlertDialog?.dismiss()
                                    startActivityForResult(
                                        Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS),
                                        300
                                    )
                                })

                    } else {
                        val intent = Intent(this, LocationActivity::class.java)
                        // Request code 1. onActivityResult does not check the code; it only looks
                        // for the "result" extra.
                        startActivityForResult(intent, 1)
                        Log.e("GPS", "2")
                    }
                }


            } else {

                // Same availability check as the granted path above, with no permission step
                // before it.
                gps.getLocation()
                if (!gps.canGetLocation()) {

                    mAlertDialog =
                        DialogUtil.showAlertDialog(mContext,
                            getString(R.string.gps_detecting),
                            DialogInterface.OnClickListener { dialogInterface, i ->
                                mAlertDialog?.dismiss()
                                startActivityForResult(
                                    Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS),
                                    300
                                )
                            })

                } else {
                    Log.e("GPS", "3")
                    val intent = Intent(this, LocationActivity::class.java)
                    startActivityForResult(intent, 1)
                }
            }

        }
        // toggle between visible text and hidden password
        view.setOnClickListener {
            // An inputType of TYPE_CLASS_TEXT with no variation means the password is showing
            // and this click masks it again. Any other value, including the masked state, switches
            // it to visible plain text.
            if (password.inputType == InputType.TYPE_CLASS_TEXT) {
                password.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
            } else {
                password.inputType = InputType.TYPE_CLASS_TEXT
            }
        }
        view1.setOnClickListener {
            // Same toggle as the password field. Visible is the plain text class, hidden is the
            // class combined with the password variation.
            if (confirm_password.inputType == InputType.TYPE_CLASS_TEXT) {
                confirm_password.inputType =
                    InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
            } else {
                confirm_password.inputType = InputType.TYPE_CLASS_TEXT
            }
        }
        // The checks run in order: phone present, phone exactly 10 characters, name, email
        // present, email format, address, password present, password length with 6, confirm
        // present. Each check is nested inside the previous one, so the first failure stops the
        // chain. For example, a 9-digit phone stops at the exact-length check and nothing later is
        // evaluated.
        register.setOnClickListener {
            if (!CommonUtil.checkEditError(phone, getString(R.string.phone_number))) {
                if (!CommonUtil.checkExactLength(
                        phone,
                        getString(R.string.phone_length),
                        10
                    )
                ) {
                    if (!CommonUtil.checkEditError(
                            name,
                            getString(R.string.enter_name)
                        )
                    ) {
                        if (!CommonUtil.checkEditError(
                                email,
                                getString(R.string.enter_email)
                            )
                        ) {
                            // Unlike the checks around it, this call is not negated, so a true
                            // result means the email passed.
                            if (CommonUtil.isEmailValid(
                                    email,
                                    getString(R.string.correct_email)
                                )
                            ) {

                                if (!CommonUtil.checkTextError(
                                        address,
                                        getString(R.string.enter_address)
                                    )
                                ) {

                                    if (!CommonUtil.checkEditError(
                                            password,
                                            getString(R.string.enter_password)
                                        )
                                    ) {
                                        if (!CommonUtil.checkLength(
                                                password, getString(R.string.password_length), 6
                                            )
                                        ) {
                                            if (!CommonUtil.checkEditError(
                                                    confirm_password,
                                                    getString(R.string.enter_password)
                                                )
                                            ) {

                                                // The raw texts are compared exactly, so a trailing
                                                // space in only one field counts as a mismatch and
                                                // Register is not called.
                                                if (password.text.toString() !=
                                                    confirm_password.text.toString()
                                                ) {
                                                    CommonUtil.makeToast(
                                                        mContext,
                                                        getString(R.string.password_not_match)
                                                    )
                                                } else if (!forgot_pass.isChecked()) {
                                                    CommonUtil.makeToast(
                                                        mContext,
                                                        getString(R.string.raed_accept)
                                                    )


                                                } else {
                                                    // Reached only when every field check passes, both
                                                    // passwords match and the checkbox is ticked.
                                                    Register()
                                                }


                                            }
                                        }

                                    }

                                }

                            }
                        }

                    }

                }

            }
        }

        forgot_pass.setOnClickListener {
            // A plain Dialog stretched to the full window with no title, built fresh on each tap
            // of the checkbox.
            val dialog = Dialog(mContext)
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.window!!.setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            dialog.setCancelable(true)
            dialog.setContentView(R.layout.dialog_terms)
            val terms = dialog.findViewById<TextView>(R.id.terms)
            val agree = dialog.findViewById<Button>(R.id.agree)
            val cancel = dialog.findViewById<ImageView>(R.id.cancel)
            // The progress stays up until either callback below hides it.
            showProgressDialog(getString(R.string.please_wait))
            val call = Client.getClient()?.create(Service::class.java)?.Terms(mLanguagePrefManager.appLanguage)
            call?.enqueue(object : Callback<TermsResponse> {
                override fun onFailure(call: Call<TermsResponse>, t: Throwable) {
                    CommonUtil.handleException(mContext, t)
                    t.printStackTrace()
                    hideProgressDialog()
                }

                override fun onResponse(call: Call<TermsResponse>, response: Response<TermsResponse>) {
                    hideProgressDialog()
                    // A non-2xx response only hides the progress, so the terms view keeps whatever
                    // the layout shows.
                    if (response.isSuccessful) {

                        // Kotlin's nullable equals returns false for a null body or value, so
                        // those cases fall into the else branch.
                        if (response.body()?.value.equals("1")) {
                            terms.text = response.body()?.data
                        } else {
                            // A null body or msg shows the connection error.
                            CommonUtil.makeToast(mContext, response.body()?.msg)

                        }
                    }
                }

            })
            // The only path in this dialog that sets the checkbox to ticked; cancel just closes
            // it.
            agree.setOnClickListener {
                dialog.dismiss()
                forgot_pass.isChecked = true

            }
            cancel.setOnClickListener {

                dialog.dismiss()


            }
            // The dialog appears at once while the request is still in flight, so the terms text
            // fills in later.
            dialog.show()
        }


    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Passed on to the parent class before this activity reads its own result.
        super.onActivityResult(requestCode, resultCode, data)
        // Any result Intent without a "result" extra, including a null one from a cancelled screen
        // or the settings return (code 300), keeps the location chosen before.
        if (data?.getStringExtra("result") != null) {
            location = data.getStringExtra("result").toString()
            lat = data.getStringExtra("lat").toString()
            lng = data.getStringExtra("lng").toString()
            // The field shows the picked location text, which the address check in the register
            // handler then reads.
            address.text = location
        }

    }

    /**
     * Sends the form values, the stored coordinates, the current deviceID and the fixed platform
     * string "android" as one sign-up call. Every value is read at the moment the call is built.
     */
    fun Register() {
        showProgressDialog(this.getString(R.string.please_wait))
        val call: Call<UserResponse>? = Client.getClient()?.create(Service::class.java)?.SignUp(
            phone.text.toString(),
            name.text.toString(),
            email.text.toString(),
            address.text.toString(),
            lat,
            lng,
            password.text.toString(),
            deviceID,
            "android"
        )
        call?.enqueue(object : Callback<UserResponse> {
            override fun onFailure(
                call: Call<UserResponse?>,
                t: Throwable
            ) {
                CommonUtil.handleException(mContext, t)
                t.printStackTrace()
                hideProgressDialog()
                // Serializes the Throwable with Gson so the error log carries its fields as JSON.
                Log.e("error", Gson().toJson(t))

            }

            override fun onResponse(
                call: Call<UserResponse?>,
                response: Response<UserResponse?>
            ) {
                hideProgressDialog()
                if (response.isSuccessful) {
                    if (response.body()?.value.equals("1")) {
                        // On value "1", the body's data goes to ActivateAccountActivity under
                        // "user". finish then removes this form from the back stack.
                        var intent = Intent(this@RegisterActivity, ActivateAccountActivity::class.java)
                        intent.putExtra("user", response.body()?.data)
                        startActivity(intent)
                        finish()
                    } else {
                        // Same rule as the terms call: a value other than "1" shows the server
                        // message, or the connection error when there is none.
                        CommonUtil.makeToast(mContext, response.body()?.msg)

                    }
                }
            }

        })
    }

}
