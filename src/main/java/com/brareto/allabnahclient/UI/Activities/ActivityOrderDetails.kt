/*
 * Shows the details of one order item. The order id comes from the intent extra "id", the views
 * are bound, and getData fetches the details asynchronously and fills the views when the reply
 * arrives. Pictures appear either as a card slider with a circle indicator or, when the reply's
 * image list is empty, as one image. The item is shown either by brick number or by colour, and
 * the complete button stays hidden.
 */
package com.brareto.allabnahclient.UI.Activities

import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.brareto.allabnahclient.Base.Parent_Activity
import com.brareto.allabnahclient.Client
import com.brareto.allabnahclient.Models.OrderDetailsResponse
import com.brareto.allabnahclient.Network.Service
import com.brareto.allabnahclient.R
import com.brareto.allabnahclient.UI.Adapters.SliderAdapter
import com.brareto.allabnahclient.Uitls.CommonUtil
import com.bumptech.glide.Glide
import com.github.islamkhsh.CardSliderViewPager

import me.relex.circleindicator.CircleIndicator

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ActivityOrderDetails : Parent_Activity() {

    lateinit var back: ImageView
    lateinit var image: ImageView
    lateinit var viewPager: CardSliderViewPager
    lateinit var indicator: CircleIndicator
    lateinit var name: TextView
    lateinit var description: TextView
    lateinit var code: TextView
    lateinit var count_of_total: TextView
    lateinit var num: LinearLayout
    lateinit var black_num: TextView
    lateinit var color: LinearLayout
    lateinit var the_color: TextView
    lateinit var complete: Button
    /**
     * Order id sent with the details request; it stays 0 when the intent has no "id" extra.
     */
    var id: Int = 0
    override fun initializeComponents() {
        id = intent.getIntExtra("id", 0)
        back = findViewById(R.id.back)
        image = findViewById(R.id.image)
        viewPager = findViewById(R.id.viewPager)
        indicator = findViewById(R.id.indicator)
        name = findViewById(R.id.name)
        description = findViewById(R.id.description)
        code = findViewById(R.id.code)
        count_of_total = findViewById(R.id.count_of_total)
        num = findViewById(R.id.num)
        black_num = findViewById(R.id.black_num)
        color = findViewById(R.id.color)
        the_color = findViewById(R.id.the_color)
        // A back click runs the normal back handling and then finishes this screen.
        back.setOnClickListener {
            onBackPressed()
            finish()
        }
        complete = findViewById(R.id.complete)
        // Hidden right after binding, so this screen never offers the complete action.
        complete.visibility = View.GONE
        // Called last because the reply callback writes into every view bound above.
        getData()
    }

    /**
     * Sends the app language, the stored user id and the order id. The progress dialog opened here
     * is closed by whichever callback runs.
     */
    fun getData() {
        showProgressDialog(getString(R.string.please_wait))
        Client.getClient()?.create(Service::class.java)?.Detailsorder(
            mLanguagePrefManager.appLanguage!!, mSharedPrefManager.getUserData().id!!, id

        )
            ?.enqueue(object : Callback<OrderDetailsResponse> {
                // On a network or conversion failure the error is reported and the dialog closed,
                // so the views stay empty.
                override fun onFailure(call: Call<OrderDetailsResponse>, t: Throwable) {
                    CommonUtil.handleException(mContext, t)
                    t.printStackTrace()
                    hideProgressDialog()
                }

                override fun onResponse(
                    call: Call<OrderDetailsResponse>,
                    response: Response<OrderDetailsResponse>
                ) {
                    hideProgressDialog()
                    // The views are filled only when the HTTP status is successful and value is
                    // "1". Any other value shows the reply's msg as a toast.
                    if (response.isSuccessful) {
                        if (response.body()?.value.equals("1")) {
                            initSliderAds(response.body()?.data?.images!!)
                            // The single image is always loaded, and initSliderAds decides whether
                            // it or the slider is visible.
                            Glide.with(mContext).load(response.body()?.data?.image).into(image)
                            // Without a brick number the item is described by its colour
                            if (response.body()?.data?.brick_number == "") {
                                num.visibility = View.GONE
                                color.visibility = View.VISIBLE
                                the_color.text = response.body()?.data?.color
                            } else {
                                num.visibility = View.VISIBLE
                                color.visibility = View.GONE
                                black_num.text = response.body()?.data?.brick_number
                            }
                            name.text = response.body()?.data?.name
                            description.text = response.body()?.data?.description
                            // For subcategory_id 12 the text is the code label followed by "12#".
                            code.text =
                                getString(R.string.code) + response.body()?.data?.subcategory_id + "#"
                            count_of_total.text =
                                response.body()?.data?.count + getString(R.string.rs)
                        } else {
                            // A failure reply without a msg shows the connection error.
                            CommonUtil.makeToast(mContext, response.body()?.msg)
                        }
                    }
                }

            })
    }

    /**
     * An empty list falls back to the single image. Otherwise the pager gets a SliderAdapter over
     * the list and the indicator follows the pager.
     */
    fun initSliderAds(list: ArrayList<String>) {
        if (list.isEmpty()) {
            viewPager.visibility = View.GONE
            indicator.visibility = View.GONE
            image.visibility = View.VISIBLE
        } else {
            viewPager.visibility = View.VISIBLE
            indicator.visibility = View.VISIBLE
            image.visibility = View.GONE
            viewPager.adapter = SliderAdapter(mContext, list)
            // Linked after the adapter is set, so the indicator has pages to count.
            indicator.setViewPager(viewPager)
        }
    }

    override fun getLayoutResource(): Int {
        return R.layout.activity_order_details
    }

}
