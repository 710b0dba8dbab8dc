/*
 * Shows the consulting entries for a category handed in through the intent, loads them with a
 * Retrofit call, and opens a follow-up screen when one is tapped. initializeComponents binds the
 * views, titles the screen with the category name, attaches the adapter and pull-to-refresh, then
 * starts the first load. getData hides the status panels, shows a progress dialog and enqueues
 * CategoryServices. Its callbacks clear the loading indicators, then show the no-internet or
 * no-item panel, feed the adapter, or toast the server message.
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

import com.brareto.allabnahclient.Base.Parent_Activity
import com.brareto.allabnahclient.Client
import com.brareto.allabnahclient.Listeners.OnItemClickListener
import com.brareto.allabnahclient.Models.CategoryModel
import com.brareto.allabnahclient.Models.ConsultingModel
import com.brareto.allabnahclient.Models.ConsultingResponse
import com.brareto.allabnahclient.Network.Service
import com.brareto.allabnahclient.R
import com.brareto.allabnahclient.UI.Adapters.ConsultingAdapter
import com.brareto.allabnahclient.Uitls.CommonUtil
import com.google.gson.Gson

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ServiceActivity : Parent_Activity(), OnItemClickListener {
    /**
     * Items with type "services" open ServicesActivity with no extras. Every other item opens
     * RequestServicesActivity, with the "name" and "type" extras chosen by the name check below.
     */
    override fun onItemClick(view: View, position: Int) {
        if (consultingModels.get(position).type.equals("services")) {
                startActivity(
                    Intent(
                        this@ServiceActivity, ServicesActivity::class.java
                    )
                )


        } else {
            // The item name is compared with the localized Consulting string, so it only matches
            // when the server sends the name in the current app language. Any other name, not only
            // complaints, falls through to the complaints request.
            if (consultingModels.get(position).name.equals(getString(R.string.Consulting))){
                startActivity(
                    Intent(
                        this@ServiceActivity, RequestServicesActivity::class.java
                    ).putExtra("name",getString(R.string.Consulting)).putExtra("type","consulting")
                )
            }else{
                startActivity(
                    Intent(
                        this@ServiceActivity, RequestServicesActivity::class.java
                    ).putExtra("name",getString(R.string.Complaints)).putExtra("type","complaints")
                )
            }

        }
    }

    override fun getLayoutResource(): Int
        = R.layout.activity_service



    lateinit var rv_recycle: RecyclerView
    lateinit var back: ImageView
    lateinit var title: TextView

    lateinit var consultingAdapter: ConsultingAdapter
    lateinit var linearLayoutManager: LinearLayoutManager
    /**
     * Starts empty and is handed to the adapter, so it holds nothing until a load fills it.
     */
    var consultingModels = ArrayList<ConsultingModel>()
    lateinit var categoryModel: CategoryModel

    /**
     * These views are nullable but are dereferenced with !!, so each id must exist in
     * activity_service or the first access throws.
     */
    var swipeRefresh: androidx.swiperefreshlayout.widget.SwipeRefreshLayout? = null
    internal var tvNoContent: TextView?=null
    internal var layNoInternet: RelativeLayout? = null
    internal var layNoItem: RelativeLayout? = null

    override fun initializeComponents() {
        // A missing "category" extra, or one of another type, makes this cast throw, so callers
        // must always supply a CategoryModel.
        categoryModel = intent.getSerializableExtra("category") as CategoryModel

        title = findViewById(R.id.title)
        back = findViewById(R.id.back)
        rv_recycle = findViewById(R.id.rv_recycle)
        layNoInternet = findViewById(R.id.lay_no_internet)
        layNoItem = findViewById(R.id.lay_no_item)
        tvNoContent = findViewById(R.id.tv_no_content)
        swipeRefresh = findViewById(R.id.swipe_refresh)

        // The back arrow runs the normal back handling and then also finishes the activity.
        back.setOnClickListener {
            onBackPressed()
            finish()
        }
        title.setText(categoryModel.name)
        linearLayoutManager = LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false)
        // The adapter is built around consultingModels. The click handler reads that same list by
        // position, so updateAll must keep the two in step.
        consultingAdapter = ConsultingAdapter(mContext, consultingModels, R.layout.recycler_consulting)
        consultingAdapter!!.setOnItemClickListener(this@ServiceActivity)
        rv_recycle.setLayoutManager(linearLayoutManager)
        rv_recycle.setAdapter(consultingAdapter)
        swipeRefresh!!.setColorSchemeResources(
            R.color.colorPrimary,
            R.color.colorPrimaryDark,
            R.color.colorAccent
        )

        // Pull-to-refresh reruns the full load; both callbacks turn the refresh spinner off again.
        swipeRefresh!!.setOnRefreshListener { getData() }
getData()
    }

    /**
     * Each call starts a fresh request, and nothing stops an earlier one that is still running.
     */
    fun getData() {
        showProgressDialog(getString(R.string.please_wait))
        // Both panels are hidden first, so an earlier empty or offline state does not stay on
        // screen under new results.
        layNoInternet!!.setVisibility(View.GONE)
        layNoItem!!.setVisibility(View.GONE)
        val retrofit = Client.getClient()
        if (retrofit != null) {
            val service = retrofit.create(Service::class.java)
            if (service != null) {
                val call: Call<ConsultingResponse>? =
                    service.CategoryServices(mLanguagePrefManager.getAppLanguage())
                if (call != null) {
                    // Retrofit on Android runs these callbacks on the main thread, so they can
                    // touch views directly.
                    call.enqueue(object : Callback<ConsultingResponse> {
                        override fun onFailure(call: Call<ConsultingResponse>, t: Throwable) {

                            // Every kind of failure, not only lost connectivity, ends with the
                            // no-internet panel.
                            CommonUtil.handleException(mContext, t)
                            t.printStackTrace()
                            layNoInternet!!.setVisibility(View.VISIBLE)
                            layNoItem!!.setVisibility(View.GONE)
                            swipeRefresh!!.setRefreshing(false)
                            hideProgressDialog()
                        }

                        override fun onResponse(
                            call: Call<ConsultingResponse>,
                            response: Response<ConsultingResponse>
                        ) {
                            // The indicators are cleared before the body is examined, so each
                            // response path leaves them off.
                            swipeRefresh!!.setRefreshing(false)
                            hideProgressDialog()


                            // A non-2xx HTTP status only clears the indicators, with no panel or
                            // message shown.
                            if (response.isSuccessful()) {
                                // The API reports success with value "1" inside an HTTP success.
                                // Any other value shows the server's msg as a toast, or the
                                // connection error when there is none.
                                if (response.body()?.value.equals("1")) {
                                    Log.e("myJobs", Gson().toJson((response.body()!!.data)))

                                    // In the empty case the adapter is not given the data, and the
                                    // no-item panel shows a fixed message instead.
                                    if ((response.body()!!.data)!!.isEmpty()) {
                                        layNoItem!!.setVisibility(View.VISIBLE)
                                        layNoInternet!!.setVisibility(View.GONE)
                                        tvNoContent!!.setText(R.string.content_not_found_you_can_still_search_the_app_freely)
                                    } else {

                                        consultingAdapter!!.updateAll((response.body()!!.data)!!)


                                    }

                                } else {
                                    CommonUtil.makeToast(mContext, response.body()?.msg)
                                }


                            }
                        }


                    })
                }
            }
        }
    }
}
