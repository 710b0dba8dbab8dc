/*
 * Renders offline cart entries in rows inflated from the given layout. Each row shows the product
 * id, image, name, total and price. Depending on the entry's color, the row shows either a number
 * section or a color section. Only the delete area is made clickable, and it forwards its view and
 * bind-time position to onItemClickListener.
 */
package com.brareto.allabnahclient.UI.Adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.brareto.allabnahclient.Base.ParentRecyclerAdapter
import com.brareto.allabnahclient.Base.ParentRecyclerViewHolder
import com.brareto.allabnahclient.Cart.CartModelOffline
import com.brareto.allabnahclient.R
import com.bumptech.glide.Glide

class CartAdapter(context: Context, data: MutableList<CartModelOffline>, layoutId: Int) : ParentRecyclerAdapter<CartModelOffline>(context, data, layoutId) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ParentRecyclerViewHolder {
        val viewHolder = LayoutInflater.from(mcontext).inflate(layoutId, parent, false)
        return ViewHolder(viewHolder)
    }

    var TextView.textColor: Int
        get() = currentTextColor
        set(v) = setTextColor(v)

    override fun onBindViewHolder(holder: ParentRecyclerViewHolder, position: Int) {
        val viewHolder = holder as ViewHolder
        val model = data[position]
        // A product_id of 15 is shown as "15 #".
        viewHolder.code!!.setText(model.product_id.toString() + " #")
        // Glide loads the image asynchronously into the row's ImageView, tied to the adapter's
        // context.
        Glide.with(mcontext).load(model!!.product_image).into(viewHolder.image)
        viewHolder.name.setText(model.product_name)
        viewHolder.total.setText(model.total.toString())
        // Only an empty string counts as no colour. A null or any other value takes the else
        // branch.
        if (model.color == ""){
            // Both branches set both visibilities, because a recycled holder keeps whatever the
            // previous row left visible.
            viewHolder.num.visibility = View.VISIBLE
            viewHolder.color.visibility = View.GONE
            // With no colour, the row shows brick_num inside the number section.
            viewHolder.black_num.setText(model.brick_num)
        }else{
            viewHolder.num.visibility = View.GONE
            viewHolder.color.visibility = View.VISIBLE
            // With a colour, its text goes into the colour section while the number section is
            // hidden.
            viewHolder.the_color.setText(model.color)
        }



        // The empty-string concatenation adds nothing, so a price of 120 becomes "120" followed by
        // the currency string.
        viewHolder.price_before_vit.setText(model.price.toString()+""+mcontext!!.getString(R.string.rs))
        // The delete LinearLayout is passed as v, so the listener receives that view rather than
        // the whole row.
        viewHolder.delete.setOnClickListener { v -> onItemClickListener.onItemClick(v, position) }
    }

    inner class ViewHolder(itemView: View) : ParentRecyclerViewHolder(itemView) {
        internal var code: TextView?
        internal var name: TextView
        internal var total: TextView
        internal var num: LinearLayout

        internal var black_num: TextView
        internal var color: LinearLayout

        internal var the_color: TextView
        internal var price_before_vit: TextView
        internal var image: ImageView
        internal var delete: LinearLayout

        /**
         * Every id must exist in the row layout. All fields except code are non-null, so a missing
         * id fails here when the holder is built.
         */
        init {
            code = itemView.findViewById(R.id.code)
            name = itemView.findViewById(R.id.name)
            total = itemView.findViewById(R.id.total)
            num = itemView.findViewById(R.id.num)
            black_num = itemView.findViewById(R.id.black_num)
            color = itemView.findViewById(R.id.color)
            the_color = itemView.findViewById(R.id.the_color)
            price_before_vit = itemView.findViewById(R.id.price_before_vit)
            image = itemView.findViewById(R.id.image)
            delete = itemView.findViewById(R.id.delete)
        }
    }
}
