/*
 * Builds the orders screen: a titled header, a back arrow that leaves the screen, and a tab strip
 * bound to a pager whose pages come from SubscribeTapAdapter. All view fields are lateinit, so
 * initializeComponents must assign them before any other use.
 */
package com.brareto.allabnahclient.UI.Activities

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.brareto.allabnahclient.Base.Parent_Activity
import com.brareto.allabnahclient.R
import com.brareto.allabnahclient.UI.Adapters.SubscribeTapAdapter
import com.google.android.material.tabs.TabLayout

class OrdersActivity : Parent_Activity() {
    lateinit var title: TextView
    override fun initializeComponents() {
        title = findViewById(R.id.title)
        back = findViewById(R.id.back)
        back.setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                onBackPressed()
                finish()
            }
        })
        title.text = getString(R.string.orders)
        orders = findViewById(R.id.orders)
        ordersViewPager = findViewById(R.id.ordersViewPager)
        // SubscribeTapAdapter gets the activity's own fragment manager to host its pages;
        // mContext!! throws if the context is still null here.
        mAdapter = SubscribeTapAdapter(mContext!!, supportFragmentManager)
        ordersViewPager.adapter = mAdapter
        // Linking the strip to the pager creates one tab per adapter page and keeps the selected
        // tab and visible page in step.
        orders.setupWithViewPager(ordersViewPager)
    }

    override fun getLayoutResource(): Int {
        return R.layout.activity_orders
    }
    lateinit var back:ImageView

    lateinit var orders:TabLayout
    lateinit var ordersViewPager:ViewPager
    private var mAdapter:SubscribeTapAdapter? = null
}
