/*
 * Declares the Retrofit endpoints the app calls on the server. Each method returns an unexecuted
 * Call that the caller enqueues or executes, and each path resolves against the base URL the
 * factory sets.
 */
package app.api

import app.api.requests.AuthRequest
import app.api.requests.DeleteProfileRequest
import app.api.requests.ProviderAuthRequest
import app.api.requests.RemoveDeviceRequest
import app.api.requests.TokenRequest
import app.api.responses.ApiResponse
import app.api.responses.AuthResponse
import com.evtazo.tasks.entities.stat.TaskStat
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

/** The server's REST calls; the account ones carry X-Auth-Token (added by ApiServiceFactory). */
interface ApiService {
    /**
     * Registration and login send the same AuthRequest body, and the AuthResponse carries the
     * token.
     */
    @POST("api/v1/auth/register")
    fun register(@Body request: AuthRequest): Call<AuthResponse>

    @POST("api/v1/auth/login")
    fun login(@Body request: AuthRequest): Call<AuthResponse>

    @POST("api/v1/auth/provider")
    fun loginWithProvider(@Body request: ProviderAuthRequest): Call<AuthResponse>

    @POST("api/v1/auth/recover")
    fun recover(@Body request: AuthRequest): Call<ApiResponse>

    /**
     * Logout sends no body, so the account is known only from the X-Auth-Token header the client
     * adds.
     */
    @POST("api/v1/auth/logout")
    fun logout(): Call<ApiResponse>

    @POST("api/v1/profile/delete")
    fun deleteProfile(@Body request: DeleteProfileRequest): Call<ApiResponse>

    @GET("api/v1/stat/tasks")
    fun tasksStat(): Call<TaskStat?>

    @POST("api/v1/devices/remove")
    fun removeDevice(@Body request: RemoveDeviceRequest): Call<ApiResponse>

    @POST("api/v1/push/token")
    fun sendPushToken(@Body request: TokenRequest): Call<ApiResponse>
}
