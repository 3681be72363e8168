/*
 * Shows a dialog that lists the device's ringtones of one type, lets the user pick one with radio
 * buttons, plays a preview on each pick and passes the chosen Uri to a callback when OK is
 * pressed. show2 builds the list from RingtoneManager's cursor, inserts the default entries at the
 * top and hands the list to RingtoneAdapter. The adapter holds the selected index and the single
 * preview MediaPlayer. Dismissing the dialog stops and releases that player.
 */
package app.backup

import android.app.Activity
import android.media.MediaPlayer
import android.media.RingtoneManager
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CompoundButton
import android.widget.RadioButton
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import app.core.AppLogger
import app.core.ViewHelper
import com.evtazo.tasks.R

class RingtoneSoundDialog : DialogBase() {

    override fun getLayoutId(): Int = R.layout.dialog_notification_sound
    override fun getTitleId(): Int = R.id.select_dialog_title
    override fun getButtonIds(): IntArray = intArrayOf(R.id.notification_sounds_cancel, R.id.notification_sounds_ok)

    private fun loadRingtones(activity: Activity, type: Int): ArrayList<RingtoneItem> {
        val ringtoneManager = RingtoneManager(activity)
        ringtoneManager.setType(type)

        val cursor = ringtoneManager.cursor
        val ringtones = ArrayList<RingtoneItem>()

        var ringtoneTitle: String
        var ringtoneUri: Uri
        while (cursor.moveToNext()) {
            ringtoneTitle = cursor.getString(RingtoneManager.TITLE_COLUMN_INDEX)
            ringtoneUri = Uri.parse(cursor.getString(RingtoneManager.URI_COLUMN_INDEX) + "/" + cursor.getString(RingtoneManager.ID_COLUMN_INDEX))
            ringtones.add(RingtoneItem(ringtoneTitle, ringtoneUri))
        }

        return ringtones
    }

    /**
     * The result comes only from the adapter. If no row matched and the user picked nothing, the
     * caller's original selection is passed back unchanged.
     */
    private fun onOkClick(onSelected: (Uri?) -> Unit, adapter: RingtoneAdapter, view: View) {
        dismiss()
        val selectedUri = adapter.getSelectedUri()
        onSelected(selectedUri)
    }

    fun show2(activity: Activity, type: Int, selected: Uri?, defaultUri: Uri?, onSelected: (Uri?) -> Unit) {
        val da = createView(activity)
        da.findViewById<TextView>(R.id.select_dialog_title).setText(if (type == RingtoneManager.TYPE_ALARM) R.string.prefs_alarm_sound else R.string.prefs_notification_sound)
        da.findViewById<Button>(R.id.notification_sounds_cancel).setOnClickListener {
            dismiss()
        }
        val systemSounds = loadRingtones(activity, type)
        // This entry has a null Uri. When defaultUri resolves, it is also inserted at index 0 and
        // pushes this entry to index 1, so the caller's default appears first.
        val defaultRingtone = RingtoneManager.getRingtone(activity, null)
        if (defaultRingtone != null) {
            systemSounds.add(0, RingtoneItem(defaultRingtone.getTitle(activity), null))
        }
        if (defaultUri != null) {
            val ringtone = RingtoneManager.getRingtone(activity, defaultUri)
            if (ringtone != null)
                systemSounds.add(0, RingtoneItem(ringtone.getTitle(activity), defaultUri))
        }
        // Preselection uses Uri equality. A null selection therefore matches the null-Uri default
        // entry, if that entry was added.
        val settingsSound = selected
        val ringtoneAdapter = RingtoneAdapter(systemSounds, settingsSound)
        da.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.notificationSoundsList).adapter = ringtoneAdapter
        da.findViewById<Button>(R.id.notification_sounds_ok).setOnClickListener {
            onOkClick(onSelected, ringtoneAdapter, it)
        }
        setOnDismissListener {
            ringtoneAdapter.stopPlayback()
        }
        showDialog()
    }

    class RingtoneAdapter(data: List<RingtoneItem>, selectedUri: Uri?) : RecyclerView.Adapter<RingtoneAdapter.RingtoneViewHolder>() {

        private val items: List<RingtoneItem> = data
        private val selectedUri: Uri? = selectedUri
        /**
         * Holds -1 when no row matches the initial Uri. It changes only when the user checks a
         * row.
         */
        private var selectedIndex: Int = -1
        private var player: MediaPlayer? = null

        init {
            selectedIndex = data
                .indexOfFirst { it.uri == selectedUri }
        }

        fun getSelectedUri(): Uri? {
            // Falling back to the constructor Uri keeps a selection that is not in the list.
            if (selectedIndex == -1) return selectedUri
            return this.items[selectedIndex].uri
        }

        inner class RingtoneViewHolder(view: RadioButton) : RecyclerView.ViewHolder(view) {

            val radioButton: RadioButton = view

            // false while binding, so programmatic check changes don't play a sound
            private var enabled = true

            init {
                radioButton.setOnCheckedChangeListener(this::onCheckedChanged)
                ViewHelper.tintCheckBox(radioButton)
            }

            private fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                if (!isChecked || !enabled) return

                // The previous row is refreshed with a posted call, so it runs after this
                // checked-change callback returns. Rebinding that row then unchecks it, because
                // selectedIndex already points to the new row.
                if (selectedIndex != -1) {
                    val lastSelected = selectedIndex
                    selectedIndex = adapterPosition
                    radioButton.post {
                        notifyItemChanged(lastSelected)
                    }
                } else {
                    selectedIndex = adapterPosition
                }

                // Only one preview plays at a time. Any earlier player is stopped and released
                // before a new one is created.
                stopPlayback()

                val uri = items[adapterPosition].uri
                if (uri != null) {
                    // MediaPlayer.create returns null when the source cannot be prepared. In that
                    // case a toast appears and player stays null.
                    player = MediaPlayer.create(radioButton.context, uri)
                    if (player == null) {
                        Toast.makeText(radioButton.context, R.string.error_notification_sound, Toast.LENGTH_LONG).show()
                    } else {
                        player!!.start()
                    }
                }
            }

            fun setEnabled(value: Boolean) {
                enabled = value
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RingtoneViewHolder {
            val view = (LayoutInflater.from(parent.context).inflate(R.layout.item_ringtone, parent, false) as RadioButton)
            return RingtoneViewHolder(view)
        }

        override fun onBindViewHolder(holder: RingtoneViewHolder, position: Int) {
            holder.radioButton.text = items[position].title
            // Setting isChecked here fires onCheckedChanged. Disabling the holder first keeps
            // binding from changing the selection or starting playback.
            holder.setEnabled(false)
            holder.radioButton.isChecked = position == selectedIndex
            holder.setEnabled(true)
        }

        override fun getItemCount(): Int {
            return items.size
        }

        /**
         * Errors are logged rather than thrown, so dismissing the dialog or picking the next row
         * still goes ahead. player is set to null only after a successful release.
         */
        fun stopPlayback() {
            try {
                val player = this.player
                if (player != null) {
                    if (player.isPlaying) player.stop()
                    player.release()
                    this.player = null
                }
            } catch (e: Exception) {
                AppLogger.logError(e)
            }
        }
    }

    class RingtoneItem(val title: String, val uri: Uri?)

}
