/*
 * Shows and edits the signed-in user's profile. On setup it loads the profile from the server,
 * fills the fields, and wires handlers for picking an avatar, choosing an address, saving edits
 * and changing the password. getData, upLoad and update each call Service with the stored user id,
 * and a reply whose value is "1" goes through SetData and is written back to mSharedPrefManager.
 * onActivityResult routes by request code: 100 is the Pix picker, whose single path is previewed
 * and uploaded, and any other code is read as a location result that sets address, lat and lng,
 * which update later sends.
 */
package com.brareto.allabnahclient.UI.Activities

import android.Manifest
import android.app.Dialog
import android.content.Intent
import android.os.Build
import android.text.InputType
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.brareto.allabnahclient.Base.Parent_Activity
import com.brareto.allabnahclient.Client
import com.brareto.allabnahclient.Models.BaseResponse
import com.brareto.allabnahclient.Models.UserModel
import com.brareto.allabnahclient.Models.UserResponse
import com.brareto.allabnahclient.Network.Service
import com.brareto.allabnahclient.R
import com.brareto.allabnahclient.Uitls.CommonUtil
import com.brareto.allabnahclient.Uitls.PermissionUtils
import com.bumptech.glide.Glide
import com.fxn.pix.Options
import com.fxn.pix.Pix
import com.fxn.utility.ImageQuality

import java.io.File

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The view fields are lateinit and bound only in initializeComponents, so any handler or network
 * callback that touches them must run after that method has bound them.
 */
class ProfileActivity : Parent_Activity(){
    /**
     * Local path of the last picked image, taken from the Pix result and passed straight to
     * upLoad.
     */
    private var ImageBasePath: String? = null
    lateinit var back : ImageView
    lateinit var image : ImageView
    lateinit var name: EditText
    lateinit var email: EditText
    lateinit var phone: EditText
    lateinit var address: TextView
    lateinit var edit: Button
    lateinit var change_pass: Button
    /**
     * Given to options as the pre-selected list when the field initializers run; reassigning this
     * field in onActivityResult does not change the list that options was given.
     */
    internal var returnValue: java.util.ArrayList<String> = java.util.ArrayList()
    /**
     * Request code 100 is the value onActivityResult checks for, and a count of 1 is why only
     * index 0 of the returned list is read there.
     */
    internal var options = Options.init()
        .setRequestCode(100) //Request code for activity results
        .setCount(1) //Number of images to restict selection count
        .setFrontfacing(false) //Front Facing camera on start
        .setImageQuality(ImageQuality.HIGH) //Image Quality
        .setPreSelectedUrls(returnValue)
        .setScreenOrientation(Options.SCREEN_ORIENTATION_PORTRAIT)
        .setPath("/pix/images") //Custom Path For image Storage
    /**
     * Binds every view before starting getData, because its asynchronous callback fills those
     * views through SetData.
     */
    override fun initializeComponents() {
        back = findViewById(R.id.back)
        image = findViewById(R.id.image)
        phone = findViewById(R.id.phone)
        name = findViewById(R.id.name)
        email = findViewById(R.id.email)
        address = findViewById(R.id.address)
        edit = findViewById(R.id.edit)
        change_pass = findViewById(R.id.change_pass)
        // Calls onBackPressed and then finish.
        back.setOnClickListener {
            onBackPressed()
            finish()
        }
        getData()
        address.setOnClickListener {
            // Request code 1 does not match the Pix code 100, so its result falls into the else
            // branch of onActivityResult that reads the chosen location.
            startActivityForResult(Intent(this, LocationActivity::class.java), 1)
        }
        image.setOnClickListener {
            // canMakeSmores(LOLLIPOP_MR1) gates the runtime-permission path; below it Pix starts
            // straight away because permissions are granted at install time.
            if (PermissionUtils.canMakeSmores(Build.VERSION_CODES.LOLLIPOP_MR1)) {
                // All three permissions must already be held; if any one is missing, the picker is
                // not opened and permissions are requested instead.
                if ((PermissionUtils.hasPermissions(
                        mContext,
                        Manifest.permission.CAMERA
                    ) &&
                            PermissionUtils.hasPermissions(
                                mContext!!,
                                Manifest.permission.READ_EXTERNAL_STORAGE
                            ) &&
                            PermissionUtils.hasPermissions(
                                mContext!!,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE
                            ))
                ) {
                    // The picker returns its paths to onActivityResult under the request code set
                    // in options.
                    Pix.start(
                        this,
                        options
                    )
                    CommonUtil.PrintLogE("Permission is granted before")
                } else {
                    CommonUtil.PrintLogE("Permission not granted")
                    // requestPermissions is an API 23 method, hence this check; on older versions
                    // this branch only logs.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        requestPermissions(
                            PermissionUtils.IMAGE_PERMISSIONS,
                            400
                        )
                    }
                }
            } else {
                CommonUtil.PrintLogE("SDK minimum than 23")
                Pix.start(
                    this,
                    options
                )
            }
        }
        // Each check helper must return false for the chain to continue, while isEmailValid is
        // used without negation and must return true, so a badly formed email stops the save.
        edit.setOnClickListener {
            // Validation stops at the first failing check: phone must be non-empty and pass
            // checkExactLength with 10, then name, email (non-empty and well formed) and address are
            // checked, and update runs only when all pass.
            if (!CommonUtil.checkEditError(
                    phone,
                    getString(R.string.phone_number)
                ) && !CommonUtil.checkExactLength(
                    phone,
                    getString(R.string.phone_length),
                    10
                ) && !CommonUtil.checkEditError(
                    name,
                    getString(R.string.enter_name)
                ) && !CommonUtil.checkEditError(
                    email,
                    getString(R.string.enter_email)
                )&& CommonUtil.isEmailValid(
                    email,
                    getString(R.string.correct_email)
                )&& !CommonUtil.checkTextError(
                    address,
                    getString(R.string.enter_address)
                )
            ) {
                // Sends the current field texts together with the lat and lng held by the
                // activity.
                update()
            }
        }
    // Each tap builds a fresh full-screen, cancelable dialog, so field contents from an earlier
    // dialog are not kept.
    change_pass.setOnClickListener {
     val    dialog = Dialog(mContext)
        dialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val window = dialog!!.window
        window!!.setLayout(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.MATCH_PARENT
        )
        dialog!!.setCancelable(true)
        // The content view must be set before the findViewById calls below, since all those views
        // come from dialog_change_password.
        dialog!!.setContentView(R.layout.dialog_change_password)
        val old_pass = dialog!!.findViewById<EditText>(R.id.old_pass)
        val new_pass = dialog!!.findViewById<EditText>(R.id.new_pass)
        val confirm_password = dialog!!.findViewById<EditText>(R.id.confirm_pass)
        val view = dialog!!.findViewById<ImageView>(R.id.view)
        val view1 = dialog!!.findViewById<ImageView>(R.id.view1)
        val view2 = dialog!!.findViewById<ImageView>(R.id.view2)
        val confirm = dialog!!.findViewById<Button>(R.id.confirm)
    // Each eye icon toggles its field between plain text and hidden password
    view?.setOnClickListener {
        // An inputType of TYPE_CLASS_TEXT alone means the field is currently visible;
        // the click hides it again, and any other value, including the initial password type,
        // makes it visible.
        if (old_pass?.inputType == InputType.TYPE_CLASS_TEXT) {
            old_pass?.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
        } else {
            old_pass?.inputType = InputType.TYPE_CLASS_TEXT
        }
    }
        // Same visibility toggle as above, applied to the new password field.
        view1?.setOnClickListener {
            if (new_pass?.inputType == InputType.TYPE_CLASS_TEXT) {
                new_pass?.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
            } else {
                new_pass?.inputType = InputType.TYPE_CLASS_TEXT
            }
        }
        // Same visibility toggle, applied to the confirm password field.
        view2?.setOnClickListener {
            if (confirm_password?.inputType == InputType.TYPE_CLASS_TEXT) {
                confirm_password?.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
            } else {
                confirm_password?.inputType = InputType.TYPE_CLASS_TEXT
            }
        }
        confirm?.setOnClickListener {
            // Checks in order that the old password is filled, the new one is filled and passes
            // checkLength with 6, and the confirm field is filled; the first failure stops the
            // rest.
            if (!CommonUtil.checkEditError(old_pass, getString(R.string.old_password)) && !CommonUtil.checkEditError(new_pass, getString(R.string.new_password))&& !CommonUtil.checkLength(new_pass, getString(R.string.password_length), 6) &&
                !CommonUtil.checkEditError(confirm_password, getString(R.string.confirm_password))) {
                // A mismatch only marks the confirm field with an error and sends no request.
                if (new_pass!!.text.toString() != confirm_password!!.text.toString()) {
                    confirm_password!!.error = getString(R.string.password_not_match)
                } else {
                    showProgressDialog(getString(R.string.please_wait))
                    // The confirm value is compared only on the device; the request carries the
                    // app language, the stored user id and the old and new passwords.
                    val call: Call<BaseResponse>? = Client.getClient()?.create(Service::class.java)?.resetPassword(mLanguagePrefManager!!.getAppLanguage(), mSharedPrefManager!!.getUserData().id!!,
                        old_pass!!.text.toString(),new_pass!!.text.toString())
                    call?.enqueue(object : Callback<BaseResponse> {
                        // On a network failure the dialog stays open with its fields intact, so
                        // the user can try again.
                        override fun onFailure(call: Call<BaseResponse>, t: Throwable) {
                            CommonUtil.handleException(mContext!!, t)
                            t.printStackTrace()
                            hideProgressDialog()
                        }

                        override fun onResponse(
                            call: Call<BaseResponse>,
                            response: Response<BaseResponse>
                        ) {
                            // The progress dialog is hidden before the body is inspected, so it
                            // closes on every response, including non-2xx ones, which show nothing
                            // further.
                            hideProgressDialog()
                            if (response.isSuccessful) {
                                // The server signals success with value "1" even on HTTP 2xx; any
                                // other value is treated as a rejection and its msg is shown,
                                // or the connection error when there is none.
                                if (response.body()?.value.equals("1")) {
                                    CommonUtil.makeToast(mContext!!, response.body()?.msg)
                                    // On success the dialog closes; on rejection it stays open for
                                    // another attempt.
                                    if (dialog != null) {
                                        dialog!!.dismiss()
                                    }

                                } else {
                                    CommonUtil.makeToast(mContext!!, response.body()?.msg)
                                }
                            }
                        }
                    })

                }
            }
        }
        // Shown only after every listener is attached.
        dialog!!.show()

}
    }

    /**
     * Copies the model into the views and into lat and lng; both coordinates are read with !!, so
     * the model is expected to carry them.
     */
    fun SetData(userModel: UserModel){
        Glide.with(mContext).load(userModel.avatar).into(image!!)
        phone.setText(userModel.phone)
        name.setText(userModel.name)
        email.setText(userModel.email)
        address.setText(userModel.address)
        lat = userModel.lat!!
        lng = userModel.lng!!
    }
    /**
     * Fetches the profile for the stored user id, shows a progress dialog during the call, and on
     * value "1" both displays the result and replaces the cached user.
     */
    fun getData() {
        showProgressDialog(getString(R.string.please_wait))
        val call: Call<UserResponse>? =
            Client.getClient()?.create(Service::class.java)?.getProfile(mSharedPrefManager.getUserData().id!!)
        call?.enqueue(object : Callback<UserResponse> {
            override fun onFailure(call: Call<UserResponse>, t: Throwable) {
                CommonUtil.handleException(mContext!!, t)
                t.printStackTrace()
                hideProgressDialog()
            }

            override fun onResponse(
                call: Call<UserResponse>,
                response: Response<UserResponse>
            ) {
                hideProgressDialog()
                if (response.isSuccessful) {
                    if (response.body()?.value.equals("1")) {
                        SetData(response.body()?.data!!)
                        // Writing the fresh model back keeps the cached user, whose id the other
                        // requests read, in step with the server.
                        mSharedPrefManager.setUserData(response.body()?.data!!)
                    }else{
                        CommonUtil.makeToast(mContext!!, response.body()?.msg)
                    }
                }
            }
        })
    }

    override fun getLayoutResource(): Int {
        return R.layout.activity_profile
    }
   /**
    * Start empty and are filled by SetData or a location result; update sends whatever they hold
    * at that moment.
    */
   var lat = ""
    var lng = ""
    var location = ""
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 100) {
            // Any result other than RESULT_CANCELED is treated as a pick, and the path list is
            // read with !!, so a missing list throws.
            if (resultCode != RESULT_CANCELED) {
                returnValue = data?.getStringArrayListExtra(Pix.IMAGE_RESULTS)!!
                ImageBasePath = returnValue[0]
                // The local file is previewed right away, before the upload finishes, and the
                // upload starts without further confirmation.
                Glide.with(mContext).load(ImageBasePath).into(image)
                ImageBasePath?.let { upLoad(it) }
            }
        } else {
            // An intent without a "result" extra, or no intent at all, keeps location, lat and
            // lng, so a backed-out picker leaves the loaded address in place.
            if (data?.getStringExtra("result") != null) {
                // The chosen address is shown in the field and the coordinates replace those
                // loaded from the profile, so the next save sends them.
                location = data?.getStringExtra("result").toString()
                 lat = data?.getStringExtra("lat").toString()
                 lng = data?.getStringExtra("lng").toString()
                address.setText(location)
            }
        }
    }
    /**
     * Uploads the file at path as a multipart part named "avatar" with the file's own name, along
     * with the stored user id and the app language.
     */
    fun upLoad(path:String){
        showProgressDialog(getString(R.string.please_wait))
        val image_file: File = File(path)
        // A wildcard media type leaves the content type unspecified for the server.
        val fileBody: RequestBody = RequestBody.create(
            MediaType.parse("*/*"),
            image_file
        )
        val file= MultipartBody.Part.createFormData("avatar", image_file.name, fileBody)
        val call: Call<UserResponse>? = Client.getClient()?.create(Service::class.java)?.UpdateImage(mSharedPrefManager.getUserData().id!!,mLanguagePrefManager.appLanguage!!,file)
        call?.enqueue(object : Callback<UserResponse> {
            override fun onFailure(call: Call<UserResponse>, t: Throwable) {
                CommonUtil.handleException(mContext!!, t)
                t.printStackTrace()
                hideProgressDialog()
            }

            override fun onResponse(
                call: Call<UserResponse>,
                response: Response<UserResponse>
            ) {
                hideProgressDialog()
                if (response.isSuccessful) {
                    // On value "1" the returned profile is shown and cached; any other value shows
                    // the server's msg and keeps the user on this screen.
                    if (response.body()?.value.equals("1")) {
                        SetData(response.body()?.data!!)
                        mSharedPrefManager.setUserData(response.body()?.data!!)
                        // A successful upload opens MainActivity with type "normal", tax 0 and
                        // delivery 0.0f, then finishes this activity, the same exit that update
                        // takes.
                        val intent = Intent(this@ProfileActivity, MainActivity::class.java)
                        intent.putExtra("type","normal")
                        intent.putExtra("tax",0)
                        intent.putExtra("delivery", 0.0f)
                        startActivity(intent)
                        this@ProfileActivity.finish()
                    }else{
                        CommonUtil.makeToast(mContext!!, response.body()?.msg)
                    }
                }
            }
        })
    }
    /**
     * Saves name, address text, lat, lng, phone and email for the stored user id; it is reached
     * only after the edit button's validation chain passes.
     */
    fun update(){
        showProgressDialog(getString(R.string.please_wait))
        val call: Call<UserResponse>? = Client.getClient()?.create(Service::class.java)?.update(mSharedPrefManager.getUserData().id!!,mLanguagePrefManager.appLanguage!!,name.text.toString()
        ,address.text.toString(),lat!!,lng!!,phone.text.toString(),email.text.toString())
        call?.enqueue(object : Callback<UserResponse> {
            override fun onFailure(call: Call<UserResponse>, t: Throwable) {
                CommonUtil.handleException(mContext!!, t)
                t.printStackTrace()
                hideProgressDialog()
            }

            override fun onResponse(
                call: Call<UserResponse>,
                response: Response<UserResponse>
            ) {
                hideProgressDialog()
                if (response.isSuccessful) {
                    // On value "1" the saved profile is shown and cached; any other value shows
                    // the server's msg instead.
                    if (response.body()?.value.equals("1")) {
                        SetData(response.body()?.data!!)
                        mSharedPrefManager.setUserData(response.body()?.data!!)
                        // After a saved edit the flow leaves this screen for MainActivity with the
                        // same extras as upLoad, so the user does not come back to a stale form.
                        val intent = Intent(this@ProfileActivity, MainActivity::class.java)
                        intent.putExtra("type","normal")
                        intent.putExtra("tax",0)
                        intent.putExtra("delivery", 0.0f)
                        startActivity(intent)
                        this@ProfileActivity.finish()
                    }else{
                        CommonUtil.makeToast(mContext!!, response.body()?.msg)
                    }
                }
            }
        })
    }
}
