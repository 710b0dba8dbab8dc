/*
 * Builds the account screen: it binds the menu rows of fragment_my_account, links each row to an
 * activity or an action, and shows the stored user's avatar, name and email when the user is
 * logged in. initializeComponents does all of the setup and ends by starting getData, whose
 * response fills phone for the WhatsApp row. The profile, orders, wallet and favourites rows open
 * their screens only when the shared-preference login flag is true; otherwise they show a
 * login-first toast. Logout calls the server and, on success, clears preferences and the offline
 * cart held in cartModelOfflines by a LiveData observer, closes the cart database and returns to
 * the splash screen.
 */
package com.brareto.allabnahclient.UI.Fragments

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.app.ActivityCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.brareto.allabnahclient.Base.BaseFragment
import com.brareto.allabnahclient.Cart.AllCartViewModel
import com.brareto.allabnahclient.Cart.CartDataBase
import com.brareto.allabnahclient.Cart.CartModelOffline
import com.brareto.allabnahclient.Client
import com.brareto.allabnahclient.Models.TermsResponse
import com.brareto.allabnahclient.Network.Service
import com.brareto.allabnahclient.R
import com.brareto.allabnahclient.UI.Activities.AboutAppActivity
import com.brareto.allabnahclient.UI.Activities.ContactUsActivity
import com.brareto.allabnahclient.UI.Activities.FavouritesActivity
import com.brareto.allabnahclient.UI.Activities.FollowUsActivity
import com.brareto.allabnahclient.UI.Activities.OrdersActivity
import com.brareto.allabnahclient.UI.Activities.PrivacyPolicyActivity
import com.brareto.allabnahclient.UI.Activities.ProfileActivity
import com.brareto.allabnahclient.UI.Activities.QuestionsActivity
import com.brareto.allabnahclient.UI.Activities.SplashActivity
import com.brareto.allabnahclient.UI.Activities.TermsOfSaleActivity
import com.brareto.allabnahclient.UI.Activities.WalletActivity
import com.brareto.allabnahclient.Uitls.CommonUtil
import com.brareto.allabnahclient.Uitls.PermissionUtils
import com.bumptech.glide.Glide
import com.google.firebase.iid.FirebaseInstanceId
import de.hdodenhof.circleimageview.CircleImageView
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AccountFragment : BaseFragment() {


    lateinit var about_app: LinearLayout
    lateinit var Privacy_policy: LinearLayout
    lateinit var Frequently_asked_questions: LinearLayout
    lateinit var terms_of_sale: LinearLayout
    lateinit var call_us: LinearLayout
    lateinit var follow_us: LinearLayout
    lateinit var share_app: LinearLayout
    lateinit var logout: LinearLayout
    lateinit var image: CircleImageView
    lateinit var name: TextView
    lateinit var email: TextView
    lateinit var orders: LinearLayout
    lateinit var wallet: LinearLayout
    lateinit var favourite: LinearLayout
    lateinit var profile: LinearLayout
    lateinit var whats: LinearLayout
    private var allCartViewModel: AllCartViewModel? = null
    /**
     * Latest copy of the offline cart, replaced on each emission of the view model's allCart
     * LiveData; it starts empty, so a logout before the first emission passes an empty list to
     * deleteItems.
     */
    internal var cartModelOfflines: List<CartModelOffline> = ArrayList()
    internal lateinit var cartModels: LiveData<List<CartModelOffline>>
    internal lateinit var cartDataBase: CartDataBase
    /**
     * WhatsApp contact number from getData; it stays empty until that request returns value "1".
     */
    var phone: String=""
    /**
     * Set from the Firebase instance-ID token; toString is applied to a possibly null token, so a
     * missing token becomes the text "null".
     */
    var deviceID:String=""

    companion object {

        /**
         * Creates the fragment with an empty argument bundle; nothing in this class reads
         * arguments.
         */
        fun newInstance(): AccountFragment {

            val args = Bundle()

            val fragment = AccountFragment()
            fragment.setArguments(args)
            return fragment
        }
    }


    /**
     * Layout id handed to BaseFragment through the overridden property.
     */
    override val layoutResource: Int get() {
        return R.layout.fragment_my_account
    }

    override fun initializeComponents(view: View) {
        deviceID = FirebaseInstanceId.getInstance().token.toString()

        about_app = view.findViewById(R.id.about_app)
        profile =view.findViewById(R.id.profile)
        Privacy_policy = view.findViewById(R.id.Privacy_policy)
        Frequently_asked_questions = view.findViewById(R.id.Frequently_asked_questions)

        // The database handle comes from mContext, which is force-unwrapped, so this must run
        // while the fragment has a context.
        cartDataBase = CartDataBase.getDataBase(mContext!!)
        allCartViewModel = ViewModelProviders.of(this).get(AllCartViewModel::class.java)
        cartModels = allCartViewModel!!.allCart

        allCartViewModel = ViewModelProviders.of(this).get(AllCartViewModel::class.java)
        // The observer is tied to the fragment's lifecycle, so cartModelOfflines updates only
        // while the fragment is at least started and stops updating once it is destroyed.
        allCartViewModel!!.allCart.observe(this, Observer { cartModels -> cartModelOfflines = cartModels })

        terms_of_sale = view.findViewById(R.id.terms_of_sale)
        whats = view.findViewById(R.id.whats)
        call_us = view.findViewById(R.id.call_us)
        follow_us = view.findViewById(R.id.follow_us)
        share_app = view.findViewById(R.id.share_app)
        logout = view.findViewById(R.id.logout)

        about_app.setOnClickListener {
            startActivity(Intent(activity, AboutAppActivity::class.java))
        }
        Privacy_policy.setOnClickListener {
            startActivity(Intent(activity, PrivacyPolicyActivity::class.java))
        }
        terms_of_sale.setOnClickListener {
            startActivity(Intent(activity, TermsOfSaleActivity::class.java))
        }
        share_app.setOnClickListener {
            CommonUtil.ShareApp(mContext!!)
        }
        call_us.setOnClickListener {
            startActivity(Intent(activity, ContactUsActivity::class.java))
        }
        follow_us.setOnClickListener {
            startActivity(Intent(activity, FollowUsActivity::class.java))
        }
        Frequently_asked_questions.setOnClickListener {
            startActivity(Intent(activity, QuestionsActivity::class.java))
        }
        // Profile access depends on the login flag; loginStatus is force-unwrapped, so a null flag
        // throws instead of counting as logged out.
        profile.setOnClickListener {
            if (mSharedPrefManager!!.loginStatus!!) {
                startActivity(Intent(activity, ProfileActivity::class.java))
            } else {
                CommonUtil.makeToast(mContext!!,getString(R.string.login_first))

            }
        }


        image = view.findViewById(R.id.image)
        name = view.findViewById(R.id.name)
        email = view.findViewById(R.id.email)
        orders = view.findViewById(R.id.orders)
        wallet = view.findViewById(R.id.wallet)
        favourite = view.findViewById(R.id.fav)


        // The header is filled from stored user data; a logged-out user gets an empty name and
        // email, and the image keeps whatever the layout sets.
        if (mSharedPrefManager!!.loginStatus!!) {
            Glide.with(mContext!!).load(mSharedPrefManager.getUserData().getAvatar()).into(image)
            name.setText(mSharedPrefManager.getUserData().getName())
            email.setText(mSharedPrefManager.getUserData().getEmail())
        } else {
            name.setText("")
            email.setText("")
        }
        //تواصل واتس

        getData()


        whats.setOnClickListener {
            // The first "0" in the string is replaced with "+966", so "0501234567" becomes
            // "+966501234567"; the replacement happens wherever that first zero sits, and an empty
            // phone stays empty.
            openWhatsAppConversationUsingUri(mContext!!,phone.replaceFirst("0", "+966"),"")

        }
        // A logged-in user goes through the server logout; otherwise the user is sent to
        // SplashActivity and the host activity is finished, so Back does not return here.
        logout.setOnClickListener {
            if (mSharedPrefManager!!.loginStatus!!) {
logout()
            }else{
                CommonUtil.makeToast(mContext!!,getString(R.string.login_first))
                startActivity(Intent(activity, SplashActivity::class.java))
                activity?.finish()
            }
        }
        orders.setOnClickListener {
            if (mSharedPrefManager!!.loginStatus!!) {
                startActivity(Intent(activity, OrdersActivity::class.java))
            }else{
                CommonUtil.makeToast(mContext!!,getString(R.string.login_first))
            }
        }
        wallet.setOnClickListener {
            if (mSharedPrefManager!!.loginStatus!!) {
                startActivity(Intent(activity, WalletActivity::class.java))
            }else{
                CommonUtil.makeToast(mContext!!,getString(R.string.login_first))
            }
        }
        favourite.setOnClickListener {
            if (mSharedPrefManager!!.loginStatus!!) {
                startActivity(Intent(activity, FavouritesActivity::class.java))
            }else{
                CommonUtil.makeToast(mContext!!,getString(R.string.login_first))
            }
        }
    }

    /**
     * Sends the user id, the stored device id, the platform "android" and the app language to
     * Service.logOut, with a progress dialog shown until a response or failure arrives.
     */
    fun logout() {
        showProgressDialog(getString(R.string.please_wait))
        val retrofit = Client.getClient()
        val service = retrofit?.create(Service::class.java)
        val call = service?.logOut(mSharedPrefManager!!.getUserData().getId()!!,mSharedPrefManager.getUserData().getDevice_id()!!,"android", mLanguagePrefManager.appLanguage!!)
        call?.enqueue(object : Callback<TermsResponse> {
            override fun onResponse(call: Call<TermsResponse>, response: Response<TermsResponse>) {
                hideProgressDialog()
                if (response.isSuccessful) {
                    // Only value "1" counts as success and any other value shows the server's msg;
                    // a non-2xx HTTP response only hides the dialog.
                    if (response.body()?.value==("1")) {
                        // The local session is cleared first, then the observed cart rows go to
                        // deleteItems, and only after that is the cart database closed; the
                        // success toast text comes from the response's data field.
                        mSharedPrefManager!!.setLoginStatus(false)
                        mSharedPrefManager.Logout()
                        allCartViewModel!!.deleteItems(cartModelOfflines)

                        CartDataBase.closeDataBase()
                        CommonUtil.makeToast(mContext!!, response.body()!!.getData()!!)
                        startActivity(Intent(activity, SplashActivity::class.java))
                        activity!!.finish()
                    } else {
                        CommonUtil.makeToast(mContext!!,  response.body()!!.getMsg()!!)
                    }
                }

            }

            // Network errors go to CommonUtil.handleException, and the dialog is hidden here as
            // well, so it does not stay open after a failed call.
            override fun onFailure(call: Call<TermsResponse>, t: Throwable) {
                CommonUtil.handleException(mContext!!, t)
                t.printStackTrace()
                hideProgressDialog()
            }
        })
    }

    /**
     * ACTION_DIAL opens the dialer with the number pre-filled, for example "tel:0123", and the
     * user still has to press call.
     */
    internal fun callnumber(number: String) {
        val intent = Intent(Intent.ACTION_DIAL)
        intent.data = Uri.parse("tel:$number")
        mContext!!.startActivity(intent)
    }

    /**
     * When PermissionUtils.canMakeSmores returns true for LOLLIPOP_MR1 and CALL_PHONE is not
     * granted, API 23 or higher gets a permission request with code 300 and no dialing in this
     * call, while lower levels do nothing. If the permission is granted, or canMakeSmores returns
     * false, it dials directly.
     */
    fun callNumberWithPermission(number: String) {
        if (PermissionUtils.canMakeSmores(Build.VERSION_CODES.LOLLIPOP_MR1)) {
            if (!PermissionUtils.hasPermissions(mContext, Manifest.permission.CALL_PHONE)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // mContext is cast to Activity for the request, so the fragment's context must
                    // be an Activity here.
                    ActivityCompat.requestPermissions(mContext as Activity, PermissionUtils.CALL_PHONE, 300)
                }
            } else {
                callnumber(number)
            }
        } else {
            callnumber(number)
        }
    }


    /**
     * Fetches the contact number from Service.WhatsApp behind a progress dialog; the number
     * arrives asynchronously, so a tap on the WhatsApp row before the response uses an empty
     * phone.
     */
    fun getData() {
        showProgressDialog(getString(R.string.please_wait))
        val retrofit = Client.getClient()
        val service = retrofit?.create(Service::class.java)
        val call = service?.WhatsApp()
        call?.enqueue(object : Callback<TermsResponse> {
            override fun onResponse(call: Call<TermsResponse>, response: Response<TermsResponse>) {
                hideProgressDialog()
                if (response.isSuccessful) {
                    if (response.body()?.value==("1")) {
                        // The response's data field carries the number itself.
                        phone = response.body()!!.getData()!!
                    } else {
                        CommonUtil.makeToast(
                            mContext!!,
                            response.body()!!.getMsg()!!
                        )
                    }
                }

            }

            override fun onFailure(call: Call<TermsResponse>, t: Throwable) {
                CommonUtil.handleException(mContext!!, t)
                t.printStackTrace()
                hideProgressDialog()
            }
        })
    }
    /**
     * Builds a WhatsApp send link with numberWithCountryCode as phone and message as text, both
     * inserted as given, and opens it with ACTION_VIEW on the given context, so the link goes to
     * whichever app handles it.
     */
    fun openWhatsAppConversationUsingUri(
        context: Context,
        numberWithCountryCode: String,
        message: String
    ) {

        val uri =
            Uri.parse("https://api.whatsapp.com/send?phone=$numberWithCountryCode&text=$message")

        val sendIntent = Intent(Intent.ACTION_VIEW, uri)

        context.startActivity(sendIntent)
    }

}
