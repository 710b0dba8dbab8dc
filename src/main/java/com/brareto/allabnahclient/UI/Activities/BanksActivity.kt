/*
 * Shows the banks returned by the server for the current user and the `id` passed in the intent,
 * and lets the user move on with the `id` and `amount` from that intent. `initializeComponents`
 * binds the views, attaches `banksAdapter` to the list and then calls `getData` for the first
 * load; pulling the swipe layout calls `getData` again. Tapping a bank row opens `BankActivity`
 * with the selected `BanksModel`. The online option opens `PayActivity` instead. Each of these
 * exits calls `finish`.
 */
package com.brareto.allabnahclient.UI.Activities

import android.content.Intent
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.brareto.allabnahclient.Base.Parent_Activity
import com.brareto.allabnahclient.Client
import com.brareto.allabnahclient.Listeners.OnItemClickListener
import com.brareto.allabnahclient.Models.BanksModel
import com.brareto.allabnahclient.Models.BanksResponse
import com.brareto.allabnahclient.Network.Service
import com.brareto.allabnahclient.R
import com.brareto.allabnahclient.UI.Adapters.BanksAdapter
import com.brareto.allabnahclient.Uitls.CommonUtil
import com.google.gson.Gson

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class BanksActivity : Parent_Activity(),OnItemClickListener{
    lateinit var title: TextView
    lateinit var back : ImageView
    lateinit var online : RadioButton
    lateinit var bank : RadioButton
    lateinit var rv_recycle: RecyclerView
    lateinit var linearLayoutManager: LinearLayoutManager
    lateinit var banksAdapter: BanksAdapter
    var banksModels= ArrayList<BanksModel>()

    var swipeRefresh: SwipeRefreshLayout?= null
    internal var layNoInternet: RelativeLayout? = null
    internal var layNoItem: RelativeLayout? = null
    internal  var tvNoContent: TextView? = null
    /**
     * `id` and `amount` come from intent extras and are passed on unchanged to the next screen;
     * they are 0 and 0f when the extras are missing.
     */
    var id:Int =0
    var amount:Float =0f

    override fun initializeComponents() {
        id = intent.getIntExtra("id",0)
        amount = intent.getFloatExtra("amount",0f)
        title = findViewById(R.id.title)
        back = findViewById(R.id.back)
        online = findViewById(R.id.online)
        bank = findViewById(R.id.bank)
        rv_recycle = findViewById(R.id.rv_recycle)
        layNoInternet = findViewById(R.id.lay_no_internet)
        layNoItem = findViewById(R.id.lay_no_item)
        tvNoContent = findViewById(R.id.tv_no_content)
        swipeRefresh = findViewById(R.id.swipe_refresh)

        back.setOnClickListener {
            onBackPressed()
            finish()
        }

        title.text = getString(R.string.Bank_payment)

        // Replaces the listener above: back goes to the main screen
        back.setOnClickListener {
            val intent = Intent(this,MainActivity::class.java)
            intent.putExtra("type", "normal")
            // The extras sent to `MainActivity` are fixed values, so they do not depend on this
            // screen's `id` or `amount`.
            intent.putExtra("tax", 0)
            intent.putExtra("delivery",0f)
            startActivity(intent)
            finish()
        }

        // Online payment skips the bank list and hands the same `id` and `amount` to
        // `PayActivity`.
        online.setOnClickListener {
            val intent = Intent(this,PayActivity::class.java)
            intent.putExtra("id", id)
            intent.putExtra("amount", amount)

            startActivity(intent)
            finish()
        }

        linearLayoutManager = LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false)



        // The adapter is built on banksModels, so onItemClick reads from this same list by
        // position.
        banksAdapter = BanksAdapter(mContext, banksModels, R.layout.recycler_banks)
        banksAdapter.setOnItemClickListener(this)
        rv_recycle.layoutManager = linearLayoutManager
        rv_recycle.adapter = banksAdapter

        // Pulling down reloads through `getData`, the same path as the first load. Both callbacks
        // in `getData` clear `isRefreshing`.
        swipeRefresh!!.setColorSchemeResources(R.color.colorPrimary, R.color.colorPrimaryDark, R.color.colorAccent)
        swipeRefresh!!.setOnRefreshListener {
            getData()
        }
        getData()

    }

    /**
     * Shows a progress dialog and hides both overlay layouts before the request, so that only the
     * result of this call decides which overlay becomes visible.
     */
    fun getData() {
        showProgressDialog(getString(R.string.please_wait))
        layNoInternet!!.visibility = View.GONE
        layNoItem!!.visibility = View.GONE

        val service = Client.getClient()?.create(Service::class.java)

        // The request sends the stored user's id, this screen's `id`, the app language and a fixed
        // 0. The `!!` throws if the stored user has no id.
        val call: Call<BanksResponse>? = service?.Banks(mSharedPrefManager.getUserData().id!!,id,mLanguagePrefManager.appLanguage,0)
        call?.enqueue(object : Callback<BanksResponse> {
            // A network or parsing failure shows the no-internet layout. Like the success path, it
            // also stops the refresh spinner and hides the dialog.
            override fun onFailure(call: Call<BanksResponse>, t: Throwable) {
                CommonUtil.handleException(mContext, t)
                t.printStackTrace()
                layNoInternet!!.visibility = View.VISIBLE
                layNoItem!!.visibility = View.GONE
                swipeRefresh!!.isRefreshing = false
                hideProgressDialog()
            }

            // The spinner and dialog are cleared before the body is checked, so they close
            // whatever the outcome.
            override fun onResponse(call: Call<BanksResponse>, response: Response<BanksResponse>) {
                swipeRefresh!!.isRefreshing = false
                hideProgressDialog()
                if (response.isSuccessful) {
                    // Rows are loaded only when the body's `value` equals "1". Any other value
                    // falls through to a toast of the server's `msg`.
                    if (response!!.body()?.value.equals("1")) {
                        Log.e("myJobs", Gson().toJson(response!!.body()!!.data))
                        // An empty list shows the no-content layout and clears the adapter's old
                        // items.
                        if (response.body()!!.data!!.isEmpty()) {
                            banksAdapter.updateAll(response.body()?.data!!)
                            layNoItem!!.visibility = View.VISIBLE
                            layNoInternet!!.visibility = View.GONE
                            tvNoContent!!.setText(R.string.content_not_found_you_can_still_search_the_app_freely)
                        } else  {
                            banksAdapter.updateAll(response.body()?.data!!)
                        }
                    } else {
                        CommonUtil.makeToast(mContext, response!!.body()?.msg)
                    }
                }
            }
        })
    }

    /**
     * Both branches do the same thing, so a tap on the `check` view and a tap anywhere else on the
     * row lead to the same screen.
     */
    override fun onItemClick(view: View, position: Int) {
        when(view.id){
            R.id.check->
            {
                val intent = Intent(this,BankActivity::class.java)
                intent.putExtra("id", id)
                intent.putExtra("amount", amount)
                // `position` indexes `banksModels`. For example, a tap on the third row sends
                // `banksModels[2]`.
                intent.putExtra("bank", banksModels[position])
                startActivity(intent)
                finish()
            }
            else->
            {
                val intent = Intent(this,BankActivity::class.java)
                intent.putExtra("id", id)
                intent.putExtra("amount", amount)
                intent.putExtra("bank", banksModels[position])
                startActivity(intent)
                finish()
            }

        }

    }

    override fun getLayoutResource(): Int {
        return R.layout.activity_banks
    }
}
