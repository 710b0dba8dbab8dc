/*
 * Both the back button and the system back action leave this screen for MainActivity and then
 * finish it. They pass the extras type "normal", tax 0 and delivery 0.0f.
 */
package com.brareto.allabnahclient.UI.Activities

import android.content.Intent
import android.widget.Button

import com.brareto.allabnahclient.Base.Parent_Activity
import com.brareto.allabnahclient.R

class BackActivity : Parent_Activity() {
    lateinit var back: Button
    override fun initializeComponents() {
        back = findViewById(R.id.back)
        back.setOnClickListener {
                val intent = Intent(this@BackActivity, MainActivity::class.java)
                intent.putExtra("type", "normal")
                // tax is an Int and delivery a Float, so MainActivity must read each with the
                // matching typed getter or it gets the default.
                intent.putExtra("tax", 0)
                intent.putExtra("delivery", 0.0f)
                startActivity(intent)
                finish()
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        val intent = Intent(this, MainActivity::class.java)
        intent.putExtra("type", "normal")
        intent.putExtra("tax", 0)
        intent.putExtra("delivery", 0.0f)
        startActivity(intent)
        finish()
    }
    override fun getLayoutResource(): Int {
        return R.layout.activity_back
    }
}
