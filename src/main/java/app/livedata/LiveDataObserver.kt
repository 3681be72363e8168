package app.livedata

import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer

/**
 * Observes a LiveData without a lifecycle until its first value, which goes to the callback. Call
 * on the main thread.
 */
object LiveDataObserver {

    @JvmStatic
    fun <T> observe(liveData: LiveData<T>, callback: Observer<T>) {
        liveData.observeForever(object : Observer<T> {
            override fun onChanged(value: T) {
                liveData.removeObserver(this)
                callback.onChanged(value)
            }
        })
    }
}
