/*
 * Watches for this process becoming "not responding" and saves an error report for each new hang.
 * Once start is called, one background thread runs checkTask every 500 ms. Each run gets the
 * ActivityManager from the application context and passes it to reportAnrs. reportAnrs keeps only
 * NOT_RESPONDING entries for this uid and captures the main thread's stack trace. It saves that
 * trace unless it matches lastReportedMessage or the thread is not tracked. Each entry point
 * returns early when Checks.notSafe says so.
 */
package app.anr

import android.app.ActivityManager
import android.content.Context
import android.os.Looper
import android.os.Process
import app.base.TasksApplication
import app.guard.Checks
import app.report.ErrorReport
import app.report.ThreadUtils
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit

// Polls the system for "not responding" states of this process and reports each new stack trace once
object AnrWatchdog {

    /**
     * Read once when the object is first used; an error entry whose uid differs belongs to another
     * app and is skipped.
     */
    private val uid = Process.myUid()

    private val executor: ScheduledExecutorService = Executors.newSingleThreadScheduledExecutor()

    @JvmStatic
    private fun checkActivityManager() {
        if (Checks.notSafe(AnrWatchdog::class.java)) return
        try {
            val am = TasksApplication.getAppContext().getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            reportAnrs(am)
        } catch (e: Exception) {
        } catch (e: Throwable) {
            Checks.handleError(e, AnrWatchdog::class.java)
        }
    }

    private val checkTask = Runnable { checkActivityManager() }

    /**
     * Saved traces are compared against this value, so a hang that lasts across many 500 ms polls
     * is reported once and not on every poll.
     */
    private var lastReportedMessage = ""

    @JvmStatic
    fun reportAnrs(am: ActivityManager?) {
        if (Checks.notSafe(AnrWatchdog::class.java)) return

        try {
            // processesInErrorState returns null when no process is in an error state, and the
            // safe call then skips the whole scan.
            am?.processesInErrorState?.forEach {
                if (it.condition != ActivityManager.ProcessErrorStateInfo.NOT_RESPONDING) {
                    return@forEach
                }

                if (it.uid != uid) {
                    return@forEach
                }
                // The trace comes from the main thread at poll time, not from the error entry;
                // only the entry's shortMsg is used.
                val mainThread = Looper.getMainLooper().thread
                val stackTrace = ThreadUtils.getStackTrace(mainThread)
                if (stackTrace == lastReportedMessage) return@forEach
                if (!ThreadUtils.isTrackedThread(mainThread)) return@forEach

                // Updated only after both the duplicate check and the tracked-thread check pass,
                // so a skipped trace can still be reported later.
                lastReportedMessage = stackTrace
                ErrorReport.Builder.build(it.shortMsg, stackTrace).save()
            }
        } catch (e: Throwable) {
            Checks.handleError(e, AnrWatchdog::class.java)
        }
    }

    @JvmStatic
    fun start(){
        if (Checks.notSafe(AnrWatchdog::class.java)) return
        try {
            // No initial delay, then a fixed 500 ms period on the single-thread executor.
            executor.scheduleAtFixedRate(checkTask, 0, 500, TimeUnit.MILLISECONDS)
        } catch (e: Throwable) {
            Checks.handleError(e, AnrWatchdog::class.java)
        }
    }
}
