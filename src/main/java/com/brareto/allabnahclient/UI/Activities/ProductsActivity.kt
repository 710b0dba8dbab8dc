/*
 * Shows the items of one cart or order and its price breakdown, loaded from the server by the id
 * passed in the launching intent. initializeComponents reads the extras, binds the views, attaches
 * a ProductsAdapter over productsModels and then calls getData. getData sends the Carts request
 * and, on a "1" reply, fills the list and the five total fields. Tapping an item opens
 * ActivityOrderDetails, and for a "pending" type the done button opens PayActivity with the
 * intent's id and amount.
 */
package com.brareto.allabnahclient.UI.Activities

import android.content.Intent
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brareto.allabnahclient.Base.Parent_Activity
import com.brareto.allabnahclient.Client
import com.brareto.allabnahclient.Listeners.OnItemClickListener
import com.brareto.allabnahclient.Models.CategoryModel
import com.brareto.allabnahclient.Models.ProductsModel
import com.brareto.allabnahclient.Models.ProductsResponse
import com.brareto.allabnahclient.Network.Service
import com.brareto.allabnahclient.R
import com.brareto.allabnahclient.UI.Adapters.ProductsAdapter
import com.brareto.allabnahclient.Uitls.CommonUtil
import com.google.gson.Gson
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ProductsActivity : Parent_Activity(), OnItemClickListener {

    lateinit var title: TextView
    lateinit var back: ImageView
    lateinit var rv_recycle: RecyclerView
    lateinit var done: Button
    /**
     * Order id from the intent. It is sent to Carts and passed on to PayActivity, and stays 0 when
     * the extra is missing.
     */
    var id = 0
    var amount = 0.0f
    var type = ""
    lateinit var transportation_cast: TextView
    lateinit var added_tax: TextView
    lateinit var total_before_tax: TextView
    lateinit var total_after_tax: TextView
    lateinit var tax_value: TextView
    lateinit var delivery_before_tax: TextView
    lateinit var categoryModel: CategoryModel

    var productsModels: ArrayList<ProductsModel> = ArrayList()

    lateinit var linearLayoutManager: LinearLayoutManager
    lateinit var productsAdapter: ProductsAdapter

    /**
     * In either branch the tapped product's id goes to ActivityOrderDetails, using position as an
     * index into productsModels.
     */
    override fun onItemClick(view: View, position: Int) {
        if (type.equals("pending")) {
            val intent = Intent(this@ProductsActivity, ActivityOrderDetails::class.java)
            intent.putExtra("id", productsModels[position].id)
            startActivity(intent)
        } else {
            val intent = Intent(this@ProductsActivity, ActivityOrderDetails::class.java)
            intent.putExtra("id", productsModels[position].id)
            startActivity(intent)

        }

    }

    override fun getLayoutResource(): Int
        = R.layout.activity_products

    override fun initializeComponents() {
        id = intent.getIntExtra("id", 0)
        amount = intent.getFloatExtra("amount", 0f)
        // The caller must supply a "type" extra, because the !! throws a NullPointerException when
        // it is absent.
        type = intent.getStringExtra("type")!!
        title = findViewById(R.id.title)
        back = findViewById(R.id.back)
        rv_recycle = findViewById(R.id.products)
        done = findViewById(R.id.done)
        transportation_cast = findViewById(R.id.transportation_cast)
        added_tax = findViewById(R.id.added_tax)
        total_before_tax = findViewById(R.id.total_before_tax)
        total_after_tax = findViewById(R.id.total_after_tax)
        tax_value = findViewById(R.id.tax_value)
        delivery_before_tax = findViewById(R.id.delivery_before_tax)


        title.setText(getString(R.string.products))
        back.setOnClickListener { onBackPressed() }

        linearLayoutManager = LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false)
        // The adapter takes the same list held in productsModels, and its contents are replaced
        // through updateAll when data arrives.
        productsAdapter =
            ProductsAdapter(mContext, productsModels, R.layout.recycler_products)
        productsAdapter.setOnItemClickListener(this)

        rv_recycle.setLayoutManager(linearLayoutManager)
        rv_recycle.setAdapter(productsAdapter)

        // Only the exact string "pending" shows the pay button. Any other type hides it and
        // removes its space from the layout.
        if (type.equals("pending")) {
            done.visibility = View.VISIBLE
        } else
            done.visibility = View.GONE
        getData()
        // The amount forwarded here comes from the intent, not from the totals the server returns.
        done.setOnClickListener {
            var intent = Intent(this@ProductsActivity, PayActivity::class.java)
            intent.putExtra("id", id)
            intent.putExtra("amount", amount)
            startActivity(intent)
        }
    }


    /**
     * The progress dialog stays up until one of the two callbacks hides it.
     */
    fun getData() {
        showProgressDialog(getString(R.string.please_wait))
        // The request carries the app language, the logged-in user's id and the order id. The !!
        // on the user id throws if the stored user has none.
        Client.getClient()?.create(Service::class.java)
            ?.Carts(mLanguagePrefManager.appLanguage,mSharedPrefManager.getUserData().id!!,id)
            ?.enqueue(object : Callback<ProductsResponse?> {
                override fun onResponse(
                    call: Call<ProductsResponse?>,
                    response: Response<ProductsResponse?>
                ) {
                    // The dialog is hidden first, so every response path, including an
                    // unsuccessful HTTP status, ends with it gone.
                    hideProgressDialog()
                    // A non-successful HTTP status falls through with no message to the user.
                    if (response.isSuccessful) {
                        // The server signals success with value "1"; anything else shows its msg,
                        // or the connection error when there is none.
                        if (response.body()?.value.equals("1")) {
                            val gson = Gson()
                            Log.e("myJobs", gson.toJson(response.body()!!.data))
                            // An empty list leaves the adapter as it was, and the !! throws if
                            // data is null. The totals below are set in either case.
                            if (!response.body()!!.data!!.isEmpty()) {

                                productsAdapter.updateAll(response.body()!!.data!!)
                            }
                            delivery_before_tax.setText(
                                response.body()?.order?.delivery.toString() + getString(R.string.rs)
                            )
                            // For a tax of 15 the text becomes the added_tax label followed by
                            // "15%".
                            tax_value.setText(getString(R.string.added_tax) + response.body()?.order?.tax + "%")
                            added_tax.setText(
                                response.body()?.order?.total_tax.toString() + getString(R.string.rs)
                            )
                            total_before_tax.setText(
                                response.body()?.order?.total.toString() + getString(R.string.rs)
                            )
                            total_after_tax.setText(
                                response.body()?.order?.total_amount.toString() + getString(R.string.rs)
                            )

                        } else {
                            CommonUtil.makeToast(mContext, response.body()?.msg)
                        }
                    }
                }

                // Network or parsing failures land here and are reported through CommonUtil before
                // the dialog is hidden.
                override fun onFailure(call: Call<ProductsResponse?>, t: Throwable) {
                    CommonUtil.handleException(mContext, t)
                    t.printStackTrace()
                    hideProgressDialog()
                }
            })
    }
}
