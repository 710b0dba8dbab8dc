/*
 * Lets the user pick a place on a Google map and hands its coordinates and first address line back
 * to the calling activity. When the map is ready, location permissions are checked and a fix is
 * read from GPSTracker. That fix and each map tap then go through the same steps: draw a marker,
 * store the coordinates as strings in mLat and mLng, reverse-geocode them into result, clear the
 * map and redraw one marker with the camera zoomed on it. Tracker fixes are used only after
 * onStartTracker has run. The done button returns data only once an address has been found.
 */
package com.brareto.allabnahclient.UI.Activities

import android.Manifest
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Geocoder
import android.os.Build
import android.provider.Settings
import android.util.Log
import android.widget.Button
import android.widget.ImageView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog

import com.brareto.allabnahclient.Base.Parent_Activity
import com.brareto.allabnahclient.GPS.GPSTracker
import com.brareto.allabnahclient.GPS.GpsTrakerListener
import com.brareto.allabnahclient.R
import com.brareto.allabnahclient.Uitls.CommonUtil
import com.brareto.allabnahclient.Uitls.DialogUtil
import com.brareto.allabnahclient.Uitls.PermissionUtils
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.MapsInitializer
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions

import java.io.IOException
import java.util.Locale

/**
 * The activity is its own map-ready callback, map tap listener and GPSTracker listener, so it
 * passes this to getMapAsync, setOnMapClickListener and the GPSTracker constructor.
 */
class LocationActivity : Parent_Activity(), OnMapReadyCallback, GoogleMap.OnMapClickListener,
    GpsTrakerListener {

    internal lateinit var geocoder: Geocoder
    lateinit var back: ImageView
    lateinit var done: Button
    lateinit var map: MapView

    /**
     * Holds the marker most recently added by onMapClick or putMapMarker.
     */
    internal lateinit var myMarker: Marker
    internal var startTracker = false
    internal lateinit var googleMap: GoogleMap
    internal lateinit var gps: GPSTracker
    private var mAlertDialog: AlertDialog? = null
    /**
     * mLat and mLng are decimal strings from Double.toString, for example 24.7 becomes "24.7", and
     * they stay empty until the first fix or tap.
     */
    var mLng = ""
    var mLat = ""
    /**
     * The first address line found, which stays empty until a lookup succeeds; the done button
     * does nothing while it is empty.
     */
    var result = ""
    override fun getLayoutResource(): Int = R.layout.activity_location

    /**
     * latLng must not be null, because the !! below throws on null.
     */
    override fun onMapClick(latLng: LatLng?) {
        Log.e("LatLng", latLng.toString())
        mLat = latLng!!.latitude.toString()
        mLng = latLng!!.longitude.toString()
        myMarker = googleMap.addMarker(
            MarkerOptions()
                .position(LatLng(mLat.toDouble(), mLng.toDouble()))
                .title("موقعي")
                .icon(BitmapDescriptorFactory.fromResource(R.mipmap.location))
        )!!
        if (myMarker != null) {
            myMarker.remove()
            putMapMarker(latLng?.latitude, latLng?.longitude)

        } else {
            putMapMarker(latLng?.latitude, latLng?.longitude)
        }
        // A point whose latitude or longitude is exactly 0.0 gets no address lookup and no map
        // clear, so result keeps its earlier value.
        if (latLng?.latitude != 0.0 && latLng?.longitude != 0.0) {
            putMapMarker(latLng?.latitude, latLng?.longitude)

            mLat = latLng?.latitude.toString()
            mLng = latLng?.longitude.toString()
            geocoder = Geocoder(this, Locale.getDefault())
            try {
                // At most one address is requested; an IOException is swallowed, which leaves
                // result as it was.
                val addresses = geocoder.getFromLocation(
                    mLat.toDouble(),
                    mLng.toDouble(),

                    1
                )
                // With no address found, a detect_location toast is shown and result keeps any
                // earlier address.
                if (addresses.isEmpty()) {
                    Toast.makeText(
                        this, resources.getString(R.string.detect_location),
                        Toast.LENGTH_SHORT
                    ).show()
                } else {
                    result = addresses[0].getAddressLine(0)
                    Log.e("address", result)
                    CommonUtil.makeToast(mContext, addresses[0].getAddressLine(0))
                }
            } catch (ignored: IOException) {
            }
            // Clearing removes every marker drawn above, so only the redrawn marker at the tapped
            // point remains.
            googleMap.clear()
            putMapMarker(latLng?.latitude, latLng?.longitude)
        }
    }

    /**
     * googleMap is lateinit, so location lookup starts only after it is set here, because
     * getCurrentLocation and putMapMarker draw on it.
     */
    override fun onMapReady(googleMap: GoogleMap?) {
        this.googleMap = googleMap!!
        this.googleMap.setOnMapClickListener(this)
        getLocationWithPermission()
    }

    override fun onTrackerSuccess(lat: Double?, lng: Double?) {
        if (startTracker) {
            // A 0.0 coordinate is treated as no fix yet; the fix sets the marker, coordinates and
            // address as a tap does, only after onStartTracker has set startTracker.
            if (lat != 0.0 && lng != 0.0) {
                hideProgressDialog()
                // The fix is routed through onMapClick, so it gets the same marker, coordinates
                // and address handling as a tap.
                onMapClick(LatLng(lat!!, lng!!))
            }
        }
    }

    override fun onStartTracker() {
        startTracker = true
    }

    /**
     * The map view gets the saved state and a resume call before getMapAsync, and onMapReady
     * arrives later through this activity.
     */
    override fun initializeComponents() {
         back = findViewById(R.id.back)
        map = findViewById(R.id.map)
        done = findViewById(R.id.done)
        back.setOnClickListener {
            onBackPressed()
            finish()
        }
        map.onCreate(mSavedInstanceState)
        map.onResume()
        map.getMapAsync(this)
        try {
            MapsInitializer.initialize(mContext)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        done.setOnClickListener {
            // On success the caller receives result code 1 with the string extras "result", "lat"
            // and "lng".
            if (result != "") {
                val intent = Intent()
                intent.putExtra("result", result)
                intent.putExtra("lat", mLat)
                intent.putExtra("lng", mLng)
                setResult(1, intent)
                finish()
            }
        }
    }

    /**
     * A null argument throws at the !!; the camera animates to the point at zoom 10.
     */
    fun putMapMarker(lat: Double?, lng: Double?) {
        val currentPosition = LatLng(lat!!, lng!!)
        myMarker  = googleMap!!.addMarker(
            MarkerOptions()
                .position(currentPosition)
                .title("موقعي")
                .icon(BitmapDescriptorFactory.fromResource(R.mipmap.location))
        )!!

        googleMap!!.animateCamera(CameraUpdateFactory.newLatLngZoom(currentPosition, 10.0f))
    }


    /**
     * The tracker is created before any branch, so that getCurrentLocation, reached here or later
     * from the permission result, can use gps. When canMakeSmores(LOLLIPOP_MR1) is true and both
     * permissions are held, the location is read right away; otherwise, on M and above,
     * GPS_PERMISSION is requested under code 800. When canMakeSmores is false, the location is
     * read without any check.
     */
    fun getLocationWithPermission() {
        gps = GPSTracker(mContext, this)
        if (PermissionUtils.canMakeSmores(Build.VERSION_CODES.LOLLIPOP_MR1)) {
            if (PermissionUtils.hasPermissions(mContext, Manifest.permission.ACCESS_FINE_LOCATION) &&
                PermissionUtils.hasPermissions(mContext, Manifest.permission.ACCESS_COARSE_LOCATION)
            ) {
                getCurrentLocation()
                Log.e("GPS","2")
            } else {
                CommonUtil.PrintLogE("Permission not granted")
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    requestPermissions(PermissionUtils.GPS_PERMISSION, 800)
                    Log.e("GPS","1")
                }
            }
        } else {
            Log.e("GPS","3")
            getCurrentLocation()
        }

    }
    /** Once the location permissions asked for under 800 are granted, the current location is read. */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Every requested permission must be granted; a partial grant or an empty result does
        // nothing.
        if (requestCode == 800 && grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED })
            getCurrentLocation()
    }

    /** Back from the location settings opened under 300, the location is read again. */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 300) getCurrentLocation()
    }

    /**
     * If the tracker reports that it cannot get a location, a dialog offers the location settings,
     * opened under code 300 so that onActivityResult calls this method again. Otherwise a fix with
     * both coordinates non-zero follows the same marker and geocoding steps as a map tap.
     */
    internal fun getCurrentLocation() {
        gps.getLocation()
        if (!gps.canGetLocation()) {
            mAlertDialog = DialogUtil.showAlertDialog(mContext, getString(R.string.gps_detecting),
                DialogInterface.OnClickListener { dialog, which ->
                    mAlertDialog?.dismiss()
                    val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                    startActivityForResult(intent, 300)
                })
        } else {
            if (gps.latitude != 0.0 && gps.longitude != 0.0) {
                putMapMarker(gps.latitude, gps.longitude)
                mLat = gps.latitude.toString()
                mLng = gps.longitude.toString()
                geocoder = Geocoder(this, Locale.getDefault())
                try {
                    val addresses = geocoder.getFromLocation(
                            mLat.toDouble(),
                            mLng.toDouble(),

                            1
                    )
                    if (addresses.isEmpty()) {
                        Toast.makeText(mContext, resources.getString(R.string.detect_location),
                                Toast.LENGTH_SHORT).show()
                    } else {
                        result = addresses[0].getAddressLine(0)
                        Log.e("address", result)
                        CommonUtil.makeToast(mContext, addresses[0].getAddressLine(0))
                    }
                } catch (ignored: IOException) {
                }
                googleMap.clear()
                putMapMarker(gps.latitude, gps.longitude)
            }
        }
    }


}
