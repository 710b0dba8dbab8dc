/*
 * Declares the Room database for the cart table of CartModelOffline rows at schema version 1, and
 * hands out one lazily built instance stored in the file cart.db through getDataBase.
 */
package com.brareto.allabnahclient.Cart

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

@Database(entities = [CartModelOffline::class], version = 1, exportSchema = false)
abstract class CartDataBase : RoomDatabase() {
    abstract fun dao(): DAO

    companion object {
        private var instance: CartDataBase? = null
        fun getDataBase(context: Context): CartDataBase {
            if (instance == null) {
                    // Built from the application context, so the cached instance does not hold on
                    // to an activity.
                    instance = Room.databaseBuilder(
                        context.applicationContext, CartDataBase::class.java,
                        "cart.db"
                    )
                        .build()
            }
            return instance as CartDataBase

        }

        fun closeDataBase(){
            // This only drops the cached reference, and the next getDataBase call builds a new
            // instance.
            instance=null
        }

        fun destroyInstance(){
            instance=null
        }
    }
}
