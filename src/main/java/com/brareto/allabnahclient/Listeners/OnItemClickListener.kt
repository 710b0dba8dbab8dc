/*
 * Receives the tapped row's view and its adapter position, which callers use as an index into the
 * adapter's list.
 */
package com.brareto.allabnahclient.Listeners

import android.view.View

interface OnItemClickListener {
    fun onItemClick(view: View, position: Int)
}
