/*
 * Requests updates from each enabled provider and reports coordinates in two ways. getLocation
 * returns them at once and also stores them in latitude and longitude. Later, onLocationChanged
 * passes the first fresh fix to the listener's onTrackerSuccess and stops the updates.
 * onStartTracker fires before any update is requested.
 */
package com.brareto.allabnahclient.GPS

import android.annotation.SuppressLint
import android.content.Context
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager

/**
 * Reads the position from the enabled providers (GPS, then network): the last known fix at once,
 * then the first new fix through the listener. Callers ask for the location permissions first.
 */
class GPSTracker(context: Context, private val listener: GpsTrakerListener) : LocationListener {
    private val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
    private var locationEnabled = false
    var latitude = 0.0
    var longitude = 0.0

    @SuppressLint("MissingPermission")
    fun getLocation(): Location? {
        val providers = listOf(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER)
            .filter { locationManager.isProviderEnabled(it) }
        // canGetLocation reports this value, so it stays false until getLocation has run at least
        // once.
        locationEnabled = providers.isNotEmpty()
        if (!locationEnabled) return null
        listener.onStartTracker()
        var location: Location? = null
        for (provider in providers) {
            // Updates come at most every 10000 ms or 10 m, and this object listens on both
            // providers, so the first fix from either one ends tracking.
            locationManager.requestLocationUpdates(provider, 10000L, 10f, this)
            // The elvis operator keeps GPS's last-known fix when there is one; the network
            // provider's fix is read only if GPS had none.
            location = location ?: locationManager.getLastKnownLocation(provider)
        }
        // When no last-known fix exists, the fields keep their earlier values (0.0 on a new
        // tracker) until a callback arrives.
        if (location != null) {
            latitude = location.latitude
            longitude = location.longitude
        }
        return location
    }

    fun canGetLocation(): Boolean {
        return locationEnabled
    }

    override fun onLocationChanged(location: Location) {
        // removeUpdates drops this listener from every provider's request, so later fixes stop
        // reaching it.
        locationManager.removeUpdates(this)
        latitude = location.latitude
        longitude = location.longitude
        listener.onTrackerSuccess(latitude, longitude)
    }
}
