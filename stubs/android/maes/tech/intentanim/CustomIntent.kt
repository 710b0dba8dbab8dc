// Stand-in for the intent animation library (maes.tech.intentanim), which no registry serves: "a-to-b"
// plays the app's anim/intentanim_a_to_b_enter and _exit; names without those anims do nothing.
package maes.tech.intentanim

import android.app.Activity
import android.content.Context

object CustomIntent {
    @JvmStatic
    fun customType(context: Context, animType: String) {
        val name = "intentanim_" + animType.replace('-', '_')
        val res = context.resources
        val enter = res.getIdentifier(name + "_enter", "anim", context.packageName)
        val exit = res.getIdentifier(name + "_exit", "anim", context.packageName)
        if (enter != 0 && exit != 0) (context as Activity).overridePendingTransition(enter, exit)
    }
}
