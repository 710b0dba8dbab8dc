package com.brareto.allabnahclient.Base

import android.content.Context

import androidx.recyclerview.widget.RecyclerView

import com.brareto.allabnahclient.Listeners.OnItemClickListener

/**
 * Base adapter over the caller's own list: updateAll refills that very list, so callers can index
 * it by the position a click reports.
 */
abstract class ParentRecyclerAdapter<T>(context: Context, val data: MutableList<T>, val layoutId: Int) :
    RecyclerView.Adapter<ParentRecyclerViewHolder>() {
    val mcontext: Context = context
    /**
     * The setter gets another JVM name so it doesn't clash with setOnItemClickListener below,
     * which has the same signature.
     */
    @set:JvmName("assignOnItemClickListener")
    lateinit var onItemClickListener: OnItemClickListener

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener) {
        this.onItemClickListener = onItemClickListener
    }

    /**
     * The list is cleared and refilled in place, never replaced, so the caller's reference stays
     * the list the adapter shows.
     */
    fun updateAll(items: List<T>) {
        data.clear()
        data.addAll(items)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = data.size
}
