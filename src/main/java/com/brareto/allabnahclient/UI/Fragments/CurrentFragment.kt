/*
 * Lists the signed-in user's current orders with pull-to-refresh and opens ProductsActivity for
 * the order that was tapped. initializeComponents binds the views, attaches an OrdersAdapter with
 * this fragment as its click listener, and starts the first load. getData shows a progress dialog,
 * hides both placeholder layouts, and requests the "current" orders for the app language and the
 * stored user id. Its callback stops the spinner and the dialog. On success it fills the adapter
 * or shows the empty layout, on failure it shows the no-internet layout, and otherwise it shows a
 * toast with the server message.
 */
package com.brareto.allabnahclient.UI.Fragments

import android.content.Intent
import android.util.Log
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.brareto.allabnahclient.Base.BaseFragment
import com.brareto.allabnahclient.Client
import com.brareto.allabnahclient.Listeners.OnItemClickListener
import com.brareto.allabnahclient.Models.OrderModel
import com.brareto.allabnahclient.Models.OrdersResponse
import com.brareto.allabnahclient.Network.Service
import com.brareto.allabnahclient.R
import com.brareto.allabnahclient.UI.Activities.ProductsActivity
import com.brareto.allabnahclient.UI.Adapters.OrdersAdapter
import com.brareto.allabnahclient.Uitls.CommonUtil
import com.google.gson.Gson

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CurrentFragment : BaseFragment() , OnItemClickListener {
    /**
     * An empty total string sends amount 0.0f. Any other total is parsed with toFloat, so "12.5"
     * is sent as 12.5f. Both branches pass the order id and the type "current".
     */
    override fun onItemClick(view: View, position: Int) {
             if (orderModels.get(position).total== "") {
                 val intent = Intent(activity, ProductsActivity::class.java)
                 intent.putExtra("id", orderModels.get(position).id)
                 intent.putExtra("amount", 0.0f)
                 intent.putExtra("type","current")
                 startActivity(intent)

            } else {
                 val intent = Intent(activity, ProductsActivity::class.java)
                 intent.putExtra("id", orderModels.get(position).id)
                 intent.putExtra("amount", orderModels.get(position).total!!
                     .toFloat())
                 intent.putExtra("type","current")
                 startActivity(intent)
            }
    }

    lateinit var rv_recycle: RecyclerView
    internal var layNoInternet: RelativeLayout? = null
    internal var layNoItem: RelativeLayout? = null
    var swipeRefresh: SwipeRefreshLayout?=null
    internal var tvNoContent: TextView? = null
    lateinit var linearLayoutManager: LinearLayoutManager
    /**
     * This list is handed to OrdersAdapter at construction, and onItemClick looks up the tapped
     * order in it by position.
     */
    var orderModels = ArrayList<OrderModel>()
    lateinit var ordersAdapter: OrdersAdapter
    override val layoutResource: Int
        get() = R.layout.fragment_order


    /**
     * mContext must already be set, because the adapter is built with mContext!!.
     */
    override fun initializeComponents(view: View) {
        rv_recycle = view.findViewById(R.id.rv_recycle)
        layNoInternet = view.findViewById(R.id.lay_no_internet)
        layNoItem = view.findViewById(R.id.lay_no_item)
        tvNoContent = view.findViewById(R.id.tv_no_content)
        swipeRefresh = view.findViewById(R.id.swipe_refresh)
        linearLayoutManager = LinearLayoutManager(mContext, RecyclerView.VERTICAL, false)
        ordersAdapter = OrdersAdapter(
            mContext!!,
            orderModels,
            R.layout.recycler_order
        )
        ordersAdapter.setOnItemClickListener(this)
        rv_recycle.layoutManager = linearLayoutManager
        rv_recycle.adapter = ordersAdapter
        swipeRefresh!!.setColorSchemeResources(
            R.color.colorPrimary,
            R.color.colorPrimaryDark,
            R.color.colorAccent
        )
        // Pulling down reruns getData, and its callbacks set isRefreshing back to false.
        swipeRefresh!!.setOnRefreshListener { getData()
        }
        getData()

    }

    fun getData() {
        showProgressDialog(getString(R.string.please_wait))
        // Hides both placeholders before the request, so an earlier failure or empty result is not
        // still shown while loading.
        layNoInternet!!.visibility = View.GONE
        layNoItem!!.visibility = View.GONE
        // The stored user data is dereferenced with !!, so this needs a logged-in user. If
        // getClient returns null, the call is null and no request is sent.
        val call = Client.getClient()?.create(Service::class.java)
            ?.Orders(mLanguagePrefManager.appLanguage,mSharedPrefManager.getUserData()?.id!!,"current")
        call?.enqueue(object : Callback<OrdersResponse> {
            // Runs when the request fails to complete or to parse. It shows the no-internet layout
            // and clears both loading indicators.
            override fun onFailure(
                call: Call<OrdersResponse>,
                t: Throwable) {
                CommonUtil.handleException(mContext!!, t)
                t.printStackTrace()
                layNoInternet!!.visibility = View.VISIBLE
                layNoItem!!.visibility = View.GONE
                swipeRefresh!!.isRefreshing = false
                hideProgressDialog()
            }
            override fun onResponse(
                call: Call<OrdersResponse>,
                response: Response<OrdersResponse>
            ) {
                // Clears the spinner and the dialog for every HTTP response. A non-2xx status then
                // changes neither the adapter nor the placeholders.
                swipeRefresh!!.isRefreshing = false
                hideProgressDialog()
                if (response.isSuccessful) {
                    // Only value "1" counts as success; any other value shows the server message,
                    // or the connection error when there is none.
                    if (response.body()?.value.equals("1")) {
                        Log.e("myJobs", Gson().toJson(response.body()!!.data))
                        // An empty list shows the no-content layout and clears rows from an
                        // earlier load.
                        if (response.body()!!.data!!.isEmpty()) {
                            ordersAdapter.updateAll(response.body()!!.data!!)
                            layNoItem!!.visibility = View.VISIBLE
                            layNoInternet!!.visibility = View.GONE
                            tvNoContent!!.setText(R.string.content_not_found_you_can_still_search_the_app_freely)
                        } else {
                            // Non-empty data replaces the rows. The placeholders stay hidden, as
                            // getData set them.
                            ordersAdapter.updateAll(response.body()!!.data!!)
                        }

                    } else {
                        // msg may be null when the body or the field is missing.
                        CommonUtil.makeToast(mContext!!, response.body()?.msg)
                    }

                }
            }

        })
    }
}
