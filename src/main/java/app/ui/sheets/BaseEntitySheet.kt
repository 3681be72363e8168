/*
 * Builds the shared shell of a bottom sheet for editable entities: a title, an optional one-time
 * tutorial hint, and edit, done and add buttons around a content area that a subclass fills from
 * layoutRes. onCreateView inflates the shell, inflates the subclass layout into it and calls
 * bindContent, and only then may start edit mode. The edit and done buttons swap visibility and
 * clear the static EditableEntityViewHolder.editingItem before calling onEditingStarted or
 * onEditingFinished.
 */
package app.ui.sheets

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.archive.FeatureItem
import app.archive.FullVersionFeatures
import app.core.AppPrefs
import app.core.AppUtils
import app.core.ColorUtils
import app.core.IntentKeys
import app.core.ViewHelper
import app.tasks.holders.EditableEntityViewHolder
import com.evtazo.tasks.R
import com.evtazo.tasks.entities.BaseEntity
import com.evtazo.tasks.entities.IdEntity
import com.evtazo.tasks.ui.activities.MainActivity

abstract class BaseEntitySheet<T : BaseEntity> : BaseBottomSheet() {

    /**
     * Read by subclasses while binding; ContextsSheet hands its current value to its adapter in
     * bindContent, so assigning it after the view is created does not reach that adapter.
     */
    var selectionCallback: ((T, View) -> Unit)? = null

    abstract val layoutRes: Int
    abstract val titleRes: Int
    abstract val tutorialKeyRes: Int
    abstract val tutorialTextRes: Int
    /**
     * Defaults to the entry at position 2 of the full-version feature list; it is used here only
     * for the buy-full snackbar title.
     */
    open val prefs: FeatureItem get() = FullVersionFeatures.getFeatures()[2] as FeatureItem

    abstract fun bindContent(view: View)
    abstract fun onEditingStarted()
    abstract fun onEditingFinished()
    abstract fun onAddConfirmed()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val v = inflater.inflate(R.layout.bottomsheet_entity, container, false)

        v.findViewById<TextView>(R.id.bottomTitle).setText(titleRes)

        // Tutorial hint
        if (tutorialTextRes != -1 && !AppPrefs.getBooleanByRes(requireContext(), tutorialKeyRes, false)) {
            v.findViewById<TextView>(R.id.bottomTutorial).apply {
                setText(tutorialTextRes)
                setOnClickListener { onTutorialClicked(this) }
            }
        } else {
            v.findViewById<TextView>(R.id.bottomTutorial).visibility = View.GONE
        }

        // Edit button: enters edit mode
        v.findViewById<ImageView>(R.id.bottomEditButton).setOnClickListener { onEditClicked(v, it) }
        // Done button: leaves edit mode
        v.findViewById<ImageView>(R.id.bottomDoneButton).setOnClickListener { onDoneClicked(v, it) }
        // Add button
        v.findViewById<ImageView>(R.id.bottomAddButton).setOnClickListener { onAddClicked(v) }

        // Inflate variant content into the FrameLayout
        inflater.inflate(layoutRes, v.findViewById<FrameLayout>(R.id.bottomContent), true)

        // Runs after the subclass layout sits in bottomContent, so its views can be found through
        // v, and before startEditing, because onEditingStarted in ContextsSheet uses an adapter
        // that only bindContent initialises.
        bindContent(v)

        // Start in edit mode if the arguments ask for it
        arguments?.takeIf { it.getBoolean(IntentKeys.getEditModeKey(), false) }?.let {
            startEditing(v)
        }

        // Theme colours
        applyThemeAndTexts(v)
        return v
    }

    private fun onTutorialClicked(tv: TextView) {
        AppPrefs.setBooleanByRes(requireContext(), tutorialKeyRes, true)
        ViewHelper.animateCollapse(tv)
    }

    protected fun showBuyFullDialog(from: String) {
        val anchor = requireView()
        // Snackbar anchored to this sheet's root view; its action opens MainActivity with the
        // origin label and a flag asking it to start the purchase.
        ViewHelper.createSnackbar(
            anchor,
            AppUtils.getFullVersionTitle(requireContext(), prefs),
            undoAction = {
                val intent = Intent(requireContext(), MainActivity::class.java).apply {
                    putExtra(IntentKeys.getPaywallFromKey(), from)
                    putExtra(IntentKeys.getStartPurchaseKey(), true)
                }
                requireContext().startActivity(intent)
            },
            actionTextRes = R.string.buy_full_button
        )
    }

    private fun onEditClicked(v: View, item: View) {
        startEditing(v)
    }

    /**
     * Edit becomes INVISIBLE rather than GONE so it keeps its slot while done takes its place;
     * clearing editingItem forgets any row previously marked as under edit.
     */
    fun startEditing(v: View) {
        v.findViewById<ImageView>(R.id.bottomEditButton).visibility = View.INVISIBLE
        v.findViewById<ImageView>(R.id.bottomDoneButton).visibility = View.VISIBLE
        v.findViewById<ImageView>(R.id.bottomAddButton).visibility = View.VISIBLE
        EditableEntityViewHolder.editingItem = null
        onEditingStarted()
    }

    private fun onDoneClicked(v: View, item: View) {
        // Hides the keyboard first, then restores the idle layout; add becomes GONE so it takes no
        // space until editing starts again.
        ViewHelper.hideKeyboard(requireContext(), v.windowToken)
        v.findViewById<ImageView>(R.id.bottomEditButton).visibility = View.VISIBLE
        v.findViewById<ImageView>(R.id.bottomDoneButton).visibility = View.INVISIBLE
        v.findViewById<ImageView>(R.id.bottomAddButton).visibility = View.GONE
        EditableEntityViewHolder.editingItem = null
        onEditingFinished()
    }

    /**
     * Add does nothing while editingItem is a new IdEntity that has not been saved; an existing
     * item under edit does not block it.
     */
    private fun onAddClicked(v: View) {
        // Ignore while a new, unsaved item is being edited
        if (EditableEntityViewHolder.editingItem != null
            && (EditableEntityViewHolder.editingItem as IdEntity).isNew) return
        onAddConfirmed()
    }

    private fun applyThemeAndTexts(v: View) {
        val tvTitle = v.findViewById<TextView>(R.id.bottomTitle)
        ViewHelper.applyTextColor(tvTitle)

        val tvTutorial = v.findViewById<TextView>(R.id.bottomTutorial)
        ViewHelper.setTextColorRes(tvTutorial,
            if (AppPrefs.isLightTheme(requireContext())) R.color.text_dark_lighter else R.color.text_light_darker
        )

        val tintColor = ContextCompat.getColor(requireContext(),
            if (AppPrefs.isLightTheme(requireContext())) R.color.dark_icons else R.color.white
        )

        ViewHelper.tintImage(v.findViewById<ImageView>(R.id.bottomEditButton), tintColor)
        ViewHelper.tintImage(v.findViewById<ImageView>(R.id.bottomAddButton), tintColor)
        ViewHelper.tintImage(v.findViewById<ImageView>(R.id.bottomDoneButton), tintColor)
        dialog?.window?.setNavigationBarColor(ColorUtils.backgroundColor(requireContext(), AppPrefs.isLightTheme(requireContext())))
    }
}
