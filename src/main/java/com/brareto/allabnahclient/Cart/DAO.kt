/*
 * Defines the Room data-access interface for the cart table. Room generates the implementation.
 * The two queries return LiveData that Room re-runs whenever the table changes, while the insert,
 * update and delete calls block and must run off the main thread.
 */
package com.brareto.allabnahclient.Cart

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

@Dao
interface DAO {

    /**
     * With REPLACE, inserting a row whose primary key already exists deletes the old row and
     * inserts the new one, and the returned Long is the new row id.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun addItem(cartModelOffline: CartModelOffline): Long?

    @Query("select * from cart where product_id=:productId")
    fun selectItem(productId: Int):LiveData<CartModelOffline>

    @Query("select * from cart")
    fun getAllCartItems():LiveData<List<CartModelOffline>>

    @Delete
    fun deleteItems(cartModel: List<CartModelOffline>)

    @Update(onConflict = OnConflictStrategy.REPLACE)
    fun updateItem(cartModel: CartModelOffline)

    @Delete
    fun deleteItem(cartModel: CartModelOffline)
}
