/*
 * Shows a list of OrderModel items as RecyclerView rows. onCreateViewHolder inflates the layout id
 * passed to the constructor and wraps it in a ViewHolder that looks up its four views once, and
 * onBindViewHolder then fills those views from the item at the bound position. The context, data
 * list, layout id and click listener it uses are inherited from ParentRecyclerAdapter, so each row
 * shows whatever that list holds when it is bound.
 */
package com.brareto.allabnahclient.UI.Adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.brareto.allabnahclient.Base.ParentRecyclerAdapter
import com.brareto.allabnahclient.Base.ParentRecyclerViewHolder
import com.brareto.allabnahclient.Models.OrderModel
import com.brareto.allabnahclient.R
import com.bumptech.glide.Glide

class OrdersAdapter (context: Context, data: MutableList<OrderModel>, layoutId: Int) : ParentRecyclerAdapter<OrderModel>(context, data, layoutId) {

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
        viewHolder.name!!.text = model.name
        viewHolder.description!!.text = model.address
        // The order id is converted to text, and a null id throws here because of the non-null
        // assertion.
        viewHolder.order_num!!.text = model.id!!.toString()
        Glide.with(mcontext).load(model.image).into(viewHolder.image)
        viewHolder.itemView.setOnClickListener {
            onItemClickListener!!.onItemClick(it, position)}

    }

    inner class ViewHolder(itemView: View) : ParentRecyclerViewHolder(itemView) {
        internal var name = itemView.findViewById<TextView>(R.id.name)
        internal var image = itemView.findViewById<ImageView>(R.id.image)
        internal var description = itemView.findViewById<TextView>(R.id.description)
        internal var order_num = itemView.findViewById<TextView>(R.id.order_num)

    }
}
