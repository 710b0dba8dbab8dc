/*
 * Tests the map location picker and the screens that open it, under Robolectric with no real map
 * or geocoder. AddressBook replaces Geocoder so that every lookup returns one shared address line
 * or nothing. map builds a GoogleMap over dynamic proxies that record marker positions in markers.
 * Location fixes come from the shadow LocationManager, and each test idles after a fix before
 * checking the markers and the picker's address and coordinates.
 */
package com.brareto.allabnahclient

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.location.LocationManager
import android.provider.Settings
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.brareto.allabnahclient.Models.BrickModel
import com.brareto.allabnahclient.UI.Activities.CompleteDeliveryActivity
import com.brareto.allabnahclient.UI.Activities.LocationActivity
import com.brareto.allabnahclient.UI.Activities.ProfileActivity
import com.brareto.allabnahclient.UI.Activities.RegisterActivity
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.internal.IGoogleMapDelegate
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import java.lang.reflect.Proxy
import java.util.Locale

/** The platform geocoder's answer, the same for every Geocoder (Robolectric's own shadow keeps one per instance). */
@Implements(Geocoder::class)
class AddressBook {
    /**
     * Every Geocoder shares this value because it lives in the companion. When it is null, lookups
     * return an empty list.
     */
    companion object { var line: String? = null }

    /**
     * Ignores max and returns at most one Address, placed at the requested coordinates with line
     * as its first address line.
     */
    @Implementation fun getFromLocation(lat: Double, lng: Double, max: Int): List<Address> =
        listOfNotNull(line?.let { Address(Locale.US).apply { latitude = lat; longitude = lng; setAddressLine(0, it) } })
}

@Config(shadows = [AddressBook::class])
class LocationTest : AppTest() {
    /**
     * Positions of the markers currently on the map. JUnit creates a new instance for each test,
     * so each test starts with an empty list.
     */
    private val markers = mutableListOf<LatLng>()
    /**
     * Read afresh on each use, so it always shadows the current application's LocationManager.
     */
    private val locations get() = shadowOf(context.getSystemService(LocationManager::class.java))

    /** The map as Play services would hand it to onMapReady, over a stand-in for its renderer (absent here) that keeps the markers. */
    private fun map(): GoogleMap {
        // Builds a proxy for any interface. at is the position of the marker this proxy was
        // returned for, and remove uses it.
        fun stub(type: Class<*>, at: LatLng? = null): Any = Proxy.newProxyInstance(type.classLoader, arrayOf(type)) { _, m, args ->
            when {
                // addMarker records the position and returns a marker proxy bound to it, so a
                // later remove deletes exactly that position, while clear empties the list.
                m.name == "addMarker" -> (args[0] as MarkerOptions).position.let { markers += it; stub(m.returnType, it) }
                m.name == "remove" -> markers.remove(at)
                m.name == "clear" -> markers.clear()
                // Any other call returns a further proxy for an interface type, or zero, false or
                // null otherwise, so the picker's map calls never throw.
                m.returnType.isInterface -> stub(m.returnType)
                m.returnType == java.lang.Boolean.TYPE -> false
                m.returnType == Integer.TYPE -> 0
                m.returnType == java.lang.Float.TYPE -> 0f
                else -> null
            }
        }
        // Each factory's static zza is given a proxy of its parameter type before the picker runs,
        // so the picker's calls into these factories reach a proxy.
        for (factory in listOf(BitmapDescriptorFactory::class.java, CameraUpdateFactory::class.java))
            factory.methods.first { it.name == "zza" }.let { it.invoke(null, stub(it.parameterTypes[0])) }
        return GoogleMap(stub(IGoogleMapDelegate::class.java) as IGoogleMapDelegate)
    }

    private fun addressAt(line: String?) { AddressBook.line = line }

    /**
     * Feeds a GPS fix to the shadow LocationManager, stamped with the current wall-clock and
     * elapsed times.
     */
    private fun fix(lat: Double, lng: Double) = locations.simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
        latitude = lat; longitude = lng; time = System.currentTimeMillis(); elapsedRealtimeNanos = android.os.SystemClock.elapsedRealtimeNanos()
    })

    /**
     * setup runs the activity's lifecycle, and onMapReady is then called directly with the proxied
     * map.
     */
    private fun openMap() = Robolectric.buildActivity(LocationActivity::class.java).setup().get().apply { onMapReady(map()) }

    /**
     * Runs before each test, and again by hand in the settings test: permissions granted, location
     * on and GPS on.
     */
    @Before fun locationOn() {
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        locations.setLocationEnabled(true)
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true)
    }

    @Test fun currentPositionOrATapSetsMarkerAndAddressAndDoneHandsThemBack() {
        addressAt("King Fahd Rd, Riyadh")
        val app = shadowOf(org.robolectric.RuntimeEnvironment.getApplication())
        // Denying permissions first makes the picker ask for them when it opens, using request
        // code 800.
        app.denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val picker = openMap()
        val asked = shadowOf(picker).lastRequestedPermission
        assertEquals(800, asked.requestCode)
        app.grantPermissions(*asked.requestedPermissions)
        // An all-zero grant array means every permission was granted, because PERMISSION_GRANTED
        // is 0.
        picker.onRequestPermissionsResult(800, asked.requestedPermissions, IntArray(asked.requestedPermissions.size))
        // Done is ignored while no position has been set.
        picker.done.performClick()
        assertFalse(picker.isFinishing)
        // The first fix places one marker and sets the address and both coordinates as strings.
        fix(24.7136, 46.6753)
        idle()
        assertEquals(listOf(LatLng(24.7136, 46.6753)), markers)
        assertEquals(listOf("King Fahd Rd, Riyadh", "24.7136", "46.6753"), listOf(picker.result, picker.mLat, picker.mLng))

        // A tap where the geocoder finds nothing gives the detect_location toast.
        addressAt(null)
        picker.onMapClick(LatLng(21.5, 39.2))
        assertEquals(context.getString(R.string.detect_location), OrderApi.toast())
        addressAt("Olaya St, Riyadh")
        picker.onMapClick(LatLng(24.69, 46.68))
        // After a tap, a fix that arrives 11 seconds later leaves the tapped marker as the only
        // one.
        pass(11_000)
        fix(24.8, 46.8)
        idle()
        assertEquals(listOf(LatLng(24.69, 46.68)), markers)
        picker.done.performClick()
        val result = shadowOf(picker).resultIntent
        // Done returns result code 1, with the address and coordinates as string extras.
        assertEquals(1, shadowOf(picker).resultCode)
        assertEquals(listOf("Olaya St, Riyadh", "24.69", "46.68"), listOf("result", "lat", "lng").map { result.getStringExtra(it) })
    }

    @Test fun locationOffOffersTheLocationSettings() {
        locations.setLocationEnabled(false)
        // The positive button of the location-off dialog opens the system location settings.
        fun settingsOffered(screen: Activity) {
            val alert = ShadowDialog.getLatestDialog() as AlertDialog
            assertEquals(context.getString(R.string.gps_detecting), alert.findViewById<TextView>(android.R.id.message)!!.text.toString())
            alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            idle()
            assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, next(screen).action)
        }
        val picker = openMap()
        settingsOffered(picker)
        val register = Robolectric.buildActivity(RegisterActivity::class.java).setup().get()
        register.address.performClick()
        settingsOffered(register)
        // No position was read while location was off.
        assertEquals(emptyList<LatLng>(), markers)
        // back from the settings with location on, the map reads the current position
        locationOn()
        // On return from settings with location on, even with RESULT_CANCELED and no data, the
        // picker reads the current position.
        shadowOf(picker).receiveResult(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), Activity.RESULT_CANCELED, null)
        fix(24.7136, 46.6753)
        idle()
        assertEquals(listOf(LatLng(24.7136, 46.6753)), markers)
    }

    @Test fun callersShowThePickedAddressAndKeepItWhenNoneComesBack() {
        addressAt("Olaya St, Riyadh")
        val picker = openMap()
        picker.onMapClick(LatLng(24.69, 46.68))
        picker.done.performClick()
        val picked = shadowOf(picker).resultIntent
        OrderApi.logIn(context)
        val register = Robolectric.buildActivity(RegisterActivity::class.java).setup().get()
        val profile = Robolectric.buildActivity(ProfileActivity::class.java).setup().get()
        val delivery = Robolectric.buildActivity(CompleteDeliveryActivity::class.java,
            Intent(context, CompleteDeliveryActivity::class.java).putExtra("order", ArrayList<BrickModel>())).setup().get()
        idle()
        // Each entry holds a screen, the field that shows the address, and a reader that joins
        // that screen's saved coordinates as lat,lng.
        val callers = listOf(Triple(register, register.address) { register.lat + "," + register.lng },
            Triple(profile, profile.address) { profile.lat + "," + profile.lng },
            Triple(delivery, delivery.location) { delivery.lat + "," + delivery.lng })
        for ((screen, field, coordinates) in callers) {
            field.performClick()
            val asked = next(screen)
            assertEquals(LocationActivity::class.java.name, asked.component!!.className)
            // Result code 1 with the picker's extras fills the field and the coordinates. A
            // cancelled result with no data then leaves both as they were.
            shadowOf(screen).receiveResult(asked, 1, picked)
            assertEquals("Olaya St, Riyadh" to "24.69,46.68", field.text.toString() to coordinates())
            shadowOf(screen).receiveResult(asked, Activity.RESULT_CANCELED, null)
            assertEquals("Olaya St, Riyadh" to "24.69,46.68", field.text.toString() to coordinates())
        }
    }
}
