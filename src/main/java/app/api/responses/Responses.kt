/*
 * JSON replies of ApiService, filled by Gson from fields of the same name.
 */
package app.api.responses

class ApiResponse(val success: Boolean)

class AuthResponse(
    val isSuccessful: Boolean,
    val isNewUser: Boolean,
    private val email: String?,
    private val token: String?
) {
    fun email() = email

    fun token() = token
}
