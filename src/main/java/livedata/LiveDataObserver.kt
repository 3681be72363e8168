package livedata

import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer

/**
 * Observing LiveData without a lifecycle owner: `observe` keeps the observer for good, `observeOnce`
 * removes it after the first value.
 */
object LiveDataObserver {

    @JvmStatic
    fun <T> observe(liveData: LiveData<T>, observer: Observer<T>) {
        liveData.observeForever(observer)
    }

    @JvmStatic
    fun <T> observeOnce(liveData: LiveData<T>, observer: Observer<T>) {
        liveData.observeForever(object : Observer<T> {
            override fun onChanged(value: T) {
                liveData.removeObserver(this)
                observer.onChanged(value)
            }
        })
    }
}

/** One result: the observer gets the first value and is removed, so nothing runs after its screen is gone. */
fun <T> LiveData<T>.onResult(observer: Observer<T>) = LiveDataObserver.observeOnce(this, observer)
