/*
 * Shows the subcategories of one category in a two-column grid loaded from the server, and lets
 * the user open a product or add it to favourites. Setup binds the views, attaches the adapter to
 * subCategorymodels and runs the first load; pull-to-refresh repeats it. Each load sends the
 * user's id when logged in and null otherwise, then fills the adapter or shows the no-item or
 * no-internet layout. Adding a favourite reloads the list on success.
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
import com.brareto.allabnahclient.Models.CategoryModel
import com.brareto.allabnahclient.Models.FavResponse
import com.brareto.allabnahclient.Models.SubCategoryResponse
import com.brareto.allabnahclient.Models.SubCategorymodel
import com.brareto.allabnahclient.Network.Service
import com.brareto.allabnahclient.R
import com.brareto.allabnahclient.UI.Adapters.SubCategoryAdapter
import com.brareto.allabnahclient.Uitls.CommonUtil
import com.google.gson.Gson

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SubCategoryActivity : Parent_Activity(),OnItemClickListener {

    lateinit var title:TextView
    lateinit var back:ImageView
    lateinit var rv_recycle : RecyclerView
    internal var layNoInternet: RelativeLayout? = null
    internal var layNoItem: RelativeLayout? = null
    internal var tvNoContent: TextView? = null
    var swipeRefresh: SwipeRefreshLayout? = null

    lateinit var gridLayoutManager: GridLayoutManager
    lateinit var subCategoryAdapter: SubCategoryAdapter
    /**
     * This list is given to the adapter, and onItemClick reads ids from it by the clicked
     * position.
     */
    var subCategorymodels = ArrayList<SubCategorymodel>()
    lateinit var categoryModel:CategoryModel
    override fun initializeComponents() {
        // The hard cast throws if the "category" extra is missing or of another type. The
        // category's id goes into every getData request, and its name becomes the title.
        categoryModel = intent.getSerializableExtra("category") as CategoryModel
        title = findViewById(R.id.title)
        back = findViewById(R.id.back)
        rv_recycle = findViewById(R.id.rv_recycle)
        layNoInternet = findViewById(R.id.lay_no_internet)
        layNoItem = findViewById(R.id.lay_no_item)
        tvNoContent = findViewById(R.id.tv_no_content)
        swipeRefresh = findViewById(R.id.swipe_refresh)
        title.text = categoryModel.name
        back.setOnClickListener { onBackPressed() }

        gridLayoutManager = GridLayoutManager(mContext,2)
        subCategoryAdapter = SubCategoryAdapter(mContext,subCategorymodels,R.layout.recycler_subcategory)
        subCategoryAdapter.setOnItemClickListener(this)
        rv_recycle.layoutManager = gridLayoutManager
        rv_recycle.adapter = subCategoryAdapter

        swipeRefresh!!.setColorSchemeResources(R.color.colorPrimary, R.color.colorPrimaryDark, R.color.colorAccent)
        // A refresh makes the same logged-in or guest choice as the first load below, so the user
        // id sent stays consistent.
        swipeRefresh!!.setOnRefreshListener {

            // loginStatus is force-unwrapped here and at every other use, so a null value throws
            // instead of counting as logged out.
            if (mSharedPrefManager.loginStatus!!) {
                getData(mSharedPrefManager.getUserData().id!!)
            } else {
                getData(null)
            }
        }

        if (mSharedPrefManager.loginStatus!!) {
            getData(mSharedPrefManager.getUserData().id!!)
        } else {
            getData(null)
        }
    }

    /**
     * Makes one request per call, using the stored app language, this category's id and the
     * nullable user id. Both status layouts are hidden first, so a new result starts from a clean
     * screen.
     */
    fun getData(user_id: Int?){
        showProgressDialog(getString(R.string.please_wait))
        layNoInternet!!.visibility = View.GONE
        layNoItem!!.visibility = View.GONE
        val service = Client.getClient()?.create(Service::class.java)
        val call = service?.SubCategory(mLanguagePrefManager.appLanguage!!,categoryModel.id!!,user_id)
        call?.enqueue(object :Callback<SubCategoryResponse>{
            override fun onResponse(
                call: Call<SubCategoryResponse>,
                response: Response<SubCategoryResponse>
            ) {
                // The refresh spinner and progress dialog are cleared before any branch. An
                // unsuccessful HTTP status does nothing else, so only these two lines run for it.
                swipeRefresh!!.isRefreshing = false
                hideProgressDialog()
                if (response.isSuccessful){
                    // Success is the string "1" in value. A null body fails this check and falls
                    // through to the toast with a null message.
                    if (response.body()?.value.equals("1")){
                        Log.e("myJobs", Gson().toJson(response.body()!!.data))
                        // An empty list shows the no-item layout and clears whatever the adapter
                        // held from an earlier result.
                        if (response.body()!!.data?.isEmpty()!!) {
                            subCategoryAdapter.updateAll(response.body()!!.data!!)
                            layNoItem!!.visibility = View.VISIBLE
                            layNoInternet!!.visibility = View.GONE
                            tvNoContent!!.setText(R.string.content_not_found_you_can_still_search_the_app_freely)
                        } else {
                            subCategoryAdapter.updateAll(response.body()!!.data!!)
                        }

                    }else{
                        // A server-side refusal only shows the message and leaves the list from
                        // any earlier load in place.
                        CommonUtil.makeToast(mContext,response.body()?.msg)
                    }
                }
            }

            override fun onFailure(call: Call<SubCategoryResponse>, t: Throwable) {
                CommonUtil.handleException(mContext,t)
                t.printStackTrace()
                // Any transport failure shows the no-internet layout and hides the no-item one,
                // without touching the adapter's current items.
                layNoInternet!!.visibility = View.VISIBLE
                layNoItem!!.visibility = View.GONE
                swipeRefresh!!.isRefreshing = false
                hideProgressDialog()
            }

        })
    }

    override fun getLayoutResource(): Int {
        return R.layout.activity_subcategory
    }

    /**
     * A click on the view with id fav adds a favourite. A click on any other view opens
     * ProductActivity with the item's id in the "id" extra.
     */
    override fun onItemClick(view: View, position: Int) {
        if (view.id == R.id.fav) {
            if (mSharedPrefManager.loginStatus!!) {
                // Guests get a login prompt instead of a request, because AddToFav force-unwraps
                // the stored user's id.
                AddToFav(subCategorymodels.get(position).id!!)
            } else {
                CommonUtil.makeToast(mContext, getString(R.string.login_first))
            }
        } else {
            val intent = Intent(this, ProductActivity::class.java)
            intent.putExtra("id", subCategorymodels.get(position).id)
            startActivity(intent)
        }
    }
    /**
     * Posts the item id together with the logged-in user's id and the app language. Callers must
     * make sure a user is logged in.
     */
    fun AddToFav(id:Int){
        showProgressDialog(getString(R.string.please_wait))
        val service = Client.getClient()?.create(Service::class.java)
        val call = service?.AddFav(mLanguagePrefManager.appLanguage!!,mSharedPrefManager.getUserData().id!!,id)
        call?.enqueue(object :Callback<FavResponse>{
            override fun onResponse(call: Call<FavResponse>, response: Response<FavResponse>) {
                hideProgressDialog()
                if (response.isSuccessful){
                    if (response.body()?.value.equals("1")){
                        CommonUtil.makeToast(mContext,response.body()?.msg)
                        // A successful add reloads the whole list for the same user, which shows
                        // the progress dialog again just after it was hidden.
                        getData(mSharedPrefManager.getUserData().id!!)
                    }else{
                        CommonUtil.makeToast(mContext,response.body()?.msg)
                    }
                }
            }

            // On failure only the dialog is closed. The list and the status layouts stay as they
            // were.
            override fun onFailure(call: Call<FavResponse>, t: Throwable) {
                CommonUtil.handleException(mContext,t)
                t.printStackTrace()
                hideProgressDialog()
            }

        })
    }

}
