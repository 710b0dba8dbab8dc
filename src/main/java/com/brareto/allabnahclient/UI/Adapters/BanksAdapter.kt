/*
 * Binds BanksModel entries to rows inflated from the layout id given to the constructor, showing
 * bank name, account number, holder name and IBAN. A tap on the row or on its checkbox goes to the
 * same onItemClickListener with the row's position. The listener tells the two apart by the view
 * it receives.
 */
package com.brareto.allabnahclient.UI.Adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import com.brareto.allabnahclient.Base.ParentRecyclerAdapter
import com.brareto.allabnahclient.Base.ParentRecyclerViewHolder
import com.brareto.allabnahclient.Models.BanksModel
import com.brareto.allabnahclient.R

class BanksAdapter(context: Context, data: MutableList<BanksModel>, layoutId: Int) : ParentRecyclerAdapter<BanksModel>(context, data, layoutId) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ParentRecyclerViewHolder {
        val viewHolder = LayoutInflater.from(mcontext).inflate(layoutId, parent, false)
        return ViewHolder(viewHolder)
    }

    /**
     * This extension reads and writes the colour through currentTextColor and setTextColor, and it
     * is visible only inside this adapter.
     */
    var TextView.textColor: Int
        get() = currentTextColor
        set(v) = setTextColor(v)

    override fun onBindViewHolder(holder: ParentRecyclerViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder returns only this adapter's ViewHolder.
        val viewHolder = holder as ViewHolder
        val model = data[position]
        // Each !! throws if the inflated layout lacks the matching id, since findViewById then
        // returned null.
        viewHolder.bank_name!!.setText(model.name_bank)
        viewHolder.account_num!!.setText(model.account_number)
        viewHolder.Account_Holder_Name!!.setText(model.account_name)
        viewHolder.iban!!.setText(model.iban_number)


        // The position is captured when the row is bound. If items shift without a rebind, the
        // click reports the old index.
        holder.itemView.setOnClickListener { v ->
            onItemClickListener.onItemClick(v, position)

        }

        // The checkbox passes itself as v, so the listener can read its checked state, which
        // binding never sets.
        holder.check.setOnClickListener { v ->
            onItemClickListener.onItemClick(v, position)

        }

    }


    inner class ViewHolder(itemView: View) : ParentRecyclerViewHolder(itemView) {
        internal var Account_Holder_Name: TextView?
        internal var bank_name: TextView?
        internal var account_num: TextView?
        internal var iban: TextView?
        internal var check: CheckBox

        /**
         * All five ids must exist in the row layout. check is non-null, so a missing R.id.check
         * fails here when the holder is built.
         */
        init {
            Account_Holder_Name = itemView.findViewById(R.id.Account_Holder_Name)
            bank_name = itemView.findViewById(R.id.bank_name)
            account_num = itemView.findViewById(R.id.account_num)
            iban = itemView.findViewById(R.id.iban)
            check = itemView.findViewById(R.id.check)
        }
    }
}
