/*
 * Shows the logged-in user's notifications in a swipe-to-refresh list and lets a row be deleted
 * through a remote call. initializeComponents binds the views and gives the adapter the
 * notificationModels list. It loads data only when the saved login status is true. getData fetches
 * the list, replaces the adapter's rows and switches between the no-internet and no-item layouts.
 * A successful delete in onItemClick calls getData again, so the list is rebuilt from the server
 * rather than edited in place.
 */
package com.brareto.allabnahclient.UI.Fragments

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.brareto.allabnahclient.Base.BaseFragment
import com.brareto.allabnahclient.Client
import com.brareto.allabnahclient.Listeners.OnItemClickListener
import com.brareto.allabnahclient.Models.NotificationModel
import com.brareto.allabnahclient.Models.NotificationResponse
import com.brareto.allabnahclient.Models.TermsResponse
import com.brareto.allabnahclient.Network.Service
import com.brareto.allabnahclient.R
import com.brareto.allabnahclient.UI.Adapters.NotificationAdapter
import com.brareto.allabnahclient.Uitls.CommonUtil
import com.google.gson.Gson

import java.util.ArrayList

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit

class NotificationFragment : BaseFragment(), OnItemClickListener {

    lateinit var back:ImageView
    lateinit var title:TextView
    lateinit var notify:ImageView
    lateinit var rv_recycle:RecyclerView
    /**
     * Nullable but dereferenced with !! in every callback, so initializeComponents must have run
     * before any refresh or network response arrives; the same holds for the three layout fields
     * below.
     */
    var swipeRefresh: SwipeRefreshLayout? = null
    lateinit var linearLayoutManager: LinearLayoutManager
    lateinit var notificationAdapter: NotificationAdapter
    /**
     * This list instance is handed to the adapter when it is built, and onItemClick reads the
     * clicked notification's id from it by position.
     */
    var notificationModels = ArrayList<NotificationModel>()
    internal var tvNoContent: TextView? = null
    internal var layNoInternet: RelativeLayout? = null
    internal var layNoItem: RelativeLayout? = null


    companion object {
        /**
         * Builds the fragment with an empty arguments Bundle, so it takes no parameters.
         */
        fun newInstance(): NotificationFragment {
            val args = Bundle()
            val fragment = NotificationFragment()
            fragment.arguments = args
            return fragment
        }
    }
    override fun initializeComponents(view: View) {
        title = view.findViewById(R.id.title)
        back = view.findViewById(R.id.back)
        notify = view.findViewById(R.id.notify)
        notify.setVisibility(View.GONE)
        back.setVisibility(View.GONE)

        title.setText(getString(R.string.notification))

        rv_recycle = view.findViewById(R.id.rv_recycle)
        layNoInternet = view.findViewById(R.id.lay_no_internet)
        layNoItem = view.findViewById(R.id.lay_no_item)
        tvNoContent = view.findViewById(R.id.tv_no_content)
        swipeRefresh = view.findViewById(R.id.swipe_refresh)

        linearLayoutManager = LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false)
        // mContext!! throws if no context is set yet, so this needs the fragment attached.
        notificationAdapter = NotificationAdapter(mContext!!, notificationModels,R.layout.recycler_notifications)
        notificationAdapter.setOnItemClickListener(this)
        rv_recycle.setLayoutManager(linearLayoutManager)
        rv_recycle.setAdapter(notificationAdapter)

        swipeRefresh!!.setColorSchemeResources(R.color.colorPrimary, R.color.colorPrimaryDark, R.color.colorAccent)
        swipeRefresh!!.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                // A refresh while logged out only shows a toast and stops the spinner started by
                // the swipe.
                if (mSharedPrefManager.loginStatus!!) {
                    getData()

                } else {
                    swipeRefresh!!.isRefreshing = false
                    CommonUtil.makeToast(mContext!!,  getString(R.string.login_first))
                }
            }

        })

        // When logged out, no request is made and the empty-state layouts keep whatever visibility
        // they were inflated with.
        if (mSharedPrefManager!!.loginStatus!!) {
            getData()
        } else {
            CommonUtil.makeToast(mContext!!,  getString(R.string.login_first))
        }

    }
    /**
     * Only a click on the view with id delete does anything; clicks on other views of a row are
     * ignored.
     */
    override fun onItemClick(view: View, position: Int) {
        when (view.getId()) {
            R.id.delete->{
                showProgressDialog(getString(R.string.please_wait))
                val retrofit = Client.getClient()
                val service = retrofit?.create(Service::class.java)
                // Needs stored user data with a non-null id, and a non-null id on the notification
                // at that position; otherwise !! throws before the request is sent.
                val call: Call<TermsResponse>? = service?.delete(mSharedPrefManager!!.getUserData()!!.id!!, notificationModels.get(position).id!!, mLanguagePrefManager.appLanguage!!)
                call?.enqueue(object : Callback<TermsResponse> {
                    override fun onFailure(call: Call<TermsResponse>, t: Throwable) {
                        CommonUtil.handleException(mContext!!, t);
                        t.printStackTrace()
                        hideProgressDialog()
                    }

                    override fun onResponse(
                        call: Call<TermsResponse>,
                        response: Response<TermsResponse>
                    ) {
                        hideProgressDialog()
                        // A non-2xx response only hides the dialog, with no message and no reload.
                        if (response.isSuccessful) {
                            // The server reports success with value "1", and on success the data
                            // field holds the text to show; a missing body or value compares as
                            // not equal, so it takes the msg branch.
                            if (response.body()?.value.equals("1")) {
                                CommonUtil.makeToast(mContext!!, response.body()?.data!!)
                              getData()
                            } else {
                                CommonUtil.makeToast(mContext!!, response.body()?.msg)
                            }
                        }
                    }

                })
            }

        }

    }
    /**
     * The layout this fragment's view is built from, which must contain every id looked up in
     * initializeComponents.
     */
    override val layoutResource: Int get() {
    return R.layout.fragment_notification
 }

    /**
     * Used both for the first load and for swipe refreshes, and again after each successful
     * delete.
     */
    fun getData() {
        showProgressDialog(getString(R.string.please_wait))
        // Both empty-state layouts are hidden first, so only the one chosen by this request's
        // outcome ends up visible.
        layNoInternet!!.setVisibility(View.GONE)
        layNoItem!!.setVisibility(View.GONE)
        val retrofit = Client.getClient()
        val service = retrofit?.create(Service::class.java)
        // Requires stored user data with a non-null id and a non-null app language, or !! throws
        // here.
        val call: Call<NotificationResponse>? = service?.Notifications(mSharedPrefManager!!.getUserData()!!.id!!,mLanguagePrefManager!!.getAppLanguage()!!)
        call?.enqueue(object : Callback<NotificationResponse> {
            override fun onResponse(
                call: Call<NotificationResponse>,
                response: Response<NotificationResponse>
            ) {
                // Stops the swipe spinner whether or not a swipe started this load.
                swipeRefresh!!.setRefreshing(false)
                hideProgressDialog()
                if (response.isSuccessful) {
                    // Any exception here, such as the !! on a missing body or data, is only
                    // printed, so the screen stays with both empty-state layouts hidden and the
                    // list unchanged.
                    try {
                        if (response.body()?.value.equals("1")) {
                            val gson = Gson()
                            Log.e("myJobs", gson.toJson(response.body()!!.data))
                            // An empty list shows the no-item layout and clears the rows, for
                            // example a notification just deleted from a one-item list.
                            if (response.body()!!.data!!.isEmpty()) {
                                notificationAdapter.updateAll(response.body()!!.data!!)
                                layNoItem!!.setVisibility(View.VISIBLE)
                                layNoInternet!!.setVisibility(View.GONE)
                                tvNoContent!!.setText(R.string.content_not_found_you_can_still_search_the_app_freely)
                            } else {
                                notificationAdapter.updateAll(response.body()!!.data!!)
                            }
                        } else {
                            // A value other than "1" keeps the current rows and shows the server's
                            // message.
                            CommonUtil.makeToast(mContext!!, response.body()?.msg)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }

            // Retrofit calls this for network errors and for responses it could not convert, and
            // both cases show the no-internet layout.
            override fun onFailure(call: Call<NotificationResponse>, t: Throwable) {
                CommonUtil.handleException(
                    mContext!!,
                    t
                );
                t.printStackTrace()
                layNoInternet!!.setVisibility(View.VISIBLE)
                layNoItem!!.setVisibility(View.GONE)
                swipeRefresh!!.setRefreshing(false)
                hideProgressDialog()
                val gson = Gson()
                // Logs the Throwable serialised by Gson as JSON under the tag response.
                Log.e("response", gson.toJson(t))

            }
        })


    }

}
