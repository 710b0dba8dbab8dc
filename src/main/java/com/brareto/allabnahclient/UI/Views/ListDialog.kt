/*
 * Builds a dialog without a title bar that holds a vertical RecyclerView. onCreate inflates
 * dialog_list, sets the title text, and gives the caller's rows and listener to a ListAdapter, so
 * all tap handling stays with the caller.
 */
package com.brareto.allabnahclient.UI.Views

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Window
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.brareto.allabnahclient.Listeners.OnItemClickListener
import com.brareto.allabnahclient.Models.ListModel
import com.brareto.allabnahclient.R
import com.brareto.allabnahclient.UI.Adapters.ListAdapter

/**
 * Shows the rows' names under a title; a tap goes to the listener with the row's position, and
 * the listener dismisses the dialog.
 */
class ListDialog(context: Context, private val onItemClickListener: OnItemClickListener,
                 private val listModels: ArrayList<ListModel>, private val title: String) : Dialog(context) {

    /**
     * Dialog runs onCreate once, on first show, so the rows and listener are fixed for the
     * dialog's lifetime.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // requestWindowFeature must run before setContentView; Android throws if a window feature
        // is requested after content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_list)
        findViewById<TextView>(R.id.title).text = title
        // The adapter keeps the caller's own list, so the position the listener receives indexes
        // listModels directly.
        val listAdapter = ListAdapter(context, listModels, R.layout.recycler_list)
        listAdapter.setOnItemClickListener(onItemClickListener)
        val recyclerView = findViewById<RecyclerView>(R.id.rv_recycle)
        recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        recyclerView.adapter = listAdapter
    }
}
