/*
 * JSON bodies, written by Gson, of the ApiService POST calls.
 */
package app.api.requests

/**
 * With Gson's default settings, null fields are left out of the JSON.
 */
class AuthRequest(
    val email: String,
    val password: String?,
    val deviceName: String? = null,
    val resetToken: String? = null
)

class ProviderAuthRequest(val provider: String, val token: String, val deviceName: String?)

class DeleteProfileRequest(val email: String)

class RemoveDeviceRequest(val id: String)

class TokenRequest(val token: String)
