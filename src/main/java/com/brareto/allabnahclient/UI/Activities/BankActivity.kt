/*
 * Shows the bank account details passed in the intent, lets the user attach one receipt image, and
 * uploads a bank transfer payment. initializeComponents reads the intent extras, fills the labels
 * and wires the clicks. The image click opens the Pix picker with request code 100, and
 * onActivityResult keeps the first returned path in imageBasePath. The confirm click validates the
 * two fields and the image label, then calls Transfer, which sends a multipart request. A response
 * value of "1" moves on to BackToMainActivity.
 */
package com.brareto.allabnahclient.UI.Activities

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Build
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView

import com.brareto.allabnahclient.Base.Parent_Activity
import com.brareto.allabnahclient.Client
import com.brareto.allabnahclient.Models.BanksModel
import com.brareto.allabnahclient.Models.BaseResponse
import com.brareto.allabnahclient.Network.Service
import com.brareto.allabnahclient.R
import com.brareto.allabnahclient.Uitls.CommonUtil
import com.brareto.allabnahclient.Uitls.PermissionUtils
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

class BankActivity : Parent_Activity() {
    lateinit var title: TextView
    lateinit var online: RadioButton
    lateinit var bank: RadioButton
    lateinit var account_num: TextView
    lateinit var bank_name_: TextView
    lateinit var Account_Holder_Name: TextView
    lateinit var bank_name: EditText
    lateinit var holder_name: EditText
    lateinit var iban: TextView
    lateinit var image: TextView
    lateinit var confirm: Button
    /**
     * Stays null until the picker returns a result; confirm passes it to Transfer only after the
     * image label check passes.
     */
    private var imageBasePath: String? = null
    /**
     * Read from the "id" extra, with 0 as the default. It is forwarded to PayActivity and sent to
     * Pay.
     */
    var id: Int = 0
    lateinit var back: ImageView
    lateinit var banksModel: BanksModel
    lateinit var amoun: TextView
    /**
     * Read from the "amount" extra, with 0F as the default. It is displayed and sent as toString
     * text, so 150 becomes "150.0".
     */
    var amount: Float = 0F
    /**
     * Holds the paths from the last picker result. It is fed back into options as the pre-selected
     * URLs.
     */
    internal var returnValue: ArrayList<String>? = ArrayList()
    /**
     * Request code 100 must match the check in onActivityResult. Count 1 is why only index 0 of
     * the result is read.
     */
    internal var options=Options.init()
            .setRequestCode(100)
            .setCount(1)
            .setFrontfacing(false)
            .setImageQuality(ImageQuality.HIGH)
            .setPreSelectedUrls(returnValue)
            .setScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
            .setPath("/pix/images");
    override fun initializeComponents() {
        id = intent.getIntExtra("id",0)
        amount = intent.getFloatExtra("amount",0F)
        // The cast throws if the "bank" extra is absent or is not a BanksModel, so callers must
        // always supply it.
        banksModel = intent.getSerializableExtra("bank") as BanksModel
        bank_name_ = findViewById(R.id.bank_name_)
        Account_Holder_Name = findViewById(R.id.Account_Holder_Name)
        iban = findViewById(R.id.iban)
        title = findViewById(R.id.title)
        back = findViewById(R.id.back)
        online = findViewById(R.id.online)
        bank = findViewById(R.id.bank)
        amoun = findViewById(R.id.amount)
        account_num = findViewById(R.id.account_num)
        holder_name = findViewById(R.id.holder_name)
        bank_name = findViewById(R.id.bank_name)
        image = findViewById(R.id.image)
        confirm = findViewById(R.id.confirm)
        title.setText(getString(R.string.Bank_payment))
        amoun.setText(amount.toString())
        Account_Holder_Name.setText(banksModel.account_name)
        bank_name_.setText(banksModel.name_bank)
        account_num.setText(banksModel.account_number)
        iban.setText(banksModel.iban_number)
        // Opens MainActivity with type "normal", tax 0 and delivery 0F, then finishes this screen.
        back.setOnClickListener {
            val intent = Intent(this,MainActivity::class.java)
            intent.putExtra("type","normal")
            intent.putExtra("tax",0)
            intent.putExtra("delivery",0F)
            startActivity(intent)
            finish()
        }
        // Switching to online payment hands id and amount to PayActivity and closes this screen.
        online.setOnClickListener {
            val intent = Intent(this, PayActivity::class.java)
            intent.putExtra("id",id)
            intent.putExtra("amount",amount)
            startActivity(intent)
            finish()
        }
        image.setOnClickListener {
            // Devices up to LOLLIPOP_MR1 skip the runtime permission check and open the picker
            // directly.
            if (PermissionUtils.canMakeSmores(Build.VERSION_CODES.LOLLIPOP_MR1)) {
                // All three of CAMERA, READ_EXTERNAL_STORAGE and WRITE_EXTERNAL_STORAGE must be
                // held before the picker opens.
                if (PermissionUtils.hasPermissions(
                        mContext,
                        Manifest.permission.CAMERA
                    )
                    &&
                    PermissionUtils.hasPermissions(
                        mContext,
                        Manifest.permission.READ_EXTERNAL_STORAGE
                    ) && PermissionUtils.hasPermissions(
                        mContext,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    )
                ) {

                    Pix.start(this, options)

                    CommonUtil.PrintLogE("Permission is granted before")
                } else {
                    CommonUtil.PrintLogE("Permission not granted")
                    // requestPermissions exists only from API 23 (M), hence the version check.
                    // Code 400 identifies this request.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        requestPermissions(
                            PermissionUtils.IMAGE_PERMISSIONS,
                            400
                        )
                    }
                }
            } else {
                CommonUtil.PrintLogE("SDK minimum than 23")
                Pix.start(this, options)
            }

        }
        // Transfer runs only when every check returns false. The && short-circuits, so the first
        // failing check stops the ones after it.
        confirm.setOnClickListener {
            if (!CommonUtil.checkEditError(holder_name,getString(R.string.enter_account_holder)) &&
                    !CommonUtil.checkEditError(bank_name,getString(R.string.enter_bank_name))&&
                    !CommonUtil.checkTextError(image,getString(R.string.attach_image))){
                Transfer(imageBasePath!!)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Result of the Pix image picker
        if (requestCode == 100 && resultCode == Activity.RESULT_OK && data != null){
            returnValue = data!!.getStringArrayListExtra(Pix.IMAGE_RESULTS)
            options.setPreSelectedUrls(returnValue)
            // Only the first path is kept, because options allows a single image.
            imageBasePath = returnValue!![0]
            if (imageBasePath!= null){
                image.text = getString(R.string.image_attached)
            }
        }
    }
    override fun getLayoutResource(): Int {
        return R.layout.activity_bank_transfer
    }
    fun Transfer(path: String){
        showProgressDialog(getString(R.string.please_wait))
        val file = File(path)
        val requestFile = RequestBody.create(MediaType.parse("*/*"), file)
        val fileToUpload =
            MultipartBody.Part.createFormData("image", file.name, requestFile)

        val service = Client.getClient()?.create(Service::class.java)
        // The arguments are the app language, the stored user's id, this screen's id, the literal
        // 1, the amount as text, the typed bank name and holder name, and the image part.
        val call = service?.Pay(mLanguagePrefManager.getAppLanguage(),mSharedPrefManager.getUserData().id!!,id,1
            ,amount.toString(),bank_name.text.toString(),holder_name.text.toString(),fileToUpload)
        call?.enqueue(object : Callback<BaseResponse> {
            // Reports the error through CommonUtil, prints the stack trace, and closes the
            // progress dialog.
            override fun onFailure(call: Call<BaseResponse>, t: Throwable) {
                CommonUtil.handleException(mContext, t)
                t.printStackTrace()
                hideProgressDialog()

            }

            override fun onResponse(call: Call<BaseResponse>, response: Response<BaseResponse>) {
                // The dialog is hidden first, so it closes whatever the response holds.
                hideProgressDialog()
                if (response.isSuccessful) {
                    // Only a body value of "1" counts as success; any other value shows the server
                    // message, or the connection error when there is none.
                    if (response?.body()?.value.equals("1")) {
                        // On success, opens BackToMainActivity and finishes this screen.
                        val intent = Intent(this@BankActivity, BackToMainActivity::class.java)
                        startActivity(intent)
                        finish()
                    } else {
                        CommonUtil.makeToast(mContext, response.body()?.msg)
                    }

                }

            }
        })
    }
}
