package com.brareto.allabnahclient

import android.os.Handler
import android.os.Looper
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The app's one Retrofit instance for Network.Service. The backend's address is a setting: the
 * system property "backend.base_url" (the tests and the start command point it at the backend
 * stand-in), else BASE_URL. Callbacks run on the main looper, as on a device.
 */
object Client {
    private const val BASE_URL = "http://localhost:8080/"
    private var retrofit: Retrofit? = null

    fun getClient(): Retrofit? {
        val baseUrl = System.getProperty("backend.base_url", BASE_URL)
        // The client is rebuilt whenever the configured address differs from the current one, so a
        // newly set property takes effect. Otherwise the same instance is reused.
        if (retrofit?.baseUrl()?.toString() != baseUrl) {
            // Callbacks are posted to the main looper, so they may touch views directly.
            val mainHandler = Handler(Looper.getMainLooper())
            retrofit = Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor { mainHandler.post(it) }
                .build()
        }
        return retrofit
    }
}
