/*
 * Shows the third intro screen, reached from TwoActivity's next button. It fetches the screens
 * list for the current app language and fills the image, title and text from the entry at index 2.
 * The next button opens ChooseLangActivity without finishing, so this screen stays on the back
 * stack beneath it. A progress dialog is shown before the request and hidden in both callbacks.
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

class ThreeActivity : Parent_Activity() {
    lateinit var next : Button
    lateinit var title : TextView
    lateinit var content : TextView
    lateinit var image: ImageView
    override fun getLayoutResource(): Int
        = R.layout.activity_three

    override fun initializeComponents() {
        next = findViewById(R.id.next)
        title = findViewById(R.id.title)
        content = findViewById(R.id.content)
        image = findViewById(R.id.image)
        next.setOnClickListener {
            startActivity(Intent(this,ChooseLangActivity::class.java))

        }
        // getData runs only after all four views are bound, because its callback writes into them.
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
                // A failed HTTP status skips both branches, and only the dialog is hidden.
                if (response.isSuccessful()) {
                    if (response.body()?.value.equals("1")) {
                        // The third intro screen is the third entry of the list
                        Glide.with(mContext).asBitmap().load(response.body()?.data?.get(2)?.image).into(image)
                        // get(2) is zero-based and needs the list to hold at least three entries.
                        // With fewer entries it throws rather than yielding null, since the ?.
                        // only guards against a null list.
                        title.text = response.body()?.data?.get(2)?.title
                        content.text = response.body()?.data?.get(2)?.content
                    } else {
                        // A non-"1" reply with no body or no msg shows the connection error.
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
