package app.api

import app.navigation.CanCloseCallback
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/** Delivers a call's result while [host] is ready: the body on HTTP success, else an ApiError. */
abstract class ApiCallback<T>(private val host: CanCloseCallback) : Callback<T> {
    abstract fun onSuccess(response: T?)

    abstract fun onError(error: ApiError)

    override fun onResponse(call: Call<T>, response: Response<T>) {
        if (!host.isReady()) return
        if (response.isSuccessful) onSuccess(response.body()) else onError(ApiError(response.code()))
    }

    override fun onFailure(call: Call<T>, t: Throwable) {
        if (!host.isReady()) return
        onError(ApiError(-1, t.message))
    }
}

/** An ApiCallback that ignores errors. */
abstract class ResponseCallback<T>(host: CanCloseCallback) : ApiCallback<T>(host) {
    override fun onError(error: ApiError) {}
}

/** Ignores the result. */
class NoOpResponseCallback<T> : Callback<T> {
    override fun onResponse(call: Call<T>, response: Response<T>) {}

    override fun onFailure(call: Call<T>, t: Throwable) {}
}
