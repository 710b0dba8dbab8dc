/*
 * Shows the second intro screen. It requests the same screens list as ThreeActivity for the
 * current app language and binds the entry at index 1 to the image, title and text views. Pressing
 * next opens ThreeActivity and finishes this one, so going back from the third screen skips over
 * it. The request is wrapped in a progress dialog that both callbacks hide.
 */
package com.brareto.allabnahclient.UI.Activities

import android.content.Intent
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.brareto.allabnahclient.Base.Parent_Activity
import com.brareto.allabnahclient.Client
import com.brareto.allabnahclient.Models.ScreenResponse
import com.brareto.allabnahclient.Network.Service
import com.brareto.allabnahclient.R
import com.brareto.allabnahclient.Uitls.CommonUtil
import com.bumptech.glide.Glide
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class TwoActivity : Parent_Activity() {
    lateinit var next : Button
    lateinit var title : TextView
    lateinit var content : TextView
    lateinit var image: ImageView
    override fun getLayoutResource(): Int
        = R.layout.activity_two

    override fun initializeComponents() {
        next = findViewById(R.id.next)
        title = findViewById(R.id.title)
        content = findViewById(R.id.content)
        image = findViewById(R.id.image)
        next.setOnClickListener {
            startActivity(Intent(this,ThreeActivity::class.java))
            finish()
        }
        // Called last, so image, title and content are initialized before any callback writes to
        // them.
        getData()
    }
    fun getData() {
        showProgressDialog(getString(R.string.please_wait))
        val call = Client.getClient()?.create(Service::class.java)
            ?.Sreens(mLanguagePrefManager.appLanguage)
        call?.enqueue(object : Callback<ScreenResponse> {

            override fun onResponse(
                call: Call<ScreenResponse>,
                response: Response<ScreenResponse>
            ) {
                hideProgressDialog()
                // Only a successful status reaches the value check. Any other status leaves the
                // views empty and shows nothing.
                if (response.isSuccessful()) {
                    if (response.body()?.value.equals("1")) {
                        // The second intro screen is the second entry of the list
                        Glide.with(mContext).asBitmap().load(response.body()?.data?.get(1)?.image).into(image)
                        // Index 1 is the second element, so a list with only one entry throws at
                        // get(1). A null data list sets title and content to null.
                        title.text = response.body()?.data?.get(1)?.title
                        content.text = response.body()?.data?.get(1)?.content
                    } else {
                        // A reply whose value is not "1" and has no body or msg shows the
                        // connection error.
                        CommonUtil.makeToast(mContext, response.body()?.msg)
                    }
                }
            }

            override fun onFailure(call: Call<ScreenResponse>, t: Throwable) {
                CommonUtil.handleException(mContext, t)
                t.printStackTrace()
                hideProgressDialog()
            }
        })


    }

}
