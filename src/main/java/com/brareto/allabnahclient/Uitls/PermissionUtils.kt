/*
 * Groups the permissions for camera and storage, location, and phone calls, and offers the version
 * and grant checks used before asking for them.
 */
package com.brareto.allabnahclient.Uitls

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build

import androidx.core.content.ContextCompat

class PermissionUtils {

    companion object {
        val IMAGE_PERMISSIONS = arrayOf(Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val GPS_PERMISSION = arrayOf(Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION)
        val CALL_PHONE = arrayOf(Manifest.permission.CALL_PHONE)

        /**
         * True when the device runs a newer version than the given one, where permissions are
         * asked at run time.
         */
        fun canMakeSmores(version: Int): Boolean {
            // The comparison is strict: passing 22 returns true only from API 23 upward.
            return Build.VERSION.SDK_INT > version
        }

        /**
         * Returns true only if every listed permission is granted. With no permissions, all()
         * returns true without touching context; otherwise a null context throws at the !!.
         */
        fun hasPermissions(context: Context?, vararg permissions: String): Boolean {
            return permissions.all {
                ContextCompat.checkSelfPermission(context!!, it) == PackageManager.PERMISSION_GRANTED
            }
        }
    }
}
