package com.brareto.allabnahclient.GPS

interface GpsTrakerListener {
    fun onTrackerSuccess(lat: Double?, log: Double?)
    fun onStartTracker()
}
