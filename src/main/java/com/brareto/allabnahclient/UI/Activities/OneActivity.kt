/*
 * Shows an intro screen filled from the first entry of the screens list, which it requests in the
 * app language. When the body's value is not "1", it toasts the server message instead. The next
 * button opens TwoActivity and closes this one, whether or not the data has loaded.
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
import retrofit2.Response

class OneActivity : Parent_Activity() {
    lateinit var next: Button
    lateinit var image: ImageView
    lateinit var title: TextView
    lateinit var content: TextView
    override fun initializeComponents() {
        next = findViewById(R.id.next)
        title = findViewById(R.id.title)
        content = findViewById(R.id.content)
        image = findViewById(R.id.image)
        next.setOnClickListener{

            startActivity(Intent(this,TwoActivity::class.java))
            finish()

        }
        // getData writes into the views bound above, so it must be called after them.
        getData()
    }
    fun getData() {
        showProgressDialog(getString(R.string.please_wait))
        Client.getClient()?.create(Service::class.java)
            ?.Sreens(mLanguagePrefManager.appLanguage)
            ?.enqueue(object : retrofit2.Callback<ScreenResponse> {
                override fun onFailure(call: Call<ScreenResponse>, t: Throwable) {

                    CommonUtil.handleException(mContext, t)
                    t.printStackTrace()
                    hideProgressDialog()
                }

                override fun onResponse(call: Call<ScreenResponse>, response: Response<ScreenResponse>) {
                    hideProgressDialog()

                    // A non-2xx response only closes the dialog and leaves the views unchanged.
                    if (response.isSuccessful) {

                        if (response.body()?.value.equals("1")) {
                            // Only element 0 of data is used; asBitmap decodes the image as a
                            // still bitmap, so an animated image shows a single frame.
                            Glide.with(mContext).asBitmap()
                                .load(response.body()?.data?.get(0)?.image).into(image)
                            // A null title or content anywhere in the chain yields null and leaves
                            // the text view empty.
                            title.text=response.body()?.data?.get(0)?.title
                            content.text=response.body()?.data?.get(0)?.content
                        } else {
                            // A body with a value other than "1" and no msg shows the connection
                            // error.
                            CommonUtil.makeToast(mContext, response.body()?.msg)

                        }
                    }
                }
            })
    }

    override fun getLayoutResource(): Int {
        return R.layout.activity_one
    }
}
