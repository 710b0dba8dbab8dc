/*
 * Lists the user's orders with the status "completed", fetched from Service's Orders call into a
 * vertical RecyclerView. initializeComponents must run first: it binds the views, wires the
 * adapter and starts the first load. Later loads come from swipe-to-refresh. getData shows a
 * progress dialog, hides both status layouts and queues the request. Its callbacks clear the
 * loading indicators, then show the no-internet layout, pass the orders to the adapter, show the
 * empty layout or toast the server message.
 */
package com.brareto.allabnahclient.UI.Fragments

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
import com.brareto.allabnahclient.UI.Adapters.OrdersAdapter
import com.brareto.allabnahclient.Uitls.CommonUtil
import com.google.gson.Gson
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class FinishedFragment : BaseFragment(), OnItemClickListener {
    lateinit var rv_recycle: RecyclerView
    lateinit var ordersAdapter: OrdersAdapter
    lateinit var linearLayoutManager:LinearLayoutManager
    /**
     * The adapter is built with this list, which starts empty.
     */
    var orderModels = ArrayList<OrderModel>()
    /**
     * The status views and the refresh layout are set only in initializeComponents, and getData
     * and its callbacks dereference them with !!, so they must not run before it.
     */
    internal var layNoInternet: RelativeLayout?=null
    internal var layNoItem: RelativeLayout?=null
    internal var tvNoContent: TextView?=null
    var swipeRefresh: SwipeRefreshLayout?=null

    override val layoutResource: Int get() {
        return R.layout.fragment_order
    }

    override fun initializeComponents(view: View) {
        rv_recycle = view.findViewById(R.id.rv_recycle)
        layNoInternet = view.findViewById(R.id.lay_no_internet)
        layNoItem = view.findViewById(R.id.lay_no_item)
        tvNoContent = view.findViewById(R.id.tv_no_content)
        swipeRefresh = view.findViewById(R.id.swipe_refresh)
        linearLayoutManager = LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL,false)
        // mContext must be non-null here because of mContext!!, and the fragment itself receives
        // the adapter's item clicks.
        ordersAdapter = OrdersAdapter(mContext!!, orderModels, R.layout.recycler_order)
        ordersAdapter.setOnItemClickListener(this)
        rv_recycle.layoutManager = linearLayoutManager
        rv_recycle.adapter = ordersAdapter
        swipeRefresh!!.setColorSchemeResources(
            R.color.colorPrimary,
            R.color.colorPrimaryDark,
            R.color.colorAccent)
        // A pull repeats the whole load, progress dialog included, and either callback stops the
        // spinner.
        swipeRefresh!!.setOnRefreshListener { getData() }
        getData()
    }

    fun getData(){
        showProgressDialog(getString(R.string.please_wait))
        // Both status layouts are hidden before each request so a result from an earlier load does
        // not stay visible while the new one is pending.
        layNoInternet!!.visibility = View.GONE
        layNoItem!!.visibility = View.GONE
        // The request sends the app language, the stored user's id (which must be non-null) and
        // the fixed status "completed", and runs asynchronously.
        Client.getClient()?.create(Service::class.java)
            ?.Orders(mLanguagePrefManager.appLanguage,
                mSharedPrefManager.getUserData().id!!, "completed")
            ?.enqueue(object : Callback<OrdersResponse>{
                // On a network or conversion failure the no-internet layout replaces the empty
                // layout and both loading indicators are cleared.
                override fun onFailure(call: Call<OrdersResponse>, t: Throwable) {
                    CommonUtil.handleException(mContext!!, t)
                    t.printStackTrace()
                    layNoInternet!!.visibility = View.VISIBLE
                    layNoItem!!.visibility=View.GONE
                    swipeRefresh!!.isRefreshing = false
                    hideProgressDialog()
                }

                override fun onResponse(call: Call<OrdersResponse>, response: Response<OrdersResponse>) {
                    // The indicators are cleared for every response, and a non-successful HTTP
                    // status does nothing further, so both status layouts stay hidden.
                    swipeRefresh!!.isRefreshing = false
                    hideProgressDialog()
                    if (response.isSuccessful) {
                        // Only a body whose value is "1" counts as a result; a null body makes the
                        // equals check false and falls to the toast branch, which then shows the
                        // connection error.
                        if (response.body()?.value.equals("1")){
                            // Logs the received orders as JSON under the tag myJobs.
                            Log.e("myJobs", Gson().toJson(response.body()!!.data))
                            // An empty list shows the no-items layout and clears the previously
                            // loaded orders.
                            if (response.body()!!.data?.isEmpty()!!) {
                                ordersAdapter.updateAll(response.body()!!.data!!)
                                layNoItem!!.visibility=View.VISIBLE
                                layNoInternet!!.visibility=View.GONE
                                tvNoContent!!.setText(R.string.content_not_found_you_can_still_search_the_app_freely)
                            } else {
                                ordersAdapter.updateAll(response.body()!!.data!!)
                            }
                        }else{
                            // Shows the server's msg as a toast when value is not "1".
                            CommonUtil.makeToast(mContext!!,response.body()?.msg)
                        }
                    }
                }

            })
    }

    override fun onItemClick(view: View, position: Int) {

    }


}
