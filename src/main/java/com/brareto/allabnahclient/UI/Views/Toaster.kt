/*
 * Shows a long toast with a custom layout: makeToast inflates toast_custom_layout, puts the
 * centred message in its text view, and shows a new Toast built here rather than this instance.
 */
package com.brareto.allabnahclient.UI.Views

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.TextView
import android.widget.Toast

import com.brareto.allabnahclient.R

class Toaster(mContext: Context) : Toast(mContext) {
    internal var mContext: Context = mContext

    fun makeToast(message: String) {
        val inflater = mContext
            .getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val root = inflater.inflate(R.layout.toast_custom_layout, null)
        val textView = root.findViewById<TextView>(R.id.tv_toast_message)
        textView.setGravity(Gravity.CENTER)
        val toast = Toast(mContext)
        textView.text = message
        toast.view = root
        // Anchored to the bottom edge, stretched to full width, and raised 70 px.
        toast.setGravity(Gravity.BOTTOM or Gravity.LEFT or Gravity.FILL_HORIZONTAL, 0, 70)
        toast.duration = Toast.LENGTH_LONG
        toast.show()
    }


}
