/*
 * Sends the user to MainActivity from either the back button or the system back action. It passes
 * type "normal", tax 0 and delivery 0f, then finishes this screen.
 */
package com.brareto.allabnahclient.UI.Activities

import android.content.Intent
import android.widget.Button

import com.brareto.allabnahclient.Base.Parent_Activity
import com.brareto.allabnahclient.R

class BackToMainActivity : Parent_Activity() {

    lateinit var back: Button
    override fun initializeComponents() {
        back = findViewById(R.id.back)
        back.setOnClickListener {

                val intent = Intent(this@BackToMainActivity, MainActivity::class.java)
                intent.putExtra("type", "normal")
                intent.putExtra("tax", 0)
                // 0f makes delivery a Float extra, and tax above is an Int, so the reader must use
                // the matching getters.
                intent.putExtra("delivery", 0f)
                startActivity(intent)
                finish()

        }
    }

    override fun onBackPressed() {
        // The parent's back handling runs first, and MainActivity is started after it in every
        // case.
        super.onBackPressed()
        val intent = Intent(this, MainActivity::class.java)
        intent.putExtra("type", "normal")
        intent.putExtra("tax", 0)
        intent.putExtra("delivery", 0f)
        startActivity(intent)
        finish()
    }
    override fun getLayoutResource(): Int {
        return R.layout.activity_back_to_main
    }
}
