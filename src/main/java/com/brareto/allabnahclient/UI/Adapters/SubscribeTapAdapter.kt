/*
 * Supplies a tab pager with three order fragments: pending payment at page 0, current at page 1
 * and finished at page 2. The titles come from matching string resources. getItem builds a new
 * fragment on each call, and FragmentPagerAdapter decides when to call it.
 */
package com.brareto.allabnahclient.UI.Adapters

import android.content.Context

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import com.brareto.allabnahclient.R
import com.brareto.allabnahclient.UI.Fragments.CurrentFragment
import com.brareto.allabnahclient.UI.Fragments.FinishedFragment
import com.brareto.allabnahclient.UI.Fragments.PendingFragment

class SubscribeTapAdapter(private val context: Context, fm: FragmentManager) :
    FragmentPagerAdapter(fm) {

    /**
     * Any position other than 0 or 1 falls through to FinishedFragment, and getPageTitle falls
     * through the same way.
     */
    override fun getItem(position: Int): Fragment {

        return if (position == 0) {
            PendingFragment()
        } else if (position == 1) {
            CurrentFragment()
        } else {
            FinishedFragment()
        }
    }

    /**
     * Must stay equal to the number of pages that getItem and getPageTitle handle.
     */
    override fun getCount(): Int {
        return 3
    }

    override fun getPageTitle(position: Int): CharSequence? {
        if (position == 0) {
            return context.getString(R.string.Pending_payment)

        } else if (position == 1) {
            return context.getString(R.string.current_orders)
        } else {
            return context.getString(R.string.finished_orders)
        }
    }
}
