/*
 * Edits one saved task filter: its name, colour, project, context and tag selections with
 * per-group negation and AND/OR joining, a day range and an include-completed flag. setupViews
 * reads the filter from the arguments and loads its stored id strings into the projects, contexts
 * and tags lists. It then binds each control to a field of userFilter and finishes with
 * updateFilterSummary and applyTheme. Controls change userFilter or the three lists directly, and
 * each change that affects the query reruns updateFilterSummary, which also shows or hides the
 * groups. onSaveClick writes the lists back as comma-separated ids and hands the filter to
 * Repository, while the toolbar delete item soft-deletes it with an undo snackbar.
 */
package app.archive

import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.ScrollView
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatSeekBar
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.chip.ChipGroup
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.textfield.TextInputEditText
import com.evtazo.tasks.R
import com.evtazo.tasks.entities.Context
import com.evtazo.tasks.entities.Project
import com.evtazo.tasks.entities.Tag
import com.evtazo.tasks.entities.UserFilter
import com.evtazo.tasks.entities.enums.UserFilterType
import com.evtazo.tasks.entities.sync.SyncEntity
import com.evtazo.tasks.logic.db.AppDatabase
import com.evtazo.tasks.ui.fragments.MainFragment
import app.backup.ColorPickerDialog
import app.core.AppPrefs
import app.core.AppUtils
import app.core.ColorUtils
import app.core.IntentKeys
import app.core.ViewHelper
import app.filter.FilterViewModel
import app.repository.Repository
import app.tasks.dao.SyncEntityDao
import app.ui.sheets.ContextsSheet
import app.ui.sheets.ProjectsSheet
import app.ui.sheets.TagsBottomSheet
import app.animations.ErrorAnimation
import app.navigation.BackPressHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking

/**
 * Holds the filter being edited in userFilter and the working selection in three lists. The
 * lateinit fields are assigned in setupViews, so no handler may run before it.
 */
class EditUserFilterFragment : BaseFragment(), BackPressHandler {

    /**
     * Every control mutates this object in place, but its projects, contexts and tags strings are
     * rewritten from the three lists only in onSaveClick; until then they still hold the ids as
     * loaded.
     */
    lateinit var userFilter: UserFilter
    // Taken while attached: the save callback runs on the database thread, after the fragment is popped.
    private lateinit var filterViewModel: FilterViewModel

    /**
     * Working selections, filled by loadProjectsContextsTags and changed by the pickers and chip
     * clicks. List order is kept and becomes the order of the ids written on save.
     */
    val projects: MutableList<Project> = ArrayList()
    val contexts: MutableList<Context> = ArrayList()
    val tags: MutableList<Tag> = ArrayList()

    override fun getLayoutId(): Int {
        return R.layout.fragment_edit_user_filter
    }

    override fun setupViews(view: View) {
        // Without an argument under the user filter key, a freshly built filter is used. A stored
        // argument must be a UserFilter, since the result is cast.
        userFilter =
            (arguments?.getSerializable(IntentKeys.getUserFilterKey()) ?: UserFilter(null, "", "", null, "", null, null, false, false, UserFilterType.AND, null, false, null, false, null, UserFilterType.AND, false, null, false, 0)) as UserFilter
        // setupMenu needs userFilter already assigned, because it checks isNew.
        setupMenu(view)
        filterViewModel = ViewModelProvider(requireActivity()).get(FilterViewModel::class.java)
        // Must run after userFilter is set, since it parses the filter's stored id strings.
        loadProjectsContextsTags(view)

        view.findViewById<TextInputEditText>(R.id.edit_user_filter_name).setText(userFilter.name)
        // Done or Enter only closes the keyboard; the name is read from the field at save time,
        // not on each edit.
        view.findViewById<TextInputEditText>(R.id.edit_user_filter_name)
            .setOnEditorActionListener { nameField, actionId, keyEvent ->
                handleEditorAction(view, nameField, actionId, keyEvent)
            }

        view.findViewById<ImageView>(R.id.edit_user_filter_color).setOnClickListener {
            val dialog = ColorPickerDialog()
            // The picker starts at the filter's own colour, or white when none is set. A null
            // result clears the colour so the app accent applies again, and applyTheme repaints
            // every accented control with the new value.
            dialog.show(requireActivity(), if (userFilter.color != null) userFilter.getIntColor(requireContext()) else Color.WHITE, true) { color ->
                userFilter.color = if (color == null) null else AppUtils.formatColorHex(color)
                applyTheme(view)
            }
        }

        // The initial choice is checked before the listener is attached, so loading the state does
        // not call onFilterTypeChanged.
        view.findViewById<RadioGroup>(R.id.edit_user_filter_type).check(if (userFilter.filterType == UserFilterType.AND) R.id.edit_user_filter_type_and else R.id.edit_user_filter_type_or)
        view.findViewById<RadioGroup>(R.id.edit_user_filter_type).setOnCheckedChangeListener { group, checkedId ->
            onFilterTypeChanged(view, group, checkedId)
        }
        view.findViewById<RadioGroup>(R.id.edit_user_filter_tags_type)
            .check(if (userFilter.tagsType == UserFilterType.AND) R.id.edit_user_filter_tags_type_and else R.id.edit_user_filter_tags_type_or)
        view.findViewById<RadioGroup>(R.id.edit_user_filter_tags_type)
            .setOnCheckedChangeListener { group, checkedId -> onTagsTypeChanged(view, group, checkedId) }

        view.findViewById<TextView>(R.id.edit_user_filter_projects_add).setOnClickListener { onProjectsAddClick(view) }
        view.findViewById<TextView>(R.id.edit_user_filter_contexts_add).setOnClickListener { onContextsAddClick(view) }
        view.findViewById<TextView>(R.id.edit_user_filter_tags_add)
            .setOnClickListener { onTagsAddClick(view); }

        view.findViewById<com.google.android.material.floatingactionbutton.FloatingActionButton>(R.id.edit_user_filter_fab)
            .setOnClickListener { onSaveClick(view, it) }

        updateDateLabel(view)
        // Seekbar position is days + 1, with the maximum reserved for no limit: days -1 sits at 0,
        // days 0 at 1, days 5 at 6, and null at max. Progress is set before the listener is
        // attached, so this does not write back into userFilter.
        view.findViewById<AppCompatSeekBar>(R.id.edit_user_filter_date_seekbar).progress =
            if (userFilter.days == null) view.findViewById<AppCompatSeekBar>(R.id.edit_user_filter_date_seekbar).max else userFilter.days!! + 1
        view.findViewById<AppCompatSeekBar>(R.id.edit_user_filter_date_seekbar)
            .setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                    // Inverse of the mapping above: progress 0 gives -1, progress 3 gives 2, and
                    // the max gives null.
                    userFilter.days =
                        if (progress == seekBar.max) null else progress - 1
                    updateDateLabel(view)
                }

                override fun onStartTrackingTouch(seekBar: SeekBar) {}
                override fun onStopTrackingTouch(seekBar: SeekBar) {}
            })

        // As with the radio groups, state is set before the listener, so loading does not fire
        // onProjectsNotChanged.
        view.findViewById<CompoundButton>(R.id.edit_user_filter_projects_not).isChecked = userFilter.projectsNot
        view.findViewById<CompoundButton>(R.id.edit_user_filter_projects_not)
            .setOnCheckedChangeListener { button, isChecked -> onProjectsNotChanged(view, button, isChecked) }

        view.findViewById<CompoundButton>(R.id.edit_user_filter_contexts_not).isChecked = userFilter.contextsNot
        view.findViewById<CompoundButton>(R.id.edit_user_filter_contexts_not)
            .setOnCheckedChangeListener { button, isChecked -> onContextsNotChanged(view, button, isChecked) }

        view.findViewById<CompoundButton>(R.id.edit_user_filter_tags_not).isChecked = userFilter.tagsNot
        view.findViewById<CompoundButton>(R.id.edit_user_filter_tags_not)
            .setOnCheckedChangeListener { button, isChecked -> onTagsNotChanged(view, button, isChecked) }

        view.findViewById<CheckBox>(R.id.edit_user_filter_include_completed).isChecked =
            userFilter.includeCompleted
        view.findViewById<CheckBox>(R.id.edit_user_filter_include_completed)
            .setOnCheckedChangeListener { button, isChecked ->
                onIncludeCompletedChanged(
                    button,
                    isChecked
                )
            }

        // Draws the summary and group visibility for the loaded state; the chip rebuilds posted
        // during loading run this again after layout.
        updateFilterSummary(view)
        applyTheme(view)
    }

    /**
     * Recolours every accented control from the filter's own colour, falling back to the app
     * accent. Fresh colour lists are built on each call, so handlers call it again whenever the
     * colour or a negation toggle changes.
     */
    override fun applyTheme(view: View) {
        super.applyTheme(view)
        val isDark = AppPrefs.isLightTheme(requireContext())
        val accentColor =
            if (userFilter.color != null) userFilter.getIntColor(requireContext()) else AppPrefs.getAccentColor(
                requireContext()
            )

        val fab = view.findViewById<FloatingActionButton>(R.id.edit_user_filter_fab)
        fab.backgroundTintList =
            ColorStateList.valueOf(ViewHelper.fabColor(requireContext(), accentColor))
        // The icon is black on very light accents and white otherwise, so it stays readable on the
        // tinted button.
        fab.drawable.setColorFilter(
            if (ColorUtils.isVeryLight(accentColor)) Color.BLACK else Color.WHITE,
            PorterDuff.Mode.SRC_ATOP
        )

        view.findViewById<TextInputEditText>(R.id.edit_user_filter_name).let {
            ViewHelper.applyTextColor(it)
            ViewHelper.tintCursor(it)
        }

        val textOnAccentColor =
            ViewHelper.textColorFor(requireContext(), accentColor)

        val textColor = ViewHelper.textColor(requireContext(), true)

        val accentColorList =
            ColorStateList
                .valueOf(accentColor)

        // Two-state lists for the toggle-like views: index 0 matches any unchecked state, index 1
        // checked. Unchecked gets background 0, which is fully transparent, and the normal text
        // colour; checked gets the accent fill and a text colour chosen for it.
        val states = arrayOf(
            intArrayOf(-android.R.attr.state_checked),
            intArrayOf(android.R.attr.state_checked)
        )
        val colors = intArrayOf(
            0,
            accentColor
        )
        val textColors = intArrayOf(
            textColor, textOnAccentColor
        )
        val csl = ColorStateList(
            states,
            colors
        )
        val textCsl =
            ColorStateList(
                states,
                textColors
            )


        // Every view in this list must be a TextView subclass, since each is cast to set its text
        // colour.
        listOf<View>(
            view.findViewById(R.id.edit_user_filter_projects_not),
            view.findViewById(R.id.edit_user_filter_contexts_not),
            view.findViewById(R.id.edit_user_filter_tags_not),
            view.findViewById(R.id.edit_user_filter_type_and),
            view.findViewById(R.id.edit_user_filter_type_or),
            view.findViewById(R.id.edit_user_filter_tags_type_and),
            view.findViewById(R.id.edit_user_filter_tags_type_or),
        ).forEach {
            it.backgroundTintList = csl
            (it as TextView).setTextColor(textCsl)
        }

        listOf<RadioButton>(
            view.findViewById(R.id.edit_user_filter_type_and),
            view.findViewById(R.id.edit_user_filter_type_or),
            view.findViewById(R.id.edit_user_filter_tags_type_and),
            view.findViewById(R.id.edit_user_filter_tags_type_or),
        ).forEach { it.backgroundTintList = csl }


        // The add_filter labels are filled with the accent; updateChipVisibility shows them only
        // when a group holds two or more items.
        listOf<TextView>(
            view.findViewById(R.id.edit_user_filter_contexts_add_filter),
            view.findViewById(R.id.edit_user_filter_projects_add_filter)
        ).forEach {
            it.backgroundTintList = accentColorList
            it.setTextColor(textOnAccentColor)
        }

        val filterColor = ViewHelper.tintIconColor(requireContext())
        listOf<TextView>(
            view.findViewById(R.id.edit_user_filter_projects_add),
            view.findViewById(R.id.edit_user_filter_contexts_add),
            view.findViewById(R.id.edit_user_filter_tags_add),
        ).forEach {
            ViewHelper.tintTextDrawables(it, filterColor)
        }


        // The radio group backgrounds are cast to GradientDrawable, so the layout must give them
        // shape drawables; the 1 px outline takes the accent.
        listOf<RadioGroup>(
            view.findViewById(R.id.edit_user_filter_type),
            view.findViewById(R.id.edit_user_filter_tags_type)
        ).forEach { (it.background as GradientDrawable).setStroke(1, accentColor) }

        // Wrapping lets the thumb accept a tint list through DrawableCompat on older platform
        // versions as well.
        val thumb = DrawableCompat.wrap(view.findViewById<AppCompatSeekBar>(R.id.edit_user_filter_date_seekbar).thumb)
        DrawableCompat.setTintList(thumb, accentColorList)

        val checkbox = view.findViewById<CheckBox>(R.id.edit_user_filter_include_completed)
        ViewHelper.tintCheckBox(checkbox, ViewHelper.themedColor(requireContext(), accentColor))

        val accentTextColor = if (isDark) R.color.text_dark_lighter else R.color.text_light_darker
        // The colour button shows the filter's own colour, or a neutral text colour resource when
        // none is set.
        view.findViewById<ImageView>(R.id.edit_user_filter_color).setColorFilter(
            if (userFilter.color != null) userFilter.getIntColor(
                requireContext()
            ) else ContextCompat.getColor(requireContext(), accentTextColor)
        )

        // A circular backing is added only in two cases: on the first branch a very light accent
        // gets a dark-icon circle, and on the second a very dark accent gets a white one. On the
        // second branch any other accent clears the background, while on the first branch it is
        // left as it was.
        if (isDark) {
            if (ColorUtils.isVeryLight(accentColor)) {
                view.findViewById<ImageView>(R.id.edit_user_filter_color)
                    .setBackgroundResource(R.drawable.circle_white)
                view.findViewById<ImageView>(R.id.edit_user_filter_color).backgroundTintList =
                    ColorStateList.valueOf(ContextCompat.getColor(requireContext(), R.color.dark_icons))
            }
        } else {
            if (ColorUtils.isVeryDark(accentColor)) {
                view.findViewById<ImageView>(R.id.edit_user_filter_color)
                    .setBackgroundResource(R.drawable.circle_white)
                view.findViewById<ImageView>(R.id.edit_user_filter_color).backgroundTintList =
                    ColorStateList.valueOf(Color.WHITE)
            } else {
                view.findViewById<ImageView>(R.id.edit_user_filter_color).background = null
            }
        }
    }

    /**
     * Consumes the IME Done action or an Enter key-down by hiding the keyboard. An Enter key-up or
     * any other action returns false, so the field handles it normally.
     */
    private fun handleEditorAction(
        rootView: View,
        view: TextView,
        actionId: Int,
        keyEvent: KeyEvent?
    ): Boolean {
        return if (actionId == EditorInfo.IME_ACTION_DONE ||
            keyEvent != null && keyEvent.keyCode == KeyEvent.KEYCODE_ENTER && keyEvent.action == KeyEvent.ACTION_DOWN
        ) {
            ViewHelper.hideKeyboardFrom(
                requireContext(),
                rootView.findViewById(R.id.edit_user_filter_name)
            )
            true
        } else {
            false
        }
    }

    private fun onIncludeCompletedChanged(button: CompoundButton, isChecked: Boolean) {
        userFilter.includeCompleted = isChecked
    }

    /**
     * Negation changes the summary's "!" prefix and its bracket rule, so the summary is rebuilt;
     * applyTheme is run again as well.
     */
    private fun onTagsNotChanged(rootView: View, button: CompoundButton, isChecked: Boolean) {
        userFilter.tagsNot = isChecked
        updateFilterSummary(rootView)
        applyTheme(rootView)
    }

    private fun onContextsNotChanged(rootView: View, button: CompoundButton, isChecked: Boolean) {
        userFilter.contextsNot = isChecked
        updateFilterSummary(rootView)
        applyTheme(rootView)
    }

    private fun onProjectsNotChanged(rootView: View, button: CompoundButton, isChecked: Boolean) {
        userFilter.projectsNot = isChecked
        updateFilterSummary(rootView)
        applyTheme(rootView)
    }

    /**
     * The lists are appended to, not cleared, so a second call on the same instance would add each
     * saved entry again.
     */
    private fun loadProjectsContextsTags(view: View) {
        // The dao lookups run on an IO thread (Room refuses the main thread) while the screen waits,
        // so the lists hold the saved entries before a picker or save reads them; chips follow by view.post.
        runBlocking(Dispatchers.IO) {
            // Display name for ids whose entity no longer exists
            fun deleted() = "(" + getString(R.string.edit_common_deleted) + ")"
            AppDatabase.requireDatabase().let {
                projects.addAll(
                    parseEntities(
                        userFilter.projects,
                        { Project.createNoProject(requireContext()) },
                        { id -> Project(id, name = deleted()) },
                        it.projectDao
                    )
                )
                // Chips are posted only for non-empty lists. An empty group needs none, and the
                // summary call at the end of setupViews already hides it.
                if (projects.isNotEmpty()) {
                    view.post { updateProjectChips(view) }
                }
                contexts.addAll(
                    parseEntities(
                        userFilter.contexts,
                        { Context.createNoContext(requireContext()) },
                        { id -> Context(id, name = deleted()) },
                        it.contextDao
                    )
                )
                if (contexts.isNotEmpty()) {
                    view.post { updateContextChips(view) }
                }
                tags.addAll(
                    parseEntities(
                        userFilter.tags,
                        { Tag.createNoTags(requireContext()) },
                        { id -> Tag(id, name = deleted()) },
                        it.tagDao
                    )
                )
                if (tags.isNotEmpty()) {
                    view.post { updateTagChips(view) }
                }
            }
        }
    }

    /**
     * True when at least two of the three lists are non-empty. For example, one project and one
     * tag count as 2, so the top-level AND/OR choice is shown and each group's summary part keeps
     * its brackets.
     */
    private fun hasMultipleCategories(): Boolean {
        val counter =
            listOf(projects, contexts, tags).count { it.isNotEmpty() }
        return counter > 1
    }

    /**
     * Turns a comma-separated id string into entities in the same order, so every piece yields
     * exactly one entry, and a null string gives an empty list. -1 becomes createEmpty's
     * placeholder, other ids are looked up through the dao, and an id with no row becomes
     * createMissing's entity. For example, "3,-1,7" with no project 7 gives project 3, the
     * no-project placeholder and a project 7 labelled as deleted.
     */
    private fun <T : SyncEntity> parseEntities(
        filterList: String?,
        createEmpty: () -> T,
        createMissing: (Long) -> T,
        dao: SyncEntityDao<T>
    ): MutableList<T> {

        val resultList: MutableList<T> = mutableListOf()

        // Each piece is converted by AppUtils.toLongOrZero; repeated ids in the string stay
        // repeated in the list.
        filterList?.split(",")?.forEach { value ->
            val entityId = AppUtils.toLongOrZero(value)
            val entity = when (entityId) {
                -1L -> createEmpty()
                else -> {
                    dao.findById(entityId)?.let {
                        // Only archived projects get the archive label appended to the loaded
                        // object's name. This fragment uses that name only for display, and save
                        // writes back ids alone.
                        if (it is Project && it.archived) {
                            it.name = it.name + " " + "(" + getString(R.string.menu_tasks_show_archive) + ")"
                        }
                        it
                    }
                        ?: createMissing(entityId)
                }
            }
            resultList.add(entity)
        }
        return resultList
    }

    /**
     * Selecting an entry toggles it. removeAll returns true and drops the entry when a context
     * with the same cloudId was already chosen; otherwise the entry is appended. The sheet is
     * dismissed first, then chips and summary are rebuilt.
     */
    private fun showContextPicker(rootView: View) {
        val sheet = ContextsSheet()
        sheet.selectionCallback = { it, _ ->
            sheet.dismiss()
            if (!contexts.removeAll { context -> context.cloudId == it.cloudId }) {
                contexts.add(it)
            }
            updateContextChips(rootView)
        }
        sheet.show(parentFragmentManager, "bottom_sheet_dialog")
    }

    /**
     * Same toggle-by-cloudId rule as the context picker: choosing an already selected project
     * removes it.
     */
    private fun showProjectPicker(rootView: View) {
        val sheet = ProjectsSheet()
        sheet.selectionCallback = { it, _ ->
            sheet.dismiss()
            if (!projects.removeAll { project -> project.cloudId == it.cloudId }) {
                projects.add(it)
            }
            updateProjectChips(rootView)
        }
        sheet.show(parentFragmentManager, "bottom_sheet_dialog")
    }

    /**
     * Unlike the other pickers, this sheet stays open and reports each check change. The argument
     * asks it to offer the no-tags entry, and tagFilter tells it which tags are already chosen,
     * matched by cloudId. Unchecking removes every chosen tag with that cloudId.
     */
    private fun showTagPicker(view: View) {
        val sheet = TagsBottomSheet()
        sheet.arguments = AppUtils.buildBundle(IntentKeys.getShowNoTagsKey(), true)
        sheet.tagFilter = { tag -> tags.find { it.cloudId == tag.cloudId } != null }
        sheet.tagCheckedCallback = { it, state ->
            if (state) {
                // check() fires onTagsTypeChanged, so userFilter.tagsType and the summary follow
                // the radio. updateChipVisibility then disables both radios while the no-tags
                // entry stays chosen.
                if (it.isEmpty && userFilter.tagsType != UserFilterType.OR) {
                    view.findViewById<RadioGroup>(R.id.edit_user_filter_tags_type)
                        .check(R.id.edit_user_filter_tags_type_or)
                }
                tags.add(it)
            } else {
                tags.removeAll { tag -> tag.cloudId == it.cloudId }
            }
            updateTagChips(view)
        }
        sheet.show(parentFragmentManager, "bottom_sheet_dialog")
    }

    /**
     * A blank or whitespace-only name stops the save: the form scrolls to the top, focuses the
     * name field and plays the error animation. Otherwise the name is stored untrimmed, the three
     * lists are written back, the filter goes to Repository, and the screen is popped without
     * waiting for the write.
     */
    private fun onSaveClick(rootView: View, view: View) {
        val filterName =
            rootView.findViewById<TextInputEditText>(R.id.edit_user_filter_name).text.toString()
        if (TextUtils.isEmpty(filterName.trim())) {
            rootView.findViewById<ScrollView>(R.id.edit_user_filter_scrollview).scrollTo(0, 0)
            rootView.findViewById<TextInputEditText>(R.id.edit_user_filter_name).requestFocus()
            val anim = ErrorAnimation()
            val layout = rootView.findViewById<View>(R.id.edit_user_filter_name_error)
            anim.play(layout)
            return
        }
        userFilter.name = filterName

        // Ids are joined in list order with commas, the format parseEntities reads back; for
        // example, projects with ids 3 and 8 give "3,8". An empty group is stored as null and its
        // negation reset, so a "not" flag never stays on for an empty selection.
        userFilter.projects =
            if (projects.isEmpty()) null else projects.joinToString(",") { it.id.toString() }
        if (projects.isEmpty()) {
            userFilter.projectsNot = false
        }
        userFilter.contexts =
            if (contexts.isEmpty()) null else contexts.joinToString(",") { it.id.toString() }
        if (contexts.isEmpty()) {
            userFilter.contextsNot = false
        }
        userFilter.tags =
            if (tags.isEmpty()) null else tags.joinToString(",") { it.id.toString() }
        if (tags.isEmpty()) {
            userFilter.tagsNot = false
        }

        // The completion lambda uses only userFilter and the view model field, not the fragment's
        // view, so it still works after popBackStack has run.
        Repository().apply {
            updateUserFilter(userFilter, requireContext()) {
                refreshFilters()
            }
        }
        ViewHelper.hideKeyboardFrom(requireContext(), rootView.findViewById(R.id.edit_user_filter_name))
        parentFragmentManager.popBackStack()
    }

    /**
     * Points the activity-scoped FilterViewModel at the saved filter's id.
     */
    private fun refreshFilters() {
        filterViewModel.setListId(userFilter.id)
    }

    private fun updateContextChips(view: View) {
        val chipGroup = view.findViewById<ChipGroup>(R.id.edit_user_filter_contexts)
        refreshChips(view, chipGroup, contexts) { rootView: View, it ->
            inflateContextChip(rootView, it)
        }
    }

    private fun updateProjectChips(view: View) {
        val chipGroup = view.findViewById<ChipGroup>(R.id.edit_user_filter_projects)
        refreshChips(view, chipGroup, projects) { rootView: View, it ->
            inflateProjectChip(rootView, it)
        }
    }

    private fun updateTagChips(view: View) {
        val chipGroup = view.findViewById<ChipGroup>(R.id.edit_user_filter_tags)
        refreshChips(view, chipGroup, tags) { rootView: View, it ->
            createTagChip(rootView, it)
        }
    }

    /**
     * Rebuilds a chip group from scratch so it always mirrors the list, then refreshes the
     * summary, which also updates visibility. Every list change has to go through one of the
     * update*Chips helpers to keep the screen in step.
     */
    private fun <T> refreshChips(
        view: View,
        chipGroup: ChipGroup,
        entities: List<T>,
        createView: (View, T) -> View
    ) {
        chipGroup.removeAllViews()
        entities.forEach { chipGroup.addView(createView(view, it)) }
        updateFilterSummary(view)
    }

    /**
     * Inflated with attachToRoot false; refreshChips adds the chip to the group itself.
     */
    private fun inflateContextChip(view: View, context: Context): View {
        val chipView = LayoutInflater.from(view.context)
            .inflate(R.layout.item_context_medium, view.findViewById<ChipGroup>(R.id.edit_user_filter_contexts), false)
        chipView.findViewById<TextView>(R.id.context_name).let {
            it.text = context.name
            ViewHelper.tintTextDrawables(it, ViewHelper.tintIconColor(view.context))
        }
        chipView.setOnClickListener { onContextChipClick(context, view, it) }
        return chipView
    }

    /**
     * Removes the first element equal to the bound context, which is the instance held in the
     * list, then rebuilds chips and summary.
     */
    private fun onContextChipClick(context: Context, rootView: View, view: View) {
        contexts.remove(context)
        updateContextChips(rootView)
    }

    private fun inflateProjectChip(view: View, project: Project): View {
        val chipView =
            LayoutInflater.from(view.context)
                .inflate(R.layout.item_project_medium, view.findViewById<ChipGroup>(R.id.edit_user_filter_projects), false)
        chipView.findViewById<TextView>(R.id.project_name).let {
            it.text = project.name
            ViewHelper.tintTextDrawables(it, ViewHelper.tintIconColor(view.context))
        }
        chipView.setOnClickListener { onProjectChipClick(project, view, it) }
        return chipView
    }

    private fun onProjectChipClick(project: Project, rootView: View, view: View) {
        projects.remove(project)
        updateProjectChips(rootView)
    }

    /**
     * addToContainer false leaves adding to refreshChips. The click lambda removes the tag and
     * rebuilds, like the other chip handlers.
     */
    private fun createTagChip(view: View, tag: Tag): View =
        ViewHelper.createTagChip(
            tag,
            view.findViewById(R.id.edit_user_filter_tags),
            addToContainer = false
        ) { tags.remove(tag); updateTagChips(view) }

    /**
     * A delete item is added only for filters that are not new. Its icon is mutated before
     * tinting, so the colour filter applies to this menu's drawable alone.
     */
    private fun setupMenu(view: View) {
        if (!userFilter.isNew) {
            requireActivity().menuInflater.inflate(
                R.menu.menu_delete,
                view.findViewById<Toolbar>(R.id.edit_user_filter_toolbar).menu
            )
            view.findViewById<Toolbar>(R.id.edit_user_filter_toolbar).menu.findItem(R.id.menu_delete).icon?.mutate()?.setColorFilter(ViewHelper.tintIconColor(requireContext()), PorterDuff.Mode.SRC_ATOP)
            view.findViewById<Toolbar>(R.id.edit_user_filter_toolbar).setOnMenuItemClickListener {
                return@setOnMenuItemClickListener onMenuItemClick(it)
            }
        }
    }

    /**
     * Delete is soft: the filter is marked deleted and the screen popped. A snackbar on
     * MainFragment then offers undo, which clears the mark, while its delete action removes the
     * filter for good. Returns true only when MainFragment is found under its qualified class name
     * tag.
     */
    private fun onMenuItemClick(item: MenuItem): Boolean {
        if (item.itemId == R.id.menu_delete) {
            val repository = Repository()
            repository.markDeleteUserFilter(userFilter, deleted = true, context = requireContext())
            parentFragmentManager.popBackStack()
            val mainFragment = parentFragmentManager.findFragmentByTag(MainFragment::class.qualifiedName)
            if (mainFragment != null) {
                ViewHelper.showDeletedSnackbar(mainFragment.view?.findViewById<View>(R.id.snackbar_anchor)!!,
                    mainFragment.view?.findViewById<FloatingActionButton>(R.id.tasks_list_fab_new), undoAction = {
                        repository.markDeleteUserFilter(userFilter, deleted = false, mainFragment.requireContext())
                    }, deleteAction = {
                        repository.removeUserFilter(userFilter, mainFragment.requireContext())
                    })
                return true
            }
        }
        return false
    }

    private fun onContextsAddClick(rootView: View) {
        showContextPicker(rootView)
    }

    private fun onProjectsAddClick(rootView: View) {
        showProjectPicker(rootView)
    }

    private fun onTagsAddClick(rootView: View) {
        showTagPicker(rootView)
    }

    private fun updateFilterSummary(view: View) {
        fun <T> buildParts(
            list: List<T>,
            type: UserFilterType,
            negation: Boolean,
            transform: (T) -> CharSequence
        ): String {
            // The join word comes from UserFilterType.getName, padded with single spaces.
            val separator = " ${type.getName(requireContext())} "
            val joinedList = list.joinToString(separator = separator, transform = transform)
            val notPrefix = if (negation && list.isNotEmpty()) "!" else ""
            // Brackets are dropped when the group has at most one item, or when it is not negated
            // and is the only non-empty group. For example, projects A and B with a tag also
            // chosen give ($A w $B), where w is the type word; A alone and negated gives !$A; A
            // and B negated with no other group give !($A w $B).
            return if (!negation && !hasMultipleCategories() || list.size <= 1) "$notPrefix$joinedList" else "$notPrefix($joinedList)"
        }

        // with lets the projects part stand as this at the head of the three-part list.
        val summary = with(buildParts(
            projects,
            userFilter.projectsFilterType(),
            userFilter.projectsNot
        ) { "$" + it.name }) {
            listOf(
                this, buildParts(
                    contexts,
                    userFilter.contextsFilterType(),
                    userFilter.contextsNot
                ) { "@" + it.name },
                buildParts(
                    tags,
                    userFilter.tagsFilterType(),
                    userFilter.tagsNot
                ) { "#" + it.name }
            )
                .filter { it.isNotEmpty() }
                .joinToString(separator = " ${userFilter.filterType.getName(view.context)} ")
        }
        view.findViewById<TextView>(R.id.edit_user_filter_summary_text).also {
            it.visibility = if (summary.isEmpty()) View.GONE else View.VISIBLE
            it.text = summary
        }

        // Visibility depends on the same lists, so it is refreshed on every summary rebuild.
        updateChipVisibility(view)
    }

    /**
     * Labels follow the seekbar mapping: null is any date, -1 no date, 0 today, 1 today plus
     * tomorrow. Any other value, e.g. 7, becomes today + 7 followed by the short day word.
     */
    private fun updateDateLabel(view: View) {
        view.findViewById<TextView>(R.id.edit_user_filter_date_label).text =
            when (userFilter.days) {
                null -> getString(R.string.edit_filter_date_any)
                -1 -> getString(R.string.group_no_date)
                0 -> getString(R.string.group_today)
                1 -> getString(R.string.group_today) + " + " + getString(R.string.group_tomorrow)
                else -> getString(R.string.group_today) + " + " + userFilter.days + " " + getString(
                    R.string.day_short
                )
            }
    }

    /**
     * Only the summary changes here; the radio itself is shown only while hasMultipleCategories is
     * true.
     */
    private fun onFilterTypeChanged(rootView: View, group: RadioGroup, checkedId: Int) {
        userFilter.filterType =
            if (checkedId == R.id.edit_user_filter_type_and) UserFilterType.AND else UserFilterType.OR
        updateFilterSummary(rootView)
    }

    private fun onTagsTypeChanged(rootView: View, group: RadioGroup, checkedId: Int) {
        userFilter.tagsType =
            if (checkedId == R.id.edit_user_filter_tags_type_and) UserFilterType.AND else UserFilterType.OR
        updateFilterSummary(rootView)
    }

    /**
     * Each group is shown only when it has entries, its add_filter label and the tags AND/OR only
     * with two or more entries, and the top-level AND/OR only across two or more groups. For
     * example, a single tag shows the tags group but hides its AND/OR radio.
     */
    private fun updateChipVisibility(view: View) {
        view.findViewById<RadioGroup>(R.id.edit_user_filter_type).visibility =
            if (hasMultipleCategories()) View.VISIBLE else View.GONE

        view.findViewById<Group>(R.id.edit_user_filter_projects_group).visibility =
            if (projects.isEmpty()) View.GONE else View.VISIBLE
        view.findViewById<TextView>(R.id.edit_user_filter_projects_add_filter).visibility =
            if (projects.size > 1) View.VISIBLE else View.GONE

        view.findViewById<Group>(R.id.edit_user_filter_contexts_group).visibility =
            if (contexts.isEmpty()) View.GONE else View.VISIBLE
        view.findViewById<TextView>(R.id.edit_user_filter_contexts_add_filter).visibility =
            if (contexts.size > 1) View.VISIBLE else View.GONE

        view.findViewById<Group>(R.id.edit_user_filter_tags_group).visibility =
            if (tags.isEmpty()) View.GONE else View.VISIBLE
        view.findViewById<RadioGroup>(R.id.edit_user_filter_tags_type).visibility =
            if (tags.size > 1) View.VISIBLE else View.GONE
        // While any no-tags entry is chosen, the tag AND/OR radios are disabled and dimmed to half
        // opacity, leaving whichever join was last set in place.
        val isNoTags = tags.count { it.isEmpty } > 0
        listOf(
            view.findViewById<RadioButton>(R.id.edit_user_filter_tags_type_and),
            view.findViewById<RadioButton>(R.id.edit_user_filter_tags_type_or)
        ).forEach {
            it.isEnabled = !isNoTags
            it.alpha = if (isNoTags) 0.5f else 1f
        }
    }

    /**
     * Hides the keyboard and returns false, so the press is not reported as consumed.
     */
    override fun onBackPressed(): Boolean {
        ViewHelper.hideKeyboardFrom(requireContext(), view?.findViewById(R.id.edit_user_filter_name))
        return false
    }
}
