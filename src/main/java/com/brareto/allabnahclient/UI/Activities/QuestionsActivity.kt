/*
 * Shows the frequently asked questions loaded from a server call, with pull-to-refresh to load
 * them again. initializeComponents binds the views and builds a vertical list whose adapter starts
 * with questionsModels. It then connects pull-to-refresh to getData and makes the first request
 * itself. getData hides both status panels and shows a progress dialog. Its callback clears the
 * loading state and then fills the list, shows the empty panel, shows the no-internet panel or
 * toasts the server message.
 */
package com.brareto.allabnahclient.UI.Activities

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
import com.brareto.allabnahclient.Models.QuestionModel
import com.brareto.allabnahclient.Models.QuestionResponse
import com.brareto.allabnahclient.Network.Service
import com.brareto.allabnahclient.R
import com.brareto.allabnahclient.UI.Adapters.QuestionsAdapter
import com.brareto.allabnahclient.Uitls.CommonUtil
import com.google.gson.Gson

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The adapter reports taps through this listener, but onItemClick ignores them.
 */
class QuestionsActivity : Parent_Activity(),OnItemClickListener {
    lateinit var title: TextView
    lateinit var back: ImageView
    lateinit var rv_recycle: RecyclerView
 internal var layNoInternet: RelativeLayout? = null
    internal var layNoItem:RelativeLayout? = null
    lateinit var linearLayoutManager: LinearLayoutManager
    lateinit var questionsAdapter: QuestionsAdapter
     var questionsModels = ArrayList<QuestionModel>()
    internal var tvNoContent: TextView?= null
    var swipeRefresh : SwipeRefreshLayout? = null

    override fun initializeComponents() {
        title = findViewById(R.id.title)
        back = findViewById(R.id.back)
        rv_recycle = findViewById(R.id.rv_recycle)
        layNoInternet = findViewById(R.id.lay_no_internet)
        layNoItem = findViewById(R.id.lay_no_item)
        tvNoContent = findViewById(R.id.tv_no_content)
        swipeRefresh = findViewById(R.id.swipe_refresh)
        title.text = getString(R.string.Frequently_asked_questions)
        back.setOnClickListener{onBackPressed()}
        linearLayoutManager = LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false)
        questionsAdapter = QuestionsAdapter(mContext, questionsModels ,R.layout.recycler_question)
        questionsAdapter.setOnItemClickListener(this)
        rv_recycle.layoutManager = linearLayoutManager
        rv_recycle.adapter = questionsAdapter

        // The non-null assertions assume the swipe_refresh view exists in activity_questions.
        swipeRefresh!!.setColorSchemeResources(
                R.color.colorPrimary,
                R.color.colorPrimaryDark,
                R.color.colorAccent
        )
        swipeRefresh!!.setOnRefreshListener { getData() }
        getData()

    }

    /**
     * Runs on first load and on every pull-down. Both panels are hidden first so that a panel from
     * an earlier result does not stay on screen.
     */
    fun getData(){
        showProgressDialog(getString(R.string.please_wait))
        layNoInternet!!.visibility = View.GONE
        layNoItem!!.visibility = View.GONE
        // Asks for the questions in the app language that is currently stored in
        // mLanguagePrefManager.
        Client.getClient()?.create(Service::class.java)?.Questions(mLanguagePrefManager.appLanguage)?.enqueue(object : Callback<QuestionResponse> {
            override fun onFailure(call: Call<QuestionResponse>, t: Throwable) {
                CommonUtil.handleException(mContext, t)
                t.printStackTrace()
                // Every kind of failure shows the no-internet panel, whatever the cause.
                layNoInternet!!.visibility = View.VISIBLE
                layNoItem!!.visibility = View.GONE
                swipeRefresh!!.isRefreshing = false
                hideProgressDialog()
            }

            override fun onResponse(call: Call<QuestionResponse>, response: Response<QuestionResponse>) {
                // The spinner and dialog are cleared before the result is checked, so every
                // response ends the loading state.
                swipeRefresh!!.isRefreshing = false
                hideProgressDialog()
                // An HTTP error response changes nothing else, so both panels stay hidden.
                if (response.isSuccessful) {
                    // A null body gives a null value, and null.equals("1") is false, so that case
                    // goes to the toast branch.
                    if (response.body()?.value.equals("1")) {
                        Log.e("myJobs", Gson().toJson(response.body()!!.data))
                        if (response.body()!!.data!!.isEmpty()) {
                            questionsAdapter.updateAll(response.body()!!.data!!)
                            layNoItem!!.visibility = View.VISIBLE
                            layNoInternet!!.visibility = View.GONE
                            tvNoContent!!.setText(R.string.content_not_found_you_can_still_search_the_app_freely)
                        } else {
                            // An empty reply above also clears the rows from an earlier load.
                            questionsAdapter.updateAll(response.body()!!.data!!)
                        }
                    } else {
                        // Shows the server's own message when value is anything but "1".
                        CommonUtil.makeToast(mContext, response.body()?.msg)
                    }
                }
            }
        })
    }
    /**
     * Layout resource that this screen uses.
     */
    override fun getLayoutResource(): Int {
     return R.layout.activity_questions
    }

    override fun onItemClick(view: View, position: Int) {
    }
}
