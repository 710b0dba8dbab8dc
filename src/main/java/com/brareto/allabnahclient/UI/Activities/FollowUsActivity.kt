/*
 * Shows a follow-us screen with five social icons whose targets are loaded from the server. The
 * link fields start empty. initializeComponents binds the views, starts getData and attaches the
 * click listeners, and the getData callback later fills the fields from the response list. Each
 * listener reads its field at tap time, so an icon opens its link only after a successful response
 * has stored a non-empty value, and does nothing before that.
 */
package com.brareto.allabnahclient.UI.Activities

import android.content.Intent
import android.net.Uri
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.brareto.allabnahclient.Base.Parent_Activity
import com.brareto.allabnahclient.Client
import com.brareto.allabnahclient.Models.SocialResponse
import com.brareto.allabnahclient.Network.Service
import com.brareto.allabnahclient.R
import com.brareto.allabnahclient.Uitls.CommonUtil

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class FollowUsActivity : Parent_Activity() {

    lateinit var back:ImageView
    lateinit var title: TextView
    lateinit var face:ImageView
    lateinit var twitter:ImageView
    lateinit var insta:ImageView
    lateinit var snap:ImageView
    lateinit var youtube:ImageView
    /**
     * An empty string means no link is known yet, and the matching click handler ignores the tap.
     * getData overwrites these five fields only when the response value is "1".
     */
    var facebookLink =""
    var twitterLink =""
    var instagramLink =""
    var snapchatLink =""
    var youtubeLink =""

    override fun initializeComponents() {

        title = findViewById(R.id.title)
        back = findViewById(R.id.back)
        face = findViewById(R.id.face)
        twitter = findViewById(R.id.twitter)
        insta = findViewById(R.id.instegram)
        snap = findViewById(R.id.snap)
        youtube = findViewById(R.id.youtube)

        // The back button runs the default back handling and also finishes this activity.
        back.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                onBackPressed()
                finish()

            }
        })
        title.setText(getString(R.string.Follow_us))

        // The request runs asynchronously, so the listeners below are attached before any link has
        // arrived. They read the link fields when tapped, not at this point.
        getData()

        face.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (facebookLink !="") {
                    if (facebookLink.startsWith("http")) {
                        Log.e("here", "333");
                        startActivity(
                            Intent(
                                Intent.ACTION_VIEW,
                                Uri.parse(facebookLink)
                            )
                        )
                    } else{
                        Log.e("here", "4444");

                        startActivity(
                            Intent(
                                Intent.ACTION_VIEW,
                                Uri.parse("https://$facebookLink")
                            )
                        )
                    }
                }
            }
        })

        twitter.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (twitterLink !="") {
                    if (twitterLink.startsWith("http")) {
                        Log.e("here", "333");
                        startActivity(
                            Intent(
                                Intent.ACTION_VIEW,
                                Uri.parse(twitterLink)
                            )
                        )
                    } else{
                        Log.e("here", "4444");

                        startActivity(
                            Intent(
                                Intent.ACTION_VIEW,
                                Uri.parse("https://$twitterLink")
                            )
                        )
                    }
                }
            }
        })
        // Same rule as the Facebook icon, applied to instagramLink.
        insta.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (instagramLink !="") {
                    if (instagramLink.startsWith("http")) {
                        Log.e("here", "333");
                        startActivity(
                            Intent(
                                Intent.ACTION_VIEW,
                                Uri.parse(instagramLink)
                            )
                        )
                    } else{
                        Log.e("here", "4444");

                        startActivity(
                            Intent(
                                Intent.ACTION_VIEW,
                                Uri.parse("https://$instagramLink")
                            )
                        )
                    }
                }
            }
        })

        // Same rule as the Facebook icon, applied to snapchatLink.
        snap.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (snapchatLink !="") {
                    if (snapchatLink.startsWith("http")) {
                        Log.e("here", "333");
                        startActivity(
                            Intent(
                                Intent.ACTION_VIEW,
                                Uri.parse(snapchatLink)
                            )
                        )
                    } else{
                        Log.e("here", "4444");

                        startActivity(
                            Intent(
                                Intent.ACTION_VIEW,
                                Uri.parse("https://$snapchatLink")
                            )
                        )
                    }
                }
            }
        })

        // Same rule as the Facebook icon, applied to youtubeLink.
        youtube.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (youtubeLink !="") {
                    if (youtubeLink.startsWith("http")) {
                        Log.e("here", "333");
                        startActivity(
                            Intent(
                                Intent.ACTION_VIEW,
                                Uri.parse(youtubeLink)
                            )
                        )
                    } else{
                        Log.e("here", "4444");

                        startActivity(
                            Intent(
                                Intent.ACTION_VIEW,
                                Uri.parse("https://$youtubeLink")
                            )
                        )
                    }
                }
            }
        })

    }

    override fun getLayoutResource(): Int {
        return R.layout.activity_follow_us
    }

    /**
     * Fetches the social links once per call and shows a wait dialog that both callbacks hide. On
     * a network failure, the throwable goes to CommonUtil.handleException and every link keeps its
     * previous value, which is empty on first load.
     */
    fun getData() {
        showProgressDialog(getString(R.string.please_wait))
        Client.getClient()?.create(Service::class.java)
            ?.FollowUs()?.enqueue(object :
            Callback<SocialResponse> {
            override fun onFailure(call: Call<SocialResponse>, t: Throwable) {
                CommonUtil.handleException(mContext, t)
                t.printStackTrace()
                hideProgressDialog()
            }

            override fun onResponse(
                call: Call<SocialResponse>,
                response: Response<SocialResponse>
            ) {
                hideProgressDialog()
                // Only a body whose value is exactly "1" counts as success. Any other value, or a
                // missing body, falls through to the toast branch.
                if (response.body()?.value == "1") {
                    // Entries are taken by position, not by name: index 4 is Facebook, 3 Twitter,
                    // 2 Instagram, 0 Snapchat and 1 YouTube. The server's list therefore needs at
                    // least five entries, with non-null links, in that order.
                    facebookLink=response.body()?.data?.get(4)?.link!!
                    twitterLink=response.body()?.data?.get(3)?.link!!
                    instagramLink=response.body()?.data?.get(2)?.link!!
                    snapchatLink=response.body()?.data?.get(0)?.link!!
                    youtubeLink=response.body()?.data?.get(1)?.link!!
                } else {
                    // If the body or its msg is null, for example on an HTTP error response, the
                    // connection error is shown.
                    CommonUtil.makeToast(mContext, response.body()?.msg)
                }
            }
        })
    }
}
