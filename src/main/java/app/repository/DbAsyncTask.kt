package app.repository

import android.os.Handler
import android.os.Looper
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Runs body with the item on the database thread, one task after another, then onDone on the main
 * thread.
 */
open class DbAsyncTask<T>(private val onDone: (() -> Unit)?, private val body: (T) -> Unit) {

    fun execute(item: T) {
        executor.execute {
            body(item)
            onDone?.let { Handler(Looper.getMainLooper()).post(it) }
        }
    }

    companion object {
        val executor: ExecutorService = Executors.newSingleThreadExecutor()
    }
}

/**
 * DbAsyncTask for a list of items.
 */
class AsyncListTask<T>(onDone: (() -> Unit)?, body: (List<T>) -> Unit) : DbAsyncTask<List<T>>(onDone, body)
