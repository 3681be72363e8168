/*
 * Shows a full-screen alarm for one or more reminders, loads their tasks and any single project
 * from the database, plays a looping sound and vibrates until the user acts or three minutes pass.
 * Reminder ids arrive in the intent; handleIntent chains one-shot queries from reminders to tasks
 * to project and fills the reminders and tasks lists before updateUi draws them. initView wires
 * the AlarmControlView actions, schedules the auto-close message and starts sound and vibration.
 * Complete and dismiss both go through showResultView, which silences the alarm and reveals a
 * coloured result view before finishing. The player, the isStopped flag and the two lists are
 * shared across these callbacks.
 */
package com.evtazo.tasks.ui.activities

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Intent
import android.graphics.drawable.GradientDrawable
import android.media.AudioManager
import android.media.MediaPlayer
import android.media.RingtoneManager
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewAnimationUtils
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.TextView

import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat

import app.core.AppLogger
import app.core.AppPrefs
import app.core.AppUtils
import app.core.DateHelper
import app.core.IntentKeys
import app.core.ViewHelper

import com.evtazo.tasks.R
import com.evtazo.tasks.entities.Reminder
import com.evtazo.tasks.entities.Task
import com.evtazo.tasks.logic.db.AppDatabase
import com.evtazo.tasks.logic.receivers.TaskActionReceiver
import com.evtazo.tasks.ui.views.alarm.AlarmControlView
import com.evtazo.tasks.ui.views.alarm.DragImageView
import com.evtazo.tasks.ui.views.alarm.DropTargetImageView

import base.BaseActivity

import java.io.IOException

import kotlin.math.hypot

import app.analytics.Analytics
import livedata.LiveDataObserver.observeOnce

class AlarmActivity : BaseActivity() {
    /**
     * Holds the playing sound; null when no sound was started or after stopAlarm released it, so
     * every user checks for null first.
     */
    private var player: MediaPlayer? = null
    /**
     * Lets the first onStop pass without silencing the alarm; once true, the next onStop calls
     * stopAlarm.
     */
    private var isStopped = false
    /**
     * Acts on the message code before handing the message on, so MSG_CLOSE finishes the activity
     * and MSG_STOP only arms the flag.
     */
    private val alarmHandler: Handler = object : Handler() {
        override fun dispatchMessage(msg: Message) {
            if (msg.what == MSG_CLOSE) {
                finish()
            } else if (msg.what == MSG_STOP) {
                isStopped = true
            }
            super.dispatchMessage(msg)
        }
    }

    /**
     * Runs the runnable on cancel as well as on end, so the follow-up action still happens if the
     * reveal animation is cancelled.
     */
    private class RevealEndListener(private val runnable: Runnable) : AnimatorListenerAdapter() {
        override fun onAnimationCancel(animation: Animator) {
            runnable.run()
        }

        override fun onAnimationEnd(animation: Animator) {
            runnable.run()
        }
    }

    /**
     * Sends one explicit broadcast to TaskActionReceiver per loaded task, each carrying that
     * task's id under the key from IntentKeys.
     */
    private fun sendCompleteBroadcasts() {
        for (task in tasks) {
            val completeIntent = Intent("com.evtazo.tasks.COMPLETE_TASK")
            completeIntent.setClass(this, TaskActionReceiver::class.java)
            completeIntent.putExtra(IntentKeys.getTaskIdKey(), task.id)
            sendBroadcast(completeIntent)
        }
    }

    /**
     * With no loaded reminders there is nothing to show, so the activity closes instead of drawing
     * empty views.
     */
    private fun updateUi() {
        if (reminders.isEmpty()) {
            finish()
            return
        }

        // Only the first reminder's time is shown, even when several reminders were loaded.
        val reminderTime = reminders[0].dateTime

        findViewById<TextView>(R.id.alarm_time).text = DateHelper.formatTimeOnly(this, reminderTime)
        val tasksTextView = findViewById<TextView>(R.id.alarm_tasks)
        // A single task name is centred; two or more names are start-aligned and separated by a
        // blank line, for example "Buy milk\n\nCall back".
        tasksTextView.gravity = if (tasks.size == 1) Gravity.CENTER else Gravity.START
        tasksTextView.text = tasks.map { it.name }.joinToString("\n\n")

        // The project row appears only for exactly one task whose project was loaded; in every
        // other case it is hidden.
        if (tasks.size == 1 && tasks[0].project != null) {
            findViewById<View>(R.id.alarm_project).visibility = View.VISIBLE
            findViewById<TextView>(R.id.alarm_project).text = tasks[0].project!!.name
        } else {
            findViewById<View>(R.id.alarm_project).visibility = View.GONE
        }
    }

    private fun showResultView(
            anchorView: View,
            text: String,
            @ColorRes colorRes: Int
    ) {
        // Silences sound and vibration first and cancels the pending auto-close, so the timer
        // cannot finish the activity in the middle of the reveal.
        stopAlarm()
        alarmHandler.removeMessages(MSG_CLOSE)

        val resultView = View.inflate(this, R.layout.layout_alarm_result, null)
        resultView.setBackgroundColor(ContextCompat.getColor(this, colorRes))
        (resultView.findViewById(R.id.alarm_result_text) as TextView).text = text

        (findViewById(R.id.container) as FrameLayout).addView(resultView)

        // The activity finishes only once the reveal animation ends or is cancelled.
        startRevealAnimation(resultView, anchorView, Runnable {
            finish()
        })
    }

    /**
     * @return true if the intent carries reminder ids to show
     */
    private fun handleIntent(intent: Intent): Boolean {
        // Returns true as soon as the reminder query has been started, before any data arrives;
        // the UI is filled later by the query callbacks.
        val extras: Bundle? = intent.extras
        if (extras != null) {
            // The "no_animation" flag gives the same still control view as testing mode.
            if (extras.getBoolean("no_animation")) {
                val alarmControlView = findViewById<AlarmControlView>(R.id.alarm_control_view)
                alarmControlView.hideAlarmCircle()
                alarmControlView.stopAnimations()
            }

            val reminderIds = intent.getLongArrayExtra(IntentKeys.getRemindersIdsKey())
            if (reminderIds != null && reminderIds.isNotEmpty()) {
                AppLogger.log("Alarm activity: ${reminderIds.contentToString()}")
                // Each step starts only after the previous query delivers once: reminders, then
                // tasks for their non-null task ids, then the project when there is exactly one
                // task that has one. updateUi runs once at the end of the chain.
                observeOnce(
                        AppDatabase.getInstance().reminderDao.getRemindersByIds(reminderIds.toList()),
                        { reminders ->
                            this.reminders.addAll(reminders)

                            observeOnce(
                                    AppDatabase.getInstance().taskDao.observeTasksByIds(
                                            reminders.mapNotNull { it.taskId }
                                    ),
                                    { tasks ->
                                        this.tasks.addAll(tasks)

                                        if (tasks.size == 1 && tasks[0].hasProject()) {
                                            observeOnce(
                                                    AppDatabase.getInstance().projectDao.getProjectById(tasks[0].projectId),
                                                    { proj ->
                                                        tasks[0].project = proj
                                                        updateUi()
                                                    }
                                            )
                                        } else {
                                            updateUi()
                                        }
                                    })
                        }
                )
            } else {
                // Extras without any reminder ids count as nothing to show.
                return false
            }

            return true
        }

        return false
    }

    /**
     * Any failure while preparing or starting the player falls to the outer catch, which releases
     * it and clears the field.
     */
    private fun startAlarmSound(alarmUri: Uri?) {
        try {
            player = MediaPlayer()
            if (alarmUri != null) {
                // A stored sound that cannot be opened resets the preference to the system default
                // and plays nothing this time.
                try {
                    player!!.setDataSource(this, alarmUri)
                } catch (e: Exception) {
                    AppLogger.logError(e)
                    AppPrefs.removeByRes(this, R.string.prefs_key_alarm_sound)
                    return
                }

            } else {
                // Without a stored sound, the system default alarm is used, falling back to the
                // default ringtone when no alarm sound is set.
                var alarmSound = RingtoneManager.getActualDefaultRingtoneUri(this, RingtoneManager.TYPE_ALARM)
                if (alarmSound == null) {
                    alarmSound = RingtoneManager.getActualDefaultRingtoneUri(this, RingtoneManager.TYPE_RINGTONE)
                }
                try {
                    player!!.setDataSource(this, alarmSound)
                } catch (e: IOException) {
                    // An unreadable default is replaced by the platform's default alarm URI; a
                    // failure here reaches the outer catch.
                    AppLogger.logError(e)

                    player!!.setDataSource(
                            this,
                            RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM)
                    )
                }
            }

            // Plays on the alarm stream and loops, so the sound continues until stopAlarm or
            // onDestroy releases the player.
            player!!.setAudioStreamType(AudioManager.STREAM_ALARM)
            player!!.isLooping = true
            player!!.prepare()
            player!!.start()
        } catch (ex: Exception) {
            AppLogger.logError(ex)
            if (player != null) {
                player!!.release()
            }
            player = null
        }

    }

    /**
     * Grows revealView as a circle from the centre of anchorView and runs onEnd when the animation
     * stops.
     */
    private fun startRevealAnimation(
            revealView: View,
            anchorView: View,
            onEnd: Runnable
    ) {
        val coords = IntArray(2)
        anchorView.getLocationOnScreen(coords)

        val alarmRoot = findViewById<FrameLayout>(R.id.container)

        // The centre is taken from the anchor's on-screen position plus half its size.
        val x = coords[0] + anchorView.width / 2
        val y = coords[1] + anchorView.height / 2
        // The end radius is the container's diagonal, so the circle covers the whole container
        // from any start point; a 1080×1920 container gives about 2202.
        val finalRadius = hypot(alarmRoot.width.toDouble(), alarmRoot.height.toDouble()).toInt()

        val anim = ViewAnimationUtils.createCircularReveal(revealView, x, y, 0f, finalRadius.toFloat())

        anim.duration = 800
        anim.addListener(RevealEndListener(onEnd))
        anim.start()
    }

    /**
     * Filled only by the handleIntent callbacks; a new intent appends to these lists rather than
     * replacing them.
     */
    private val reminders = ArrayList<Reminder>()
    private val tasks = ArrayList<Task>()

    override fun getLayoutId() = R.layout.activity_alarm

    override fun applyTheme() {
        super.applyTheme()

        ViewHelper.applyBackground(findViewById(R.id.container))
        ViewHelper.applyTextColor(findViewById(R.id.alarm_time))
        ViewHelper.applyTextColor(findViewById(R.id.alarm_tasks))
        // Both lines apply the same text colour to the task list.
        ViewHelper.applyTextColor(findViewById(R.id.alarm_tasks))
        ViewHelper.tintTextDrawables(
                findViewById(R.id.alarm_project),
                ViewHelper.textColor(this)
        )
        ViewHelper.applyTextColor(findViewById(R.id.alarm_drag_tutorial))

        findViewById<TextView>(R.id.alarm_project).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 19f)

        val iconColor = ViewHelper.tintIconColor(this)
        for (img in arrayOf(R.id.alarm_action_complete, R.id.alarm_action_defer, R.id.alarm_action_dismiss)
                .map { findViewById<DropTargetImageView>(it) }) {
            ViewHelper.tintImage(img, iconColor)
        }

        val circleDrawable = findViewById<View>(R.id.alarm_circle).background as GradientDrawable
        // Draws the circle's outline 4 pixels wide in the icon tint.
        circleDrawable.setStroke(4, iconColor)

        ViewHelper.tintImage(findViewById<DragImageView>(R.id.alarm_drag_image), ViewHelper.resolveIconColor(this))
    }

    override fun setupWindow() {
        // Lets the alarm show over the lock screen, turns the screen on and keeps it on, and hides
        // the status bar.
        window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                or WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                or WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                or WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                or WindowManager.LayoutParams.FLAG_FULLSCREEN)
    }

    override fun initView(savedInstanceState: Bundle?) {
        supportActionBar?.hide()

        val alarmControlView = findViewById<AlarmControlView>(R.id.alarm_control_view)

        // The listener is attached before the intent is read, so the actions work even while the
        // data is still loading.
        alarmControlView.setActionListener(object : AlarmControlView.AlarmActionListener {
            override fun onComplete() {
                // The complete broadcasts go out before the result view starts, so they are sent
                // even if the animation is cut short.
                sendCompleteBroadcasts()
                val anchorView = alarmControlView.findCachedViewById(R.id.alarm_action_complete) as DropTargetImageView
                showResultView(
                        anchorView,
                        getString(R.string.edit_common_completed),
                        R.color.swipe_task_complete
                )
            }

            // Opens CleanTaskActivity with the ids of the loaded reminders; this path does not
            // call stopAlarm or show a result view.
            override fun onDefer() {
                val cleanTaskIntent = Intent(applicationContext, CleanTaskActivity::class.java)
                cleanTaskIntent.putExtra(
                        IntentKeys.getRemindersIdsKey(),
                        reminders.mapNotNull { it.id }.toLongArray()
                )
                startActivity(cleanTaskIntent)
            }

            override fun onDismiss() {
                val anchorView = alarmControlView.findCachedViewById(R.id.alarm_action_dismiss) as DropTargetImageView
                // The dismiss background follows the light or dark theme preference.
                showResultView(
                        anchorView,
                        getString(R.string.alarm_result_dismissed),
                        if (AppPrefs.isLightTheme(applicationContext)) R.color.row_activated_light else R.color.row_activated
                )
            }
        })


        // An intent without reminder ids closes the alarm before any timer, sound or vibration
        // starts.
        if (!handleIntent(intent)) {
            finish()
            return
        }

        // Closes the alarm after 3 × 60 × 1000 = 180000 ms unless showResultView or onDestroy
        // removes the message first.
        alarmHandler.sendEmptyMessageDelayed(MSG_CLOSE, (3 * 60 * 1000).toLong())

        val alarmSound = AppPrefs.getAlarmSound(this)
        // A sound plays only when the preference holds one; otherwise the alarm is silent.
        if (alarmSound != null) {
            startAlarmSound(alarmSound)
        }
        // Vibration repeats until stopAlarm or onDestroy cancels it.
        if (AppPrefs.isAlwaysEnabled(this)) {
            AppUtils.vibrateIndefinitely(this)
        }
        // Testing mode shows a still control view and skips the analytics event.
        if (AppPrefs.isTestingMode(this)) {
            val alarmControl = findViewById<View>(R.id.alarm_control_view) as AlarmControlView
            alarmControl.hideAlarmCircle()
            alarmControl.stopAnimations()
        } else {
            Analytics.logEvent(this, "general", AppUtils.buildBundle("actions", "alarm_shown"))
        }
    }

    override fun onDestroy() {
        // Cancels vibration and releases the player even if stopAlarm never ran.
        AppUtils.cancelVibration(this@AlarmActivity)

        if (player != null) {
            player!!.release()
        }

        // Removes the pending messages so the handler cannot act on an activity that is already
        // destroyed.
        alarmHandler.removeMessages(MSG_CLOSE)
        alarmHandler.removeMessages(MSG_STOP)

        super.onDestroy()
    }

    /**
     * Safe to call more than once: the player is nulled on the first call, and the vibration
     * cancel simply repeats.
     */
    private fun stopAlarm() {
        if (player != null) {
            try {
                // stop throws IllegalStateException on a player that was never started; the
                // finally block still resets and releases it.
                player!!.stop()
            } catch (e: IllegalStateException) {
                AppLogger.logError(e)
            } finally {
                player!!.reset()
                player!!.release()
                player = null
            }
        }

        AppUtils.cancelVibration(this@AlarmActivity)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)

        // The result is ignored, so an intent without reminder ids leaves the current alarm open.
        handleIntent(intent)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Volume keys silence the alarm without closing it and are consumed, so the volume itself
        // does not change.
        return if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            stopAlarm()
            true
        } else {
            super.onKeyDown(keyCode, event)
        }
    }

    /**
     * Leaving by the Home key or a similar user action closes the alarm.
     */
    override fun onUserLeaveHint() {
        super.onUserLeaveHint()

        finish()
    }

    override fun onStop() {
        super.onStop()

        // The first onStop only sets the flag and keeps the alarm sounding; the second one stops
        // it. If MSG_STOP has already set the flag, the first onStop stops it.
        if (!isStopped) {
            isStopped = true
        } else {
            stopAlarm()
        }
    }

    companion object {
        private const val MSG_CLOSE = 123 // closes the alarm after 3 minutes
        private const val MSG_STOP = 124 // lets the next onStop stop the alarm
    }
}
