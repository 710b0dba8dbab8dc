/*
 * Callbacks from GPSTracker: onStartTracker comes before updates are requested, and
 * onTrackerSuccess comes with the first fresh fix.
 */
package com.brareto.allabnahclient.GPS

interface GpsTrakerListener {
    fun onTrackerSuccess(lat: Double?, lng: Double?)
    fun onStartTracker()
}
