/*
 * Gives RecyclerView holders a shortcut for finding child views in the item view, plus a slot for
 * storing a clickable root view.
 */
package com.brareto.allabnahclient.Base

import android.view.View

import androidx.recyclerview.widget.RecyclerView

open class ParentRecyclerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView){

    private var clickableRootView: View ?= null

    fun setClickableRootView(clickableRootView: View) {
        this.clickableRootView = clickableRootView
    }

    fun findViewById(viewId: Int): View? {
        return itemView.findViewById(viewId)
    }
}
