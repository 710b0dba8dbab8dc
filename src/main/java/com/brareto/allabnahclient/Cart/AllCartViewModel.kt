/*
 * Backs the cart list screen with the same shared Room database. allCart is a LiveData of every
 * row, and Room refreshes it whenever the table changes. updateItem, deleteItem and deleteItems
 * each start an AsyncTask that calls the matching DAO method on a background thread. Each task is
 * started with one argument and reads only element 0 of its varargs.
 */
package com.brareto.allabnahclient.Cart

import android.app.Application
import android.os.AsyncTask
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData

class AllCartViewModel(application: Application) : AndroidViewModel(application) {
    var cartDataBase: CartDataBase
    var allCart: LiveData<List<CartModelOffline>>
        internal set
    internal var dao: DAO

    init {
        cartDataBase = CartDataBase.getDataBase(application)
        dao = cartDataBase.dao()
        allCart=dao.getAllCartItems()
    }

    fun getCart()
    {
        AllAsynTask().execute()
    }
    inner class AllAsynTask : AsyncTask<Void,Void,Void>() {
        override fun doInBackground(vararg voids: Void?): Void? {
            // The reassignment yields a new LiveData object, so screens must observe allCart again
            // after getCart to see it.
            allCart=dao.getAllCartItems()
            return null
        }

    }


    fun updateItem( cartModel: CartModelOffline)
    {
        UpdateAsyncTask().execute(cartModel)
    }

    fun deleteItem( cartModel: CartModelOffline)
    {
        DelteAsyncTask().execute(cartModel)
    }

    fun deleteItems( cartModel: List<CartModelOffline>)
    {
        DeleteAllAsyncTask().execute(cartModel)
    }

    inner class UpdateAsyncTask : AsyncTask<CartModelOffline, Void, Void>() {
        protected override fun doInBackground(vararg cartModels: CartModelOffline): Void? {
            dao.updateItem(cartModels[0])
            return null
        }

    }

    inner class DelteAsyncTask : AsyncTask<CartModelOffline, Void, Void>() {
        protected override fun doInBackground(vararg cartModels: CartModelOffline): Void? {
            dao.deleteItem(cartModels[0])
            return null
        }

    }

    /**
     * The whole list goes to a single DAO delete call, which matches the rows by primary key; rows
     * not in the table are ignored.
     */
    inner class DeleteAllAsyncTask : AsyncTask<List<CartModelOffline>, Void, Void>() {
        protected override fun doInBackground(vararg lists: List<CartModelOffline>): Void? {
            dao.deleteItems(lists[0])
            return null
        }

    }
}
