/*
 * Collects delivery details for an order whose bricks, item count, tax and prices arrive as intent
 * extras, then posts the order and hands off to payment. City and district are picked from server
 * lists shown in a ListDialog. The shared `selected` flag, set by whichever text view was tapped,
 * tells onItemClick which list the clicked position indexes. The map location comes back from
 * LocationActivity through onActivityResult. After a successful order it opens PayActivity, then
 * deletes the observed cart rows and closes the cart database.
 */
package com.brareto.allabnahclient.UI.Activities

import android.content.Intent
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModelProviders

import com.brareto.allabnahclient.Base.Parent_Activity
import com.brareto.allabnahclient.Cart.AllCartViewModel
import com.brareto.allabnahclient.Cart.CartDataBase
import com.brareto.allabnahclient.Cart.CartModelOffline
import com.brareto.allabnahclient.Client
import com.brareto.allabnahclient.Listeners.OnItemClickListener
import com.brareto.allabnahclient.Models.BrickModel
import com.brareto.allabnahclient.Models.FavResponse
import com.brareto.allabnahclient.Models.ListModel
import com.brareto.allabnahclient.Models.ListResponse
import com.brareto.allabnahclient.Network.Service
import com.brareto.allabnahclient.R
import com.brareto.allabnahclient.UI.Views.ListDialog
import com.brareto.allabnahclient.Uitls.CommonUtil
import com.google.gson.Gson

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CompleteDeliveryActivity : Parent_Activity(), OnItemClickListener {
    lateinit var title: TextView
    lateinit var back: ImageView
    /**
     * Kept current by the LiveData observer in initializeComponents, so Add deletes exactly the
     * rows last emitted; it stays empty until the first emission.
     */
    internal var cartModelOfflines: List<CartModelOffline> = ArrayList()
    var total: Float = 0.toFloat()
    lateinit var listDialog: ListDialog
    /**
     * 0 means the open dialog lists cities and 1 means districts; each click listener sets it
     * before its request starts, and onItemClick reads it.
     */
    var selected = 0
    lateinit var city: TextView
    lateinit var previous_address: TextView
    lateinit var district: TextView
    lateinit var street: EditText
    lateinit var name: EditText
    lateinit var phone: EditText
    /**
     * Zero stands for no city chosen; the district listener checks it before loading regions.
     */
    var city_id = 0
    /**
     * lat and lng are filled only from the LocationActivity result and are sent unchanged in the
     * order request.
     */
    var lat = ""
    var lng = ""
    lateinit var location: TextView
    var address = ""
    var brickModels = ArrayList<BrickModel>()
    lateinit var complete: Button
    /**
     * Set only by onItemClick, and read by Add when it builds the request.
     */
    lateinit var cityModel: ListModel
    var citiesModels = ArrayList<ListModel>()
    var regionsModels = ArrayList<ListModel>()
    var num = 0
    var delivery_price = 0f
    var tax = 0
    var final_total = 0f
    lateinit var regionModel: ListModel
    private var allCartViewModel: AllCartViewModel? = null
    internal lateinit var cartModels: LiveData<List<CartModelOffline>>
    lateinit var cartOffline: CartModelOffline
    internal lateinit var cartDataBase: CartDataBase

    /**
     * The position indexes citiesModels or regionsModels, whichever the last successful request
     * stored, according to `selected`.
     */
    override fun onItemClick(view: View, position: Int) {
        listDialog.dismiss()
        if (selected == 0) {
            cityModel = citiesModels.get(position)
            city.text = cityModel.name
            // Throws if the chosen city has a null id.
            city_id = cityModel.id!!
            // A district belongs to one city, so a new city needs its district picked again.
            district.text = ""
        } else if (selected == 1) {
            regionModel = regionsModels.get(position)
            district.text = regionModel.name

        }
    }

    override fun getLayoutResource(): Int {
        return R.layout.activity_delivery_info
    }

    override fun initializeComponents() {
        // The cast throws if the "order" extra is missing, so the caller must always supply it.
        brickModels = intent.getSerializableExtra("order") as ArrayList<BrickModel>
        // Missing numeric extras fall back to zero, and that zero is what the order request sends.
        num = intent.getIntExtra("num", 0)
        tax = intent.getIntExtra("tax", 0)
        delivery_price = intent.getFloatExtra("delivery", 0f)
        total = intent.getFloatExtra("total", 0f)
        final_total = intent.getFloatExtra("final_total", 0f)
        Log.e("total", final_total.toString())
        Log.e("num", num.toString())
        Log.e("delivery", delivery_price.toString())
        Log.e("order", Gson().toJson(brickModels))
        title = findViewById(R.id.title)
        back = findViewById(R.id.back)
        title.setText(getString(R.string.Delivery_information))
        back.setOnClickListener {
            onBackPressed()
            finish()
        }

        // The cart LiveData is observed with this activity as lifecycle owner, so
        // cartModelOfflines updates only while the screen is active.
        cartDataBase = CartDataBase.getDataBase(mContext!!)
        allCartViewModel = ViewModelProviders.of(this).get(AllCartViewModel::class.java)
        cartModels = allCartViewModel!!.allCart
        allCartViewModel = ViewModelProviders.of(this).get(AllCartViewModel::class.java)
        allCartViewModel!!.allCart.observe(this, { cartModels -> cartModelOfflines = cartModels })

        city = findViewById(R.id.city)
        district = findViewById(R.id.district)
        street = findViewById(R.id.street)
        name = findViewById(R.id.name)
        phone = findViewById(R.id.phone)
        location = findViewById(R.id.location)
        previous_address = findViewById(R.id.previous_address)
        complete = findViewById(R.id.complete)
        city.setOnClickListener {
            selected = 0
            getCities()
        }
        district.setOnClickListener {
            selected = 1
            // Without a city id there is nothing to query, so the user is asked to choose a city
            // first.
            if (city_id == 0) {
                CommonUtil.makeToast(mContext, getString(R.string.choose_city))
            } else {
                getRegions(city_id)
            }


        }
        // Request code 1; onActivityResult reacts to any returned intent carrying a "result"
        // extra, whatever the codes.
        location.setOnClickListener { startActivityForResult(Intent(this, LocationActivity::class.java), 1) }
        complete.setOnClickListener {
            // The `||` chain stops at the first check that returns true, so only that field is
            // flagged before returning. The phone is checked against an exact length of 10.
            if (CommonUtil.checkTextError(city, getString(R.string.enter_city)) ||
                    CommonUtil.checkTextError(district, getString(R.string.enter_district)) ||
                    CommonUtil.checkEditError(street, getString(R.string.enter_street)) ||
                    CommonUtil.checkEditError(name, getString(R.string.enter_name)) ||
                    CommonUtil.checkEditError(phone, getString(R.string.enter_phone)) ||
                    CommonUtil.checkExactLength(phone, getString(R.string.phone_length), 10) ||
                    CommonUtil.checkTextError(location, getString(R.string.choose_location)))
                return@setOnClickListener
            // The `!!` throws if the login status is null. A logged-out user goes to LoginActivity
            // and this screen finishes, so the entered details are lost.
            if (mSharedPrefManager.loginStatus!!) {
                Add()
            } else {
                startActivity(Intent(this, LoginActivity::class.java))
                finish()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // If "lat" or "lng" is absent, calling toString on the null value yields the text "null",
        // and that text is sent.
        if (data?.getStringExtra("result") != null) {
            address = data?.getStringExtra("result").toString()
            lat = data?.getStringExtra("lat").toString()
            lng = data?.getStringExtra("lng").toString()
            location.setText(address)
        }
    }

    /**
     * Each tap fetches the list again. Every callback path hides the progress dialog, but an
     * unsuccessful HTTP status shows nothing else.
     */
    fun getCities() {
        showProgressDialog(getString(R.string.please_wait))
        val retrofit = Client.getClient()
        val service = retrofit?.create(Service::class.java)
        val call = service?.Cities(mLanguagePrefManager.appLanguage)
        call?.enqueue(object : Callback<ListResponse>{
            override fun onFailure(call: Call<ListResponse>, t: Throwable) {
                CommonUtil.handleException(mContext, t)
                t.printStackTrace()
                hideProgressDialog()
            }

            override fun onResponse(call: Call<ListResponse>, response: Response<ListResponse>) {
                hideProgressDialog()
                if (response.isSuccessful) {
                    // A body value of "1" marks success; any other value shows the server's msg as
                    // a toast.
                    if (response.body()?.value.equals("1")) {
                        // Replacing the list before building the dialog keeps onItemClick
                        // positions in step with what is shown. The `!!` throws if data is null.
                        citiesModels = response.body()?.data!!
                        listDialog = ListDialog(mContext, this@CompleteDeliveryActivity, citiesModels, getString(R.string.city))
                        listDialog.show()
                    } else {
                        CommonUtil.makeToast(mContext, response.body()?.msg)
                    }
                }
            }

        })
    }

    /**
     * Works like getCities but is filtered by the given city id, and stores its result in
     * regionsModels.
     */
    fun getRegions(id: Int) {
        showProgressDialog(getString(R.string.please_wait))
        val retrofit = Client.getClient()
        val service = retrofit?.create(Service::class.java)
        val call = service?.Regions(mLanguagePrefManager.appLanguage, id)
        call?.enqueue(object : Callback<ListResponse>{
            override fun onFailure(call: Call<ListResponse>, t: Throwable) {
                CommonUtil.handleException(mContext, t)
                t.printStackTrace()
                hideProgressDialog()
            }

            override fun onResponse(call: Call<ListResponse>, response: Response<ListResponse>) {
                hideProgressDialog()
                if (response.isSuccessful) {
                    if (response.body()?.value.equals("1")) {
                        regionsModels = response.body()?.data!!
                        listDialog = ListDialog(mContext, this@CompleteDeliveryActivity, regionsModels, getString(R.string.District))
                        listDialog.show()
                    } else {
                        CommonUtil.makeToast(mContext, response.body()?.msg)
                    }
                }
            }

        })
    }


    /**
     * Sends the bricks as a JSON string, the city and region ids, the form text and the location.
     * Prices go as strings and num as an int. Both selected models must already be set.
     */
    fun Add() {
        showProgressDialog(getString(R.string.please_wait))
        val retrofit = Client.getClient()
        val service = retrofit?.create(Service::class.java)
        // Throws if the stored user or either selected model has a null id.
        val call = service?.AddOrder(mLanguagePrefManager.appLanguage, mSharedPrefManager.getUserData().id!!, Gson().toJson(brickModels), cityModel.id!!,
                regionModel.id!!, street.text.toString(), name.text.toString(), phone.text.toString(), lat, lng,
                location.text.toString(), delivery_price.toString(), tax.toString(), total.toString(), num, final_total.toString())
        call?.enqueue(object : Callback<FavResponse>{
            override fun onFailure(call: Call<FavResponse>, t: Throwable) {
                CommonUtil.handleException(mContext, t)
                t.printStackTrace()
                hideProgressDialog()
            }

            override fun onResponse(call: Call<FavResponse>, response: Response<FavResponse>) {
                hideProgressDialog()
                if (response.isSuccessful) {
                    if (response.body()?.value.equals("1")) {
                        // On success the order id from the response and final_total are passed to
                        // PayActivity.
                        val intent = Intent(this@CompleteDeliveryActivity, PayActivity::class.java)
                        intent.putExtra("id", response.body()?.data)
                        intent.putExtra("amount", final_total)
                        startActivity(intent)
                        finish()
                        // These calls still run after finish(), because finish() only schedules
                        // the activity's teardown. Rows come from the latest observed snapshot, so
                        // rows added after that emission stay in the cart.
                        allCartViewModel!!.deleteItems(cartModelOfflines)
                        CartDataBase.closeDataBase()

                    } else {
                        CommonUtil.makeToast(mContext,response.body()?.msg)
                    }
                }
            }

        })
    }


}
