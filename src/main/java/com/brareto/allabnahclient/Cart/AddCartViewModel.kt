/*
 * Gives a screen access to the Room cart table. The init block opens the shared database, takes
 * its DAO and keeps a live query of every cart row in allCart. addItem hands the row to an
 * AsyncTask so the insert runs off the main thread. selectItem does the same for a lookup by
 * product id and stores the resulting LiveData in cart before returning the started task.
 */
package com.brareto.allabnahclient.Cart

import android.app.Application
import android.os.AsyncTask
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData

class AddCartViewModel(application: Application) : AndroidViewModel(application) {
    var cartDataBase: CartDataBase
    lateinit var cart: LiveData<CartModelOffline>
        internal set
    var allCart: LiveData<List<CartModelOffline>>
        internal set
    internal var dao: DAO

    init {
        cartDataBase = CartDataBase.getDataBase(application)
        dao = cartDataBase.dao()
        allCart=dao.getAllCartItems()
    }

    fun addItem(cartModel: CartModelOffline)
    {
        AddAsyncTask().execute(cartModel)
    }


    inner class AddAsyncTask : AsyncTask<CartModelOffline, Void, Void>() {
        protected override fun doInBackground(vararg cartModels: CartModelOffline): Void? {
            var id=cartDataBase.dao().addItem(cartModels[0])
            Log.e("id","${id!!}")
            dao.addItem(cartModels[0])
            return null
        }

    }

    fun selectItem(id:Int):AsyncTask<Int,Void, LiveData<CartModelOffline>>
    {
        return SelectAsyncTask().execute(id)
    }

    /**
     * cart is lateinit, so reading it before a SelectAsyncTask has run throws; the task both sets
     * it and returns it as its result.
     */
    inner class SelectAsyncTask : AsyncTask<Int, Void, LiveData<CartModelOffline>>() {
        protected override fun doInBackground(vararg p0: Int?): LiveData<CartModelOffline>? {
            cart=dao.selectItem(p0[0]!!)
            return cart
        }

    }

    inner class AllAsynTask : AsyncTask<Void,Void,Void>() {
        override fun doInBackground(vararg voids: Void?): Void? {
            // This replaces allCart with a new LiveData object, while observers already attached
            // keep the one they were given.
            allCart=dao.getAllCartItems()
            return null
        }

    }


}
