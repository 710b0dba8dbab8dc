/*
 * Shows the splash logo and starts its shine animation after 1800 ms. After another 2100 ms it
 * opens MainActivity for a logged-in user, or OneActivity otherwise, and finishes itself either
 * way. Both delayed steps run on one Handler, which onDestroy clears.
 */
package com.brareto.allabnahclient.UI.Activities

import android.content.Intent
import android.os.Handler
import android.view.animation.AnimationUtils
import android.widget.ImageView
import com.brareto.allabnahclient.Base.Parent_Activity
import com.fxn.pix.R

class SplashActivity : Parent_Activity() {
    lateinit var logo: ImageView
    var isSplashFinishid: Boolean = false
    private val handler = Handler()
    override fun getLayoutResource(): Int
        = com.brareto.allabnahclient.R.layout.activity_splash

    override fun initializeComponents() {
        logo = findViewById<ImageView>(R.id.image)
        var animation = AnimationUtils.loadAnimation(this,com.brareto.allabnahclient.R.anim.anim_shine)

        handler.postDelayed(Runnable {
            logo.startAnimation(animation)

            // This delay is nested, so its 2100 ms count starts only once the animation begins,
            // 3900 ms after initializeComponents.
            handler.postDelayed(Runnable {
                isSplashFinishid = true
                // Only true opens MainActivity; any other status opens OneActivity.
                if(mSharedPrefManager.loginStatus == true){
                    val intent = Intent(this, MainActivity::class.java)
                    intent.putExtra("type","normal")
                    // tax is put as an Int and delivery as a Float, so MainActivity must read each
                    // one with the matching getter.
                    intent.putExtra("tax",0)
                    intent.putExtra("delivery",0f)
                    startActivity(intent)
                    finish()
                }else{

                    val intent = Intent(this, OneActivity::class.java)
                    startActivity(intent)
                    finish()
                }


                }, 2100)
        }, 1800)
    }

    /** A splash left before its delays end opens nothing afterwards. */
    override fun onDestroy() {
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }
}
