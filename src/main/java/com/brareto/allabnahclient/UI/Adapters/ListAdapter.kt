/*
 * Shows a plain list of names with one TextView per row, and forwards a tap on a row to the
 * inherited onItemClickListener.
 */
package com.brareto.allabnahclient.UI.Adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.brareto.allabnahclient.Base.ParentRecyclerAdapter
import com.brareto.allabnahclient.Base.ParentRecyclerViewHolder
import com.brareto.allabnahclient.Models.ListModel
import com.brareto.allabnahclient.R

class ListAdapter(context: Context, data: MutableList<ListModel>, layoutId: Int) :
    ParentRecyclerAdapter<ListModel>(context, data, layoutId) {
    /**
     * Inflates the layoutId given to the constructor without attaching it, leaving RecyclerView to
     * add the row itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ParentRecyclerViewHolder {
        val view = LayoutInflater.from(mcontext).inflate(layoutId, parent, false)
        return ViewHolder(view)
    }

    var TextView.textColor: Int
        get() = this.currentTextColor
        set(v) {
            setTextColor(v)
        }

    override fun onBindViewHolder(holder: ParentRecyclerViewHolder, position: Int) {
        val viewHolder = holder as ViewHolder
        val model = data.get(position)
        // name is set once in the holder's init, and the !! throws if the inflated layout lacks
        // R.id.name.
        viewHolder.name!!.text = model.name

        // The position is captured when the row is bound, and the listener receives it together
        // with the tapped row view.
        viewHolder.itemView.setOnClickListener {
            onItemClickListener.onItemClick(it, position)

        }
    }

    inner class ViewHolder(itemView: View) : ParentRecyclerViewHolder(itemView) {
        internal var name: TextView? = null

        init {
            name = itemView.findViewById(R.id.name)

        }
    }

}
