/*
 * Shows a home screen with an image slider and a two-column grid of categories loaded from the
 * server, and opens one of three activities when a category is tapped. initializeComponents binds
 * the views and builds the grid adapter over categoriesModels. It then wires pull-to-refresh to
 * getData and calls getData once for the first load. getData sends the Categories request in the
 * app language, and its callback fills the slider through initSliderAds and the grid through the
 * adapter. On failure the callback shows the no-internet layout instead.
 */
package com.brareto.allabnahclient.UI.Fragments

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.brareto.allabnahclient.Base.BaseFragment
import com.brareto.allabnahclient.Client
import com.brareto.allabnahclient.Listeners.OnItemClickListener
import com.brareto.allabnahclient.Models.CategoryModel
import com.brareto.allabnahclient.Models.CategoryResponse
import com.brareto.allabnahclient.Network.Service
import com.brareto.allabnahclient.R
import com.brareto.allabnahclient.UI.Activities.RequestServiceActivity
import com.brareto.allabnahclient.UI.Activities.ServiceActivity
import com.brareto.allabnahclient.UI.Activities.SubCategoryActivity
import com.brareto.allabnahclient.UI.Adapters.CategoryAdapter
import com.brareto.allabnahclient.UI.Adapters.SliderAdapter
import com.brareto.allabnahclient.Uitls.CommonUtil
import com.github.islamkhsh.CardSliderViewPager
import com.google.gson.Gson

import me.relex.circleindicator.CircleIndicator

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class HomeFragment : BaseFragment() ,OnItemClickListener{
    // Opens the screen that matches the selected category's type
    override fun onItemClick(view: View, position: Int) {
        // Each branch passes the tapped CategoryModel under the extra key "category". "service"
        // and "consulting" are matched exactly, and any other type value falls through to
        // RequestServiceActivity.
        if (categoriesModels.get(position).category_type.equals("service"))
        {
            val intent = Intent(activity,SubCategoryActivity::class.java)
            intent.putExtra("category",categoriesModels.get(position))
            startActivity(intent)
        }else if (categoriesModels.get(position).category_type.equals("consulting"))
        {
            val intent = Intent(activity,ServiceActivity::class.java)
            intent.putExtra("category",categoriesModels.get(position))
            startActivity(intent)
        }else
        {
            val intent = Intent(activity,RequestServiceActivity::class.java)
            intent.putExtra("category",categoriesModels.get(position))
            startActivity(intent)
        }

    }

    lateinit var viewpager:CardSliderViewPager
    lateinit var indicator:CircleIndicator
    lateinit var rv_recycle: RecyclerView
    internal lateinit var gridLayoutManager: GridLayoutManager
    internal lateinit var categoryAdapter: CategoryAdapter
    /**
     * The same list object is handed to CategoryAdapter when it is built, and onItemClick indexes
     * it by the clicked position.
     */
    internal var categoriesModels: ArrayList<CategoryModel> =ArrayList()
    internal var layNoInternet: RelativeLayout? = null
    internal var layNoItem: RelativeLayout? = null
    internal var tvNoContent: TextView? = null
    var swipeRefresh: SwipeRefreshLayout? = null
    lateinit var back: ImageView
    lateinit var notify: ImageView
    lateinit var title: TextView
    override fun initializeComponents(view: View) {
        viewpager = view.findViewById(R.id.viewPager)
        indicator = view.findViewById(R.id.indicator)
        rv_recycle = view.findViewById(R.id.rv_recycle)
        layNoInternet = view.findViewById(R.id.lay_no_internet)
        layNoItem = view.findViewById(R.id.lay_no_item)
        tvNoContent = view.findViewById(R.id.tv_no_content)
        swipeRefresh = view.findViewById(R.id.swipe_refresh)
        title = view.findViewById(R.id.title)
        back = view.findViewById(R.id.back)
        notify = view.findViewById(R.id.notify)

        title.setText(getString(R.string.home))
        notify.visibility = View.GONE
        back.visibility = View.GONE
        // The second argument sets the span count, so categories are laid out two per row.
        gridLayoutManager = GridLayoutManager(mContext, 2)
        // mContext!! throws if the fragment has no context at this point.
        categoryAdapter =
            CategoryAdapter(mContext!!, categoriesModels, R.layout.recycler_category)
        categoryAdapter.setOnItemClickListener(this)

        rv_recycle.setLayoutManager(gridLayoutManager)

        rv_recycle.setAdapter(categoryAdapter)
        swipeRefresh!!.setColorSchemeResources(
            R.color.colorPrimary,
            R.color.colorPrimaryDark,
            R.color.colorAccent
        )
        // Every pull-to-refresh reruns the full request, including the progress dialog and the
        // slider rebuild.
        swipeRefresh!!.setOnRefreshListener { getData() }

        // The first load starts only after every view and the adapter are set up, because the
        // callback touches them.
        getData()

    }
    fun getData() {
        showProgressDialog(getString(R.string.please_wait))
        // Both empty-state layouts are reset before each request, so a previous error or empty
        // result does not linger while the new one loads.
        layNoInternet!!.visibility = View.GONE
        layNoItem!!.visibility = View.GONE
        val service = Client.getClient()?.create(Service::class.java)
        val call = service?.Categories(mLanguagePrefManager.appLanguage)
        call?.enqueue(object : Callback<CategoryResponse> {
            override
            fun onResponse(call: Call<CategoryResponse>, response: Response<CategoryResponse>) {
                // The refresh spinner and the dialog are cleared for any response, even one that
                // is not successful.
                swipeRefresh!!.setRefreshing(false)
                hideProgressDialog()
                // Only an HTTP success whose body value equals "1" changes the screen. Any other
                // response leaves the old grid in place, with both empty-state layouts still
                // hidden by getData.
                if (response.isSuccessful) {
                    if ("1".equals(response.body()?.value)) {
                        // The slider is rebuilt before the categories, so it updates whether or
                        // not the category list is empty.
                        initSliderAds(response.body()?.sliders!!)
                        // An empty category list clears the previous adapter contents and shows
                        // the empty-state layout.
                        if (response.body()!!.data!!.isEmpty()){
                            categoryAdapter.updateAll(response.body()!!.data!!)
                            layNoItem!!.visibility = View.VISIBLE
                            layNoInternet!!.visibility = View.GONE
                            tvNoContent!!.setText(R.string.content_not_found_you_can_still_search_the_app_freely)
                        }
                        else {
                            // No layout toggling is needed here because getData already hid
                            // layNoItem and layNoInternet before the call.
                            categoryAdapter.updateAll(response.body()!!.data!!)
                        }

                    }
                }
            }


            override
            fun onFailure(call: Call<CategoryResponse>, t: Throwable) {
                // The exception goes to CommonUtil and then to the log as a stack trace and as
                // Gson-serialized JSON.
                CommonUtil.handleException(mContext!!, t)
                t.printStackTrace()
                Log.e("response", Gson().toJson(t))

                // Any throwable, not only a network loss, shows the no-internet layout.
                layNoInternet!!.visibility = View.VISIBLE
                layNoItem!!.visibility = View.GONE
                swipeRefresh!!.setRefreshing(false)
                hideProgressDialog()
            }
        })
    }
    /**
     * An empty list hides both the pager and its indicator. A non-empty list builds a new
     * SliderAdapter on every call.
     */
    fun initSliderAds(list: ArrayList<String>) {
        if (list.isEmpty()) {
            viewpager.visibility = View.GONE
            indicator.visibility = View.GONE
        } else {
            viewpager.visibility = View.VISIBLE
            indicator.visibility = View.VISIBLE
            viewpager.adapter = SliderAdapter(mContext!!, list)
            // The indicator is attached after the adapter is set, so it reflects the new pages.
            indicator.setViewPager(viewpager)
        }
    }

    override val layoutResource: Int get() {
        return R.layout.fragment_home
    }
    companion object {
        /**
         * The Bundle is empty, and this fragment reads no arguments from it.
         */
        fun newInstance(): HomeFragment {
            val args = Bundle()
            val fragment =HomeFragment()
            fragment.setArguments(args)
            return fragment
        }
    }
}
