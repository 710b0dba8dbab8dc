/*
 * Checks where the splash screen leads after its delay. With no saved login, nothing has started
 * after pass(1800). After a further pass(2100), the intro screen OneActivity has started and the
 * splash is finishing. With the login flag set, MainActivity with type "normal" has started by
 * pass(3900).
 */
package com.brareto.allabnahclient

import com.brareto.allabnahclient.Pereferences.SharedPrefManager
import com.brareto.allabnahclient.UI.Activities.MainActivity
import com.brareto.allabnahclient.UI.Activities.OneActivity
import com.brareto.allabnahclient.UI.Activities.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric

class SplashTest : AppTest() {
    @Test fun newUserGoesToTheIntro() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        pass(1800)
        assertEquals(null, next(splash))
        pass(2100)
        assertEquals(OneActivity::class.java.name, next(splash).component!!.className)
        assertTrue(splash.isFinishing)
    }

    @Test fun loggedInUserGoesToMain() {
        SharedPrefManager(context).setLoginStatus(true)
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        pass(3900)
        val intent = next(splash)
        assertEquals(MainActivity::class.java.name, intent.component!!.className)
        assertEquals("normal", intent.getStringExtra("type"))
    }
}
