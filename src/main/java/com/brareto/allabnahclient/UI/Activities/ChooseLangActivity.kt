/*
 * Lets the user choose Arabic or English. The choice is saved in `mLanguagePrefManager`, then
 * `LoginActivity` opens and this screen finishes.
 */
package com.brareto.allabnahclient.UI.Activities

import android.content.Intent
import android.widget.Button
import android.widget.ImageView

import com.brareto.allabnahclient.Base.Parent_Activity
import com.brareto.allabnahclient.R

class ChooseLangActivity :Parent_Activity() {

    lateinit var back: ImageView
    lateinit var arabic : Button
    lateinit var english: Button
    lateinit var next: Button
    var lang:String ="ar"

    override fun initializeComponents() {
        back = findViewById(R.id.back)
        arabic = findViewById(R.id.arabic)
        english = findViewById(R.id.english)
        next = findViewById(R.id.next)

        // Back runs the default back handling and then also finishes this activity.
        back.setOnClickListener {
            onBackPressed()
            finish()
        }


        arabic.setOnClickListener {
            // The language is stored before `LoginActivity` starts, so the next screen can already
            // read the new setting.
            mLanguagePrefManager.setAppLanguage("ar")
            startActivity(Intent(this,LoginActivity::class.java))
            finish()
        }

        english.setOnClickListener {
            mLanguagePrefManager.setAppLanguage("en")
            startActivity(Intent(this,LoginActivity::class.java))
            finish()
        }


        // Clicking next does nothing
        next.setOnClickListener {
        }


    }

    override fun getLayoutResource(): Int {
        return R.layout.activity_choose_lang
    }
}
