/*
 * Shows the signed-in user's favourites in a two-column grid, loads them over the network and
 * opens a product screen when one is tapped. initializeComponents binds the views, wires the
 * adapter and pull-to-refresh to getData, then calls getData for the first load. getData queues an
 * asynchronous request, and its callbacks stop the spinner, hide the progress dialog and choose
 * between the no-internet panel, the no-item panel and the grid. onItemClick relies on favModels,
 * the list shared with the adapter, to turn a grid position into an id.
 */
package com.brareto.allabnahclient.UI.Activities

import android.content.Intent
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.brareto.allabnahclient.Base.Parent_Activity
import com.brareto.allabnahclient.Client
import com.brareto.allabnahclient.Listeners.OnItemClickListener
import com.brareto.allabnahclient.Models.FavModel
import com.brareto.allabnahclient.Models.FavsResponse
import com.brareto.allabnahclient.Network.Service
import com.brareto.allabnahclient.R
import com.brareto.allabnahclient.UI.Adapters.FavAdapter
import com.brareto.allabnahclient.Uitls.CommonUtil
import com.google.gson.Gson

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class FavouritesActivity : Parent_Activity(), OnItemClickListener {

    lateinit var title: TextView
    lateinit var back: ImageView

    /**
     * This list is not reassigned in this class, and the same instance is given to the adapter.
     */
    var favModels = ArrayList<FavModel>()
    lateinit var favAdapter: FavAdapter
    lateinit var rv_recycle: RecyclerView

    lateinit var gridLayoutManager: GridLayoutManager

    internal var tvNoContent: TextView? = null
    var swipeRefresh: SwipeRefreshLayout? = null
    internal var layNoInternet: RelativeLayout? = null
    internal var layNoItem: RelativeLayout? = null


    override fun initializeComponents() {
        title = findViewById(R.id.title)
        back = findViewById(R.id.back)

        rv_recycle = findViewById(R.id.rv_recycle)
        layNoInternet = findViewById(R.id.lay_no_internet)
        layNoItem = findViewById(R.id.lay_no_item)
        tvNoContent = findViewById(R.id.tv_no_content)
        swipeRefresh = findViewById(R.id.swipe_refresh)

        title.text = getString(R.string.favourite)
        back.setOnClickListener { onBackPressed() }

        // Two cells per row.
        gridLayoutManager = GridLayoutManager(mContext, 2)
        // The adapter holds favModels, which onItemClick reads by position.
        favAdapter = FavAdapter(mContext!!, favModels, R.layout.rectcler_fav)
        favAdapter.setOnItemClickListener(this)
        rv_recycle.layoutManager = gridLayoutManager
        rv_recycle.adapter = favAdapter

        swipeRefresh!!.setColorSchemeResources(R.color.colorPrimary, R.color.colorPrimaryDark, R.color.colorAccent)
        // Each pull reruns getData, which also shows the progress dialog; both callbacks clear the
        // spinner and the dialog.
        swipeRefresh!!.setOnRefreshListener { getData() }


        getData()

    }

    override fun getLayoutResource(): Int {
        return R.layout.ativity_favourites
    }
    fun getData() {
        showProgressDialog(getString(R.string.please_wait))

        // Both panels are hidden first, so a panel left by an earlier failure or empty result does
        // not cover the grid during a reload.
        layNoInternet!!.visibility = View.GONE
        layNoItem!!.visibility = View.GONE
        val mService = Client.getClient()?.create(Service::class.java)
        // Sends the app language and the stored user's id; the id!! throws if the saved user has
        // no id.
        val call = mService?.MyFavs(mLanguagePrefManager!!.appLanguage, mSharedPrefManager!!.getUserData().id!!)
        call?.enqueue(object : Callback<FavsResponse> {
            override fun onFailure(call: Call<FavsResponse>, t: Throwable) {
                CommonUtil.handleException(mContext, t)
                t.printStackTrace()
                // Any failure, whatever its cause, shows the no-internet panel and keeps the rows
                // already in the grid.
                layNoInternet!!.visibility = View.VISIBLE
                layNoItem!!.visibility = View.GONE
                swipeRefresh!!.isRefreshing = false
                hideProgressDialog()
            }

            override fun onResponse(call: Call<FavsResponse>, response: Response<FavsResponse>) {
                swipeRefresh!!.isRefreshing = false
                hideProgressDialog()
                // On a non-success HTTP status, only the spinner and dialog are cleared; the
                // panels stay hidden and the earlier rows remain.
                if (response.isSuccessful) {
                    // The body's value must be "1" to count as success; any other value shows the
                    // server's msg as a toast and leaves the list as it was.
                    if (response.body()?.value == "1") {
                        Log.e("myJobs", Gson().toJson(response.body()!!.data))

                        // An empty list shows the no-item panel and clears the rows from an
                        // earlier load.
                        if (response.body()!!.data?.isEmpty()!!) {
                            favAdapter.updateAll(response.body()!!.data!!)
                            layNoItem!!.visibility = View.VISIBLE
                            layNoInternet!!.visibility = View.GONE
                            tvNoContent!!.setText(R.string.content_not_found_you_can_still_search_the_app_freely)

                        } else {
                            // A non-empty result replaces the rows, and both panels stay hidden
                            // from the start of getData.
                            favAdapter.updateAll(response.body()!!.data!!)

                        }
                    } else {
                        CommonUtil.makeToast(mContext, response.body()?.msg)

                    }

                }
            }
        })
    }
    override fun onItemClick(view: View, position: Int) {
        val intent = Intent(this, ProductActivity::class.java)
        // Reads from favModels, the same list handed to the adapter, so position lines up
        // only while updateAll keeps that shared list in step with what is displayed.
        intent.putExtra("id", favModels.get(position).subcategory_id)
        startActivity(intent)
    }

}
