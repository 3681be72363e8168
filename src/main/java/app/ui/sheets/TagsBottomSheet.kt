/*
 * Shows the user's tags as chips in a bottom sheet, where they can be checked, deleted with undo,
 * renamed, recoloured, added and reordered by dragging. bindContent rebuilds every chip from the
 * observed tag list, and updateChips switches existing chips between checking and editing as
 * editing starts and finishes. showTagEditor and saveTag share editingTag and tagColor, so the
 * colour picked in the editor is the one saved. Order is kept in each tag's string rank: adding or
 * dropping a chip takes a new rank from StringRange.midpoint, using its neighbours' ranks with
 * "aaaa" and "zzzz" as the outer bounds.
 */
package app.ui.sheets

import android.text.TextUtils
import android.view.DragEvent
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.evtazo.tasks.R
import com.evtazo.tasks.entities.Tag
import com.evtazo.tasks.entities.stat.TagWithTaskCount
import com.evtazo.tasks.logic.db.AppDatabase
import com.evtazo.tasks.ui.activities.MainActivity
import app.core.AppPrefs
import app.core.IntentKeys
import app.core.StringRange
import app.core.ViewHelper
import app.backup.ColorPickerDialog
import app.repository.Repository
import app.animations.ErrorAnimation
import app.util.TextDrawable
import java.util.Random

class TagsBottomSheet : BaseEntitySheet<Tag>() {

    /**
     * True while chips are in editing mode: real tags show a close icon and open the editor on
     * click instead of being checkable.
     */
    private var multiSelect = false
    /**
     * Size of the last observed tag list, not counting the appended no-tags entry; onAddConfirmed
     * compares it with the limit of 10.
     */
    private var tagCount = 0

    // Result listeners
    var tagFilter: ((Tag) -> Boolean)? = null
    /**
     * Called with the tag and its new state whenever a chip's checked state changes, including
     * changes made by updateChips.
     */
    var tagCheckedCallback: ((Tag, Boolean) -> Unit)? = null
    /**
     * Colour currently chosen in the editor; showTagEditor and the colour picker set it, and
     * saveTag writes it into the tag.
     */
    var tagColor: Int = 0

    // Tag editing
    private var editingTag: Tag? = null

    // Sorting
    private var draggedView: View? = null

    override val layoutRes: Int get() = R.layout.bottomsheet_tags
    override val titleRes: Int get() = R.string.title_tags
    override val tutorialKeyRes: Int get() = R.string.prefs_key_tutotial_tag_completed
    override val tutorialTextRes: Int get() = R.string.tutorial_tag

    override fun onEditingStarted() {
        view?.let { updateChips(true, requireView()) }
    }

    override fun bindContent(view: View) {
        view.findViewById<ImageView>(R.id.i_prioritize).visibility = View.INVISIBLE

        if (arguments != null && requireArguments().getBoolean(IntentKeys.getEditModeKey(), false))
            multiSelect = true

        // The group accepts every drag event, so drags over the gaps between chips are not
        // refused.
        view.findViewById<ChipGroup>(R.id.chips_group).setOnDragListener { _, _ -> true }

        // Every change to the tag table clears the group and builds all chips again, so chip state
        // not stored in a Tag is lost on each emission.
        AppDatabase.getInstance().tagDao.observeWithTaskCount().observe(viewLifecycleOwner) { tagItems ->
            tagCount = tagItems.size
            view.findViewById<ChipGroup>(R.id.chips_group).removeAllViews()
            view.findViewById<TextView>(R.id.tv_tags_placeholder).visibility =
                if (tagCount == 0) View.VISIBLE else View.GONE

            // With the show-no-tags argument, a synthetic no-tags entry is appended last;
            // updateChips relies on it being the final chip.
            val items = if (readFromTutorialArg()) {
                val noTags = TagWithTaskCount()
                noTags.tag = Tag.createNoTags(requireContext())
                tagItems + noTags
            } else tagItems

            for (tagItem in items) {
                val tag = tagItem.tag
                val chip = ViewHelper.createTagChip(tag, view.findViewById(R.id.chips_group))

                // In editing mode real tags become deletable; otherwise each chip is checkable and
                // tagFilter decides its starting state.
                if (multiSelect && !tag.isEmpty) chip.isCloseIconVisible = true
                else {
                    chip.isCheckable = true
                    if (tagFilter != null) chip.isChecked = tagFilter!!.invoke(tag)
                }

                if (tagItem.active != 0L) {
                    // Counts above 99 show "∞", so the icon never holds more than two digits; a
                    // count of 0 shows no icon.
                    val countText = if (tagItem.active > 99) "∞" else tagItem.active.toString()
                    chip.chipIcon = TextDrawable(resources, countText)
                    // The count is hidden while the chip is checked; checkChangeListener keeps
                    // this in step later.
                    chip.chipIcon?.alpha = if (chip.isChecked) 0 else 255
                }

                // Deletion is soft at first: the tag is marked deleted, the snackbar's undo clears
                // the mark and its delete action removes it for good. The editor closes if it was
                // showing this tag.
                chip.setOnCloseIconClickListener {
                    if (editingTag != null && editingTag!!.id == tag.id)
                        ViewHelper.animateCollapse(view.findViewById(R.id.edit_tag_layout))

                    val repository = Repository()
                    repository.markDeleteTag(tag, true, requireContext())
                    ViewHelper.showDeletedSnackbar(view,
                        undoAction = { repository.markDeleteTag(tag, false, requireContext()) },
                        deleteAction = { repository.deleteTag(tag) }
                    )
                }

                chip.setOnClickListener {
                    if (multiSelect && !tag.isEmpty) showTagEditor(tag)
                }

                // Only real tags can be dragged; the long click hides the chip and remembers it so
                // dragListener knows which view is moving.
                if (!tag.isEmpty) {
                    chip.setOnDragListener(dragListener)
                    chip.setOnLongClickListener { v ->
                        v.visibility = View.INVISIBLE
                        draggedView = v
                        v.startDrag(null, View.DragShadowBuilder(v), null, 0)
                    }
                }

                chip.setOnCheckedChangeListener(checkChangeListener)
            }
        }

        applyThemeAndTexts(view)
    }

    override fun onAddConfirmed() {
        // Tag limit check
        if (tagCount >= 10 && !AppPrefs.isPremiumBuild(context!!)) {
            if (context is MainActivity) {
                dismiss()
                (context as MainActivity).showPurchase("from_tags")
            } else showBuyFullDialog("from_tags")
            return
        }

        val chipGroup = requireView().findViewById<ChipGroup>(R.id.chips_group)
        // A new tag goes before the first chip: with chips ranked "b..." the rank comes from
        // midpoint("aaaa", that rank); with no chips it is midpoint("aaaa", "zzzz").
        var rank = "zzzz"
        if (chipGroup.childCount > 0) {
            rank = (chipGroup.getChildAt(0).tag as Tag).rank
        }
        rank = StringRange.midpoint("aaaa", rank)
        val newTag = Tag(rank = rank)
        showTagEditor(newTag)
        // Focus and the keyboard toggle wait 500 ms after the editor opens.
        view!!.postDelayed(Runnable {
            view!!.findViewById<EditText>(R.id.edit_tag_title).requestFocus()
            ViewHelper.toggleKeyboard(
                context!!,
                activity!!.currentFocus as? EditText
            )
        }, 500)
    }

    override fun onEditingFinished() {
        ViewHelper.animateCollapse(requireView().findViewById(R.id.edit_tag_layout))
        updateChips(false, requireView())
        ViewHelper.hideKeyboardFrom(
            requireContext(),
            requireView().findViewById(R.id.edit_tag_title)
        )
    }

    /**
     * True when the sheet was opened with the show-no-tags argument, which adds the no-tags chip.
     */
    private fun readFromTutorialArg(): Boolean =
        arguments != null && requireArguments().getBoolean(IntentKeys.getShowNoTagsKey(), false)

    private fun applyThemeAndTexts(view: View) {
        ViewHelper.tintCursor(view.findViewById(R.id.edit_tag_title))

        ViewHelper.tintImage(
            view.findViewById<View>(R.id.i_save) as ImageView,
            ContextCompat.getColor(
                view.context,
                if (AppPrefs.isLightTheme(view.context)) R.color.text_dark_lighter else R.color.text_light_darker
            )
        )

        ViewHelper.applyTextColor(view.findViewById(R.id.edit_tag_title), true)
    }

    /**
     * Only flips existing chips rather than rebuilding them. Leaving editing mode also clears
     * editingTag and re-applies tagFilter to each chip.
     */
    private fun updateChips(multiSelect: Boolean, view: View) {
        this.multiSelect = multiSelect
        if (!multiSelect) editingTag = null

        val chipGroup = view.findViewById<ChipGroup>(R.id.chips_group)
        for (i in 0 until chipGroup.childCount) {
            val chip = chipGroup.getChildAt(i) as Chip
            chip.isCheckable = !multiSelect
            // The trailing no-tags chip never gets an enabled close icon, so it cannot be deleted.
            chip.isCloseIconEnabled = multiSelect && !(readFromTutorialArg() && i == chipGroup.childCount - 1)
            if (!multiSelect && tagFilter != null) {
                // Disable recursive events
                chip.setOnCheckedChangeListener(null)
                val tag = chip.tag as Tag
                chip.isChecked = tagFilter!!.invoke(tag)
                chip.setOnCheckedChangeListener(checkChangeListener)
            }
        }
    }

    /**
     * Forwards each check change and hides or shows the count icon to match.
     */
    private val checkChangeListener =
        CompoundButton.OnCheckedChangeListener { compoundButton, checkedState ->
            val tag = compoundButton.tag as Tag
            tagCheckedCallback?.invoke(tag, checkedState)
            (compoundButton as Chip).chipIcon?.alpha = if (checkedState) 0 else 255

            // Refresh only when the empty tag gets checked, or when a real tag is checked while the last chip is checked
            if (!tag.isEmpty || !checkedState) {
                if (!readFromTutorialArg() || tag.isEmpty)
                    return@OnCheckedChangeListener
                val chipGroup = requireView().findViewById<ChipGroup>(R.id.chips_group)
                if (!(chipGroup.getChildAt(chipGroup.childCount - 1) as Chip).isChecked)
                    return@OnCheckedChangeListener
            }

            updateChips(multiSelect, requireView())
        }

    private fun saveTag(tag: Tag) {
        val v = view!!
        val tagName = v.findViewById<EditText>(R.id.edit_tag_title).text.toString()
        // A name of only whitespace is rejected with the error animation and nothing is saved; an
        // accepted name is stored untrimmed.
        if (TextUtils.isEmpty(tagName.trim().toString())) {
            ErrorAnimation().play(v.findViewById(R.id.edit_tag_error))
            return
        }

        tag.name = tagName
        tag.intColor = tagColor
        Repository().updateTag(tag)

        ViewHelper.animateCollapse(v.findViewById(R.id.edit_tag_layout))
        ViewHelper.hideKeyboardFrom(context!!, v.findViewById(R.id.edit_tag_title))
        v.findViewById<EditText>(R.id.edit_tag_title).clearFocus()
    }

    private fun showTagEditor(tag: Tag) {
        editingTag = tag
        val v = view!!
        // Expands the editor only if it is hidden, so switching between tags while it is open does
        // not animate it again.
        if (v.findViewById<View>(R.id.edit_tag_layout).visibility != View.VISIBLE)
            ViewHelper.animateExpand(v.findViewById(R.id.edit_tag_layout))

        v.findViewById<EditText>(R.id.edit_tag_title).setText(tag.name)
        v.findViewById<EditText>(R.id.edit_tag_title).setSelection(tag.name.length)

        // Both the IME Done action and an Enter key press save, and returning true consumes the
        // event.
        v.findViewById<EditText>(R.id.edit_tag_title).setOnEditorActionListener { _, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_DONE ||
                (event != null && event.keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_DOWN)) {
                saveTag(tag)
                return@setOnEditorActionListener true
            }
            false
        }

        // New tags start with a random palette colour; existing tags keep their stored colour.
        tagColor = if (tag.isNew) pickRandomColor() else tag.intColor
        v.findViewById<ImageView>(R.id.i_color).setColorFilter(tagColor)
        v.findViewById<ImageView>(R.id.i_color).setOnClickListener { view ->
            ColorPickerDialog()
                .show(activity!!, tagColor, false) { newColor ->
                    tagColor = newColor!!
                    (view as ImageView).setColorFilter(newColor)
                }
        }
        v.findViewById<ImageView>(R.id.i_save).setOnClickListener { saveTag(tag) }
    }

    private fun pickRandomColor(): Int {
        val colors = resources.getIntArray(R.array.tags_colors)
        // Picks a uniformly random index in 0 until the palette size.
        return colors[Random().nextInt(colors.size)]
    }

    /**
     * The value of each when branch is discarded, so the listener returns true for every action
     * except where it returns explicitly.
     */
    private val dragListener = View.OnDragListener { v, event ->
        when (event.action) {
            DragEvent.ACTION_DRAG_STARTED -> v == draggedView
            DragEvent.ACTION_DRAG_ENTERED -> {
                // Entering another chip moves the dragged chip to that chip's index, so the list
                // reorders live during the drag.
                if (draggedView != null && v !== draggedView) {
                    val chipGroup = requireView().findViewById<ChipGroup>(R.id.chips_group)
                    val index = chipGroup.indexOfChild(v)
                    chipGroup.removeView(draggedView)
                    chipGroup.addView(draggedView, index)
                    return@OnDragListener true
                }
            }

            DragEvent.ACTION_DRAG_ENDED -> {
                if (draggedView != null) {
                    val view = requireView()
                    val chipGroup = view.findViewById<ChipGroup>(R.id.chips_group)
                    // The new rank lies between the neighbours at the final position: at index 0
                    // of three chips it comes from "aaaa" and the rank of child 1, and at the last
                    // index "zzzz" is the right bound.
                    val targetPos = chipGroup.indexOfChild(draggedView)
                    val tag = draggedView!!.tag as Tag
                    val leftRank =
                        if (targetPos == 0) "aaaa" else (chipGroup.getChildAt(targetPos - 1).tag as Tag).rank
                    val rightRank =
                        if (targetPos == chipGroup.childCount - 1) "zzzz" else (chipGroup.getChildAt(targetPos + 1).tag as Tag).rank
                    tag.rank = StringRange.midpoint(leftRank, rightRank)
                    Repository().updateTag(tag)
                    // Made visible again after the current frame, since the long click hid it;
                    // clearing draggedView makes the ENDED events of other chips do nothing.
                    view.post { chipGroup.getChildAt(targetPos)?.visibility = View.VISIBLE }
                    draggedView = null
                }
                return@OnDragListener true
            }
        }
        true
    }
}
