/*
 * Lists services loaded from the server and opens RequestServicesActivity for the one the user
 * taps. initializeComponents binds the views, builds ServiceAdapter over serviceModels, wires the
 * back arrow, pull to refresh and item clicks, then runs the first load. getData is the one load
 * path for both the first load and each refresh: it shows a progress dialog and hides both status
 * panels. Its callback ends the spinner and dialog, then fills the adapter, shows the empty panel,
 * toasts the server's message, or on failure shows the no-internet panel.
 */
package com.brareto.allabnahclient.UI.Activities

import android.content.Intent
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.brareto.allabnahclient.Base.Parent_Activity
import com.brareto.allabnahclient.Client
import com.brareto.allabnahclient.Listeners.OnItemClickListener
import com.brareto.allabnahclient.Models.ServiceModel
import com.brareto.allabnahclient.Models.ServiceResponse
import com.brareto.allabnahclient.Network.Service
import com.brareto.allabnahclient.R
import com.brareto.allabnahclient.UI.Adapters.ServiceAdapter
import com.brareto.allabnahclient.Uitls.CommonUtil
import com.google.gson.Gson
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import java.util.ArrayList

class ServicesActivity : Parent_Activity(),OnItemClickListener {

    /**
     * Passes the tapped service's name and type as string extras keyed "name" and "type".
     */
    override fun onItemClick(view: View, position: Int) {
        var intent= Intent(this,RequestServicesActivity::class.java)
        // position indexes serviceModels, which is the same list handed to the adapter, so it
        // stays in step with what the user tapped.
        intent.putExtra("name",serviceModels.get(position).name)
        intent.putExtra("type",serviceModels.get(position).type)


        startActivity(intent)

    }


    lateinit var linearLayoutManager: LinearLayoutManager
    lateinit var rv_recycle: RecyclerView
    lateinit var title:TextView
    lateinit var back:ImageView
    lateinit var serviceAdapter: ServiceAdapter
    /**
     * These are nullable but set in initializeComponents; getData dereferences them with !!, so it
     * must not run before that method binds them.
     */
    internal var layNoInternet: RelativeLayout? = null
    internal var layNoItem: RelativeLayout? = null
    internal var tvNoContent: TextView? = null
    var swipeRefresh: SwipeRefreshLayout? = null
    /**
     * Starts empty and is the list the adapter is built on; onItemClick reads it by position.
     */
    var serviceModels: ArrayList<ServiceModel> = ArrayList()
    override fun getLayoutResource(): Int
        = R.layout.activity_services

    override fun initializeComponents() {
        title = findViewById<TextView>(R.id.title)
        back = findViewById<ImageView>(R.id.back)
        rv_recycle = findViewById<RecyclerView>(R.id.rv_recycle)
        layNoInternet = findViewById(R.id.lay_no_internet)
        layNoItem = findViewById(R.id.lay_no_item)
        tvNoContent = findViewById(R.id.tv_no_content)
        swipeRefresh = findViewById(R.id.swipe_refresh)
        title.text=getString(R.string.services)

        back.setOnClickListener({ onBackPressed()
        })
        linearLayoutManager = LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false)
        serviceAdapter = ServiceAdapter(
            mContext,serviceModels,R.layout.recycler_service)
        serviceAdapter.setOnItemClickListener(this)
        rv_recycle.layoutManager = linearLayoutManager
        rv_recycle.adapter = serviceAdapter

        // A pull reruns getData, whose callbacks set isRefreshing back to false.
        swipeRefresh!!.setColorSchemeResources(R.color.colorPrimary, R.color.colorPrimaryDark, R.color.colorAccent)

        swipeRefresh!!.setOnRefreshListener { getData() }
        getData()

    }


    fun getData() {
        showProgressDialog(getString(R.string.please_wait))
        // Both panels are hidden first so that a panel from an earlier load does not linger over
        // the new result.
        layNoInternet!!.visibility=View.GONE
        layNoItem!!.visibility=View.GONE
        // Each step is a safe call, so a null client or service skips enqueue and neither callback
        // runs.
        val retrofit: Retrofit? = Client.getClient()
        val service: Service? = retrofit?.create(Service::class.java)
        val myCall: Call<ServiceResponse>? = service?.Services(mLanguagePrefManager.appLanguage)
        myCall?.enqueue(object : Callback<ServiceResponse> {
            override fun onResponse(
                call: Call<ServiceResponse>,
                response: Response<ServiceResponse>
            ) {
                // The spinner and dialog are cleared before any branch, so every response ends the
                // loading state; an unsuccessful HTTP status changes nothing else.
                swipeRefresh!!.isRefreshing = false
                hideProgressDialog()
                if (response.isSuccessful) {
                    // The server signals success with value "1"; a null body or value compares
                    // unequal and falls through to the toast.
                    if (response.body()?.value.equals("1")) {

                        Log.e("myJobs", Gson().toJson(response.body()!!.data))
                        // An empty list shows the no-content panel and clears the rows from an
                        // earlier load.
                        if (response.body()!!.data!!.isEmpty()) {
                            serviceAdapter.updateAll(response.body()!!.data!!)
                            layNoItem!!.visibility=View.VISIBLE
                            layNoInternet!!.visibility=View.GONE
                            tvNoContent!!.setText(R.string.content_not_found_you_can_still_search_the_app_freely)
                        } else {
                            serviceAdapter.updateAll(response.body()!!.data!!)
                        }
                    } else {

                        // The server's msg is shown as it is, and the list keeps its earlier rows.
                        CommonUtil.makeToast(mContext, response.body()?.msg)
                    }
                }
            }

            override fun onFailure(call: Call<ServiceResponse>, t: Throwable) {
                CommonUtil.handleException(mContext, t)
                t.printStackTrace()
                // A transport failure shows the no-internet panel and leaves the adapter's rows as
                // they were.
                layNoInternet!!.visibility=View.VISIBLE
                layNoItem!!.visibility=View.GONE
                swipeRefresh!!.isRefreshing = false
                hideProgressDialog()
            }
        })

    }


}
