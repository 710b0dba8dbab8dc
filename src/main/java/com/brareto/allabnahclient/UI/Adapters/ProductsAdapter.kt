/*
 * Binds ProductsModel items to RecyclerView rows in the same way as the orders list. A ViewHolder
 * caches the name, image, description and order_num views of the inflated layout, and
 * onBindViewHolder copies the item's fields into them and loads its image with Glide. Context,
 * data, layoutId and onItemClickListener come from ParentRecyclerAdapter.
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
import com.brareto.allabnahclient.Models.ProductsModel
import com.brareto.allabnahclient.R
import com.bumptech.glide.Glide

class ProductsAdapter (context: Context, data: MutableList<ProductsModel>, layoutId: Int) : ParentRecyclerAdapter<ProductsModel>(context, data, layoutId) {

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
        viewHolder.description!!.text = model.description
        // The order_num view shows the subcategory id as text, and a null subcategory_id throws on
        // the assertion.
        viewHolder.order_num!!.text = model.subcategory_id!!.toString()
        Glide.with(mcontext).load(model.image).into(viewHolder.image)
        // The tap passes on the position captured at bind time, and the assertion means a tap
        // throws when no listener was set.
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
