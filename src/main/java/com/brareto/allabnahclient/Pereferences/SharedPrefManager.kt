/*
 * Keeps the login flag, the notification flag and the signed-in user in one private
 * SharedPreferences file, and stores the user as a JSON string through Gson. One Editor is created
 * in init and shared by every setter, so all writes go through the same pending edit.
 */
package com.brareto.allabnahclient.Pereferences

import android.content.Context
import android.content.SharedPreferences

import com.brareto.allabnahclient.Models.UserModel
import com.google.gson.Gson

class SharedPrefManager(context: Context) {
    internal var context: Context
    internal var mSharedPreferences: SharedPreferences
    internal var mEditor: SharedPreferences.Editor



    init {
        this.context = context
        mSharedPreferences = this.context.getSharedPreferences("Hareth_pref", Context.MODE_PRIVATE)
        mEditor = mSharedPreferences.edit()

    }


    val loginStatus: Boolean?
        get() = mSharedPreferences.getBoolean("Hareth_login", false)


    fun setLoginStatus(status: Boolean?) {

        // A null status throws instead of being stored, even though the parameter type allows
        // null.
        if (status == null)
            throw NullPointerException()
        mEditor.putBoolean("Hareth_login", status)
        mEditor.commit()


    }

    val notificationStatus: Boolean?
        get() = mSharedPreferences.getBoolean("Notification", true)


    fun setNotificationStatus(status: Boolean?) {

        if (status == null)
            throw NullPointerException()
        mEditor.putBoolean("Notification", status)
        mEditor.commit()


    }
    fun setUserData( userModel: UserModel) {

        mEditor.putString("USER",  Gson().toJson(userModel)   )
        mEditor.apply()
    }
    /**
     * Parses whatever setUserData last stored under USER, so it only yields a user after
     * setUserData has run.
     */
    fun getUserData():UserModel  {

        return  Gson().fromJson(mSharedPreferences.getString("USER",null),UserModel::class.java)
    }


    /**
     * Clearing removes every key: loginStatus then reads false, notificationStatus falls back to
     * true, and USER is gone.
     */
    fun Logout() {
        mEditor.clear()
        mEditor.apply()
    }

}
