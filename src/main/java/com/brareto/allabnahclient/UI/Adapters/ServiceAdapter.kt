/*
 * Lists ServiceModel items as RecyclerView rows with a single text view. The ViewHolder looks up
 * one TextView by id, onBindViewHolder writes the item's name into it, and a tap on the whole row
 * reports the view and bound position to the inherited onItemClickListener.
 */
package com.brareto.allabnahclient.UI.Adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.brareto.allabnahclient.Base.ParentRecyclerAdapter
import com.brareto.allabnahclient.Base.ParentRecyclerViewHolder
import com.brareto.allabnahclient.Models.ServiceModel
import com.brareto.allabnahclient.R

class ServiceAdapter (context: Context, data: MutableList<ServiceModel>, layoutId: Int) : ParentRecyclerAdapter<ServiceModel>(context, data, layoutId) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ParentRecyclerViewHolder {
        val v = LayoutInflater.from(mcontext).inflate(layoutId, parent, false)
        return ViewHolder(v)
    }

    var TextView.textColor
        get() = currentTextColor
        set(v) = setTextColor(v)

    override fun onBindViewHolder(holder: ParentRecyclerViewHolder, position: Int) {
        val viewHolder = holder as ViewHolder
        val model = data[position]
        viewHolder.text!!.text = model.name


        // The position is captured when the row is bound, and the non-null assertion means a tap
        // throws when no listener was set.
        viewHolder.itemView.setOnClickListener {
            onItemClickListener!!.onItemClick(it, position)}

    }

    inner class ViewHolder(itemView: View) : ParentRecyclerViewHolder(itemView) {
        internal var text = itemView.findViewById<TextView>(R.id.text)


    }
}
