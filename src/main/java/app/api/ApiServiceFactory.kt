package app.api

import android.content.Context
import android.preference.PreferenceManager
import app.core.AppConstants
import com.evtazo.tasks.R
import com.google.gson.Gson
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/** Builds the ApiService for the server at [hostUrl], signed with the stored profile's token. */
class ApiServiceFactory {
    fun create(context: Context): ApiService {
        // Taken now, when the call is made: a logout queued just before the account is cleared still carries it.
        val token = storedToken(context)
        val client = OkHttpClient.Builder().addInterceptor { chain ->
            val request = chain.request().newBuilder()
            if (token != null) request.header("X-Auth-Token", token)
            chain.proceed(request.build())
        }.build()
        return Retrofit.Builder()
            .baseUrl("${hostUrl()}/")
            .client(client)
            // Callbacks on the main thread, as Retrofit does on a device (it cannot tell Robolectric's JVM is Android).
            .callbackExecutor { android.os.Handler(android.os.Looper.getMainLooper()).post(it) }
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(ApiService::class.java)
    }

    fun forContext(context: Context): ApiService = create(context)

    /** The token of the profile AppPrefs stores (same preference, same Gson form). */
    private fun storedToken(context: Context): String? {
        val json = PreferenceManager.getDefaultSharedPreferences(context)
            .getString(context.getString(R.string.prefs_key_profile), null)
        return Gson().fromJson(json, UserProfile::class.java)?.token
    }

    companion object {
        /** The server: AppConstants.ApiHost unless the system property "api.host" names another. */
        @JvmStatic
        fun hostUrl(): String = System.getProperty("api.host") ?: AppConstants.ApiHost.INSTANCE.url
    }
}
