/*
 * Shows notifications as swipeable rows that display each notification's content and creation
 * time; dragging from the right edge reveals a bottom view holding a delete control. Taps on the
 * delete control and on the row body both go to the same inherited onItemClickListener with the
 * row's position. The view passed in is the only thing that differs between the two calls.
 */
package com.brareto.allabnahclient.UI.Adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.brareto.allabnahclient.Base.ParentRecyclerAdapter
import com.brareto.allabnahclient.Base.ParentRecyclerViewHolder
import com.brareto.allabnahclient.Models.NotificationModel
import com.brareto.allabnahclient.R
import com.daimajia.swipe.SwipeLayout

class NotificationAdapter(context: Context, data: MutableList<NotificationModel>, layoutId: Int) :
    ParentRecyclerAdapter<NotificationModel>(context, data, layoutId) {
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
        viewHolder.title!!.text = model.content
        // created is nullable on the model, so the !! throws when a notification has no creation
        // time.
        viewHolder.time!!.text = model.created!!
        // Swiping left reveals the delete view on the right edge
        viewHolder.swipe.addDrag(SwipeLayout.DragEdge.Right, viewHolder.swipe.findViewById(R.id.bottom_wraper))
        // Every callback is empty, so opening or closing a swipe triggers nothing here; the delete
        // click is the only action the revealed view leads to.
        viewHolder.swipe.addSwipeListener(object : SwipeLayout.SwipeListener {
            override fun onClose(layout: SwipeLayout) {

            }

            override fun onStartOpen(layout: SwipeLayout) {

            }

            override fun onOpen(layout: SwipeLayout) {
            }

            override fun onStartClose(layout: SwipeLayout) {

            }

            override fun onUpdate(layout: SwipeLayout, leftOffset: Int, topOffset: Int) {

            }

            override fun onHandRelease(layout: SwipeLayout, xvel: Float, yvel: Float) {

            }
        })
        // Only the delete view and the bind-time position are forwarded; nothing is removed from
        // data here, so any removal and refresh is left to the listener.
        viewHolder.delete.setOnClickListener {
            onItemClickListener.onItemClick(it, position)
        }
        viewHolder.lay.setOnClickListener {
            onItemClickListener.onItemClick(it, position)
        }
    }

    inner class ViewHolder(itemView: View) : ParentRecyclerViewHolder(itemView) {
        internal var title: TextView? = null
        internal var time: TextView? = null

        internal lateinit var swipe: SwipeLayout
        internal lateinit var delete: TextView
        internal lateinit var lay: LinearLayout

        /**
         * All five views are found by id in the row layout, and swipe must contain the
         * bottom_wraper view that onBindViewHolder hands to addDrag.
         */
        init {
            title = itemView.findViewById(R.id.title)
            time = itemView.findViewById(R.id.time)
            swipe = itemView.findViewById(R.id.swipe)
            delete = itemView.findViewById(R.id.delete)
            lay = itemView.findViewById(R.id.lay)

        }
    }

}
