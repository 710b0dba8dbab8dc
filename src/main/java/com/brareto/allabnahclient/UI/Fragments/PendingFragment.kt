/*
 * Shows the user's orders in a pull-to-refresh list and opens ProductsActivity for a tapped order.
 * initializeComponents binds the views, attaches the adapter and refresh listener, then starts the
 * first load. getData shows a progress dialog, hides the offline and empty layouts, and enqueues a
 * Retrofit call. Its callback either fills the adapter, shows the empty layout, toasts the server
 * message, or shows the offline layout on failure. The view fields are dereferenced with !!, so
 * getData must not run before initializeComponents has bound them.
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

class PendingFragment : BaseFragment(), OnItemClickListener {
    lateinit var rv_recycle: RecyclerView
    lateinit var ordersAdapter: OrdersAdapter
    lateinit var linearLayoutManager: LinearLayoutManager
    /**
     * Passed to the adapter at construction, and read by position in onItemClick.
     */
    var orderModels = java.util.ArrayList<OrderModel>()

    var swipeRefresh: SwipeRefreshLayout? = null

    internal var layNoInternet: RelativeLayout? = null

    internal var layNoItem: RelativeLayout? = null

    internal var tvNoContent: TextView? = null
    override fun initializeComponents(view: View) {
        rv_recycle = view.findViewById(R.id.rv_recycle)
        layNoInternet = view.findViewById(R.id.lay_no_internet)
        layNoItem = view.findViewById(R.id.lay_no_item)
        tvNoContent = view.findViewById(R.id.tv_no_content)

        swipeRefresh = view.findViewById(R.id.swipe_refresh)

        linearLayoutManager = LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false)
        // mContext!! throws if the fragment has no context yet.
        ordersAdapter = OrdersAdapter(mContext!!, orderModels, R.layout.recycler_order)
        ordersAdapter.setOnItemClickListener(this)
        rv_recycle.layoutManager = linearLayoutManager
        rv_recycle.adapter = ordersAdapter
        swipeRefresh!!.setColorSchemeResources(R.color.colorPrimary, R.color.colorPrimaryDark, R.color.colorAccent)
        // Each swipe reruns the full load, and both callbacks stop the refresh spinner.
        swipeRefresh!!.setOnRefreshListener { getData() }
        getData()
    }

    // Loads the user's orders that are still awaiting payment
    fun getData() {
        // Shown before the request; onResponse and onFailure both hide it.
        showProgressDialog(getString(R.string.please_wait))
        layNoInternet!!.visibility = View.GONE
        layNoItem!!.visibility = View.GONE
        // The request carries the app language, the stored user's id (asserted non-null) and the
        // fixed argument "payment".
        Client.getClient()?.create(Service::class.java)?.Orders(mLanguagePrefManager.appLanguage, mSharedPrefManager.getUserData().id!!, "payment")
                ?.enqueue(object : Callback<OrdersResponse> {
                    override fun onResponse(call: Call<OrdersResponse>, response: Response<OrdersResponse>) {
                        // Cleared before any branch, so the spinner and dialog stop whatever the
                        // outcome.
                        swipeRefresh!!.isRefreshing = false
                        hideProgressDialog()
                        // A non-2xx response leaves the list and layouts unchanged and shows no
                        // message.
                        if (response.isSuccessful) {
                            // Kotlin's String?.equals gives false for a null value or missing
                            // body, which sends those cases to the toast branch.
                            if (response.body()?.value.equals("1")) {
                                Log.e("myJobs", Gson().toJson(response.body()!!.data))
                                // An empty list shows the no-item layout and clears the rows; a
                                // non-empty one replaces the adapter's contents through updateAll.
                                if (response.body()!!.data?.isEmpty()!!) {
                                    ordersAdapter.updateAll(response.body()!!.data!!)
                                    layNoItem!!.visibility = View.VISIBLE
                                    layNoInternet!!.visibility = View.GONE
                                    tvNoContent!!.setText(R.string.content_not_found_you_can_still_search_the_app_freely)
                                } else {
                                    ordersAdapter.updateAll(response.body()!!.data!!)
                                }
                            } else {
                                // Shows the server's msg, which is null when the body is missing.
                                CommonUtil.makeToast(mContext!!, response.body()?.msg)
                            }
                        }
                    }

                    // Runs on network errors or when the response cannot be converted to
                    // OrdersResponse.
                    override fun onFailure(call: Call<OrdersResponse>, t: Throwable) {
                        CommonUtil.handleException(mContext!!, t)
                        t.printStackTrace()
                        // Shows the offline layout and hides the empty one, so only one of them is
                        // visible.
                        layNoInternet!!.visibility = View.VISIBLE
                        layNoItem!!.visibility = View.GONE
                        swipeRefresh!!.isRefreshing = false
                        hideProgressDialog()
                    }
                })
    }

    /**
     * Layout resource that the fragment supplies to BaseFragment.
     */
    override val layoutResource: Int get() {
        return R.layout.fragment_order
    }

    override fun onItemClick(view: View, position: Int) {
        val intent = Intent(activity, ProductsActivity::class.java)
        // Reads the order at the tapped position and passes its id and its total as a Float;
        // total!! throws if the order has no total.
        intent.putExtra("id", orderModels.get(position).id)
        intent.putExtra("amount", orderModels.get(position).total!!.toFloat())
        // Marks the launch with the type "pending".
        intent.putExtra("type", "pending")
        startActivity(intent)
    }
}
