/*
 * A stateless singleton of UI helpers that turns the user's accent color and light/dark theme
 * setting from AppPrefs into concrete colors and applies them to chips, check boxes, switches,
 * dialogs, snackbars, menus, images and text. Most color methods read the accent and replace it
 * with a fixed resource color when ColorHelper judges it very light or very dark, so it stays
 * visible on the current background. The dialog, chip and snackbar builders call these color
 * methods and the small tint helpers rather than reading preferences themselves. Colors are
 * recomputed on every call, so a theme or accent change takes effect on the next call without any
 * reset. The object also holds keyboard helpers and a pair of height animations for collapsing and
 * expanding views.
 */
package app.core

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.os.IBinder
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.Transformation
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.Switch
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.MenuRes
import androidx.annotation.StringRes
import androidx.appcompat.view.menu.MenuBuilder
import androidx.appcompat.view.menu.MenuPopupHelper
import androidx.appcompat.widget.PopupMenu
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.view.ViewCompat
import androidx.core.widget.CompoundButtonCompat
import app.backup.DialogBuilder
import app.brarivel.SnackbarDismissCallback
import app.core.ColorUtils as ColorHelper
import com.google.android.material.chip.Chip
import com.google.android.material.snackbar.Snackbar
import com.evtazo.tasks.R
import com.evtazo.tasks.entities.Tag
import java.lang.reflect.Field

object ViewHelper {
    /**
     * Points at the object itself and is exposed as a plain static field, so Java callers can
     * write ViewHelper.instance.
     */
    @JvmField val instance = this

    /**
     * Gives the color used for icons and for the checked state in tintCheckBox when no color is
     * passed.
     */
    fun resolveIconColor(context: Context): Int {
        val color = AppPrefs.getAccentColor(context)

        return when {
            // The accent is swapped when it would blend into the background: white for a very
            // dark accent on a dark theme, or dark_icons for a very light one on a light theme.
            ColorHelper.isVeryDark(color) && !AppPrefs.isLightTheme(context) -> ContextCompat.getColor(context, R.color.white)
            ColorHelper.isVeryLight(color) && AppPrefs.isLightTheme(context) -> ContextCompat.getColor(context, R.color.dark_icons)
            else -> color
        }
    }

    /**
     * Only a very light accent is replaced, always with R.color.background and whatever the theme;
     * a very dark accent is returned unchanged.
     */
    fun backgroundColor(context: Context) = AppPrefs.getAccentColor(context).let {
        when {
            ColorHelper.isVeryLight(it) -> ContextCompat.getColor(context, R.color.background)
            else -> it
        }
    }

    /**
     * A null color means the current accent. Only a very dark color is replaced, with
     * dark_fab_color, on both themes.
     */
    fun fabColor(context: Context, color: Int? = null) = (color ?: AppPrefs.getAccentColor(context)).let {
        when {
            ColorHelper.isVeryDark(it) -> ContextCompat.getColor(context, R.color.dark_fab_color)
            else -> it
        }
    }

    /**
     * Used by createSnackbar for the action text; a very dark accent becomes text_light on either
     * theme, and a very light one passes through.
     */
    fun primaryTextColor(context: Context) = AppPrefs.getAccentColor(context).let {
        when {
            ColorHelper.isVeryDark(it) -> ContextCompat.getColor(context, R.color.text_light)
            else -> it
        }
    }

    /**
     * Both extremes are replaced, and the replacement is picked by theme, so a pale accent on a
     * dark theme still gets calendar_selection.
     */
    fun calendarSelectionColor(context: Context) = AppPrefs.getAccentColor(context).let {
        if (ColorHelper.isVeryLight(it) || ColorHelper.isVeryDark(it)) {
            ContextCompat.getColor(context, if (AppPrefs.isLightTheme(context)) R.color.calendar_selection_light else R.color.calendar_selection)
        } else it
    }

    /**
     * Delegates straight to calendarSelectionColor and so returns exactly the same value.
     */
    fun selectionColor(context: Context): Int {
        return calendarSelectionColor(context)
    }

    /**
     * The default argument is evaluated on each call, so the accent is read afresh. A color is
     * swapped only when it clashes with the theme: a very light color on a light theme becomes
     * text_dark, a very dark one on a dark theme becomes text_light, and a very light color on a
     * dark theme is kept.
     */
    fun themedColor(context: Context, color: Int = AppPrefs.getAccentColor(context)) = AppPrefs.isLightTheme(context).let { lightTheme ->
        when {
            lightTheme && ColorHelper.isVeryLight(color) -> ContextCompat.getColor(context, R.color.text_dark)
            !lightTheme && ColorHelper.isVeryDark(color) -> ContextCompat.getColor(context, R.color.text_light)
            else -> color
        }
    }

    /**
     * Picks one of four text colors from two switches, for example dark theme with muted true
     * gives text_light_darker.
     */
    fun textColor(context: Context, muted: Boolean = false) =
        ContextCompat.getColor(context, when {
            AppPrefs.isLightTheme(context) -> (if (muted) R.color.text_dark_lighter else R.color.text_dark)
            else -> (if (muted) R.color.text_light_darker else R.color.text_light)
        })

    fun tintIconColor(context: Context) = ContextCompat.getColor(context, when {
        AppPrefs.isLightTheme(context) -> R.color.dark_icons
        else -> R.color.white
    })

    /**
     * Chooses text color by the lightness of the given background color, not by theme;
     * createTagChip uses it for the close icon.
     */
    fun textColorFor(context: Context, color: Int) = ContextCompat.getColor(context, when {
        ColorHelper.isVeryLight(color) -> R.color.text_dark
        else -> R.color.text_light
    })

    /**
     * The cast is safe, so if the service cannot be obtained as an InputMethodManager nothing
     * happens; flags 0 means hiding is not restricted.
     */
    fun hideKeyboard(context: Context, token: IBinder) {
        (context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)?.hideSoftInputFromWindow(token, 0)
    }

    fun isRtl(view: View) = ViewCompat.getLayoutDirection(view) == ViewCompat.LAYOUT_DIRECTION_RTL

    /**
     * With an EditText the keyboard is shown for that field; with null the platform toggle is
     * used, which hides a shown keyboard or shows a hidden one.
     */
    fun toggleKeyboard(context: Context, editText: EditText?) {
        (context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)?.also {
            if (editText != null) it.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT)
            else it.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0)
        }
    }

    fun hideKeyboardFrom(context: Context, view: View?) {
        // A null view does nothing; otherwise the keyboard is hidden for the view's window.
        view?.also { hideKeyboard(context, it.windowToken) }
    }

    /**
     * ColorStateList picks the first row whose states match, so order matters: disabled is tested
     * before unchecked, and checked is last. The two grey resources swap roles by theme; on a
     * light theme disabled uses unchecked_switch and unchecked uses unchecked_switch_light, on a
     * dark theme the reverse.
     */
    fun tintCheckBox(checkBox: CompoundButton, color: Int? = null) {
        val colorInt = color ?: resolveIconColor(checkBox.context)
        val states = arrayOf(intArrayOf(-android.R.attr.state_enabled), intArrayOf(-android.R.attr.state_checked), intArrayOf(android.R.attr.state_checked))

        val colors = intArrayOf(ContextCompat.getColor(checkBox.context, if (AppPrefs.isLightTheme(checkBox.context)) R.color.unchecked_switch else R.color.unchecked_switch_light),
                ContextCompat.getColor(checkBox.context, if (AppPrefs.isLightTheme(checkBox.context)) R.color.unchecked_switch_light else R.color.unchecked_switch),
                colorInt)

        CompoundButtonCompat.setButtonTintList(checkBox, ColorStateList(states, colors))
    }

    /**
     * Thumb and track share one two-state list: unchecked_switch when off and the given color when
     * on, on both themes.
     */
    fun tintSwitch(switchView: Switch, color: Int) {
        val states = arrayOf(intArrayOf(-android.R.attr.state_checked), intArrayOf(android.R.attr.state_checked))

        val colors = intArrayOf(ContextCompat.getColor(switchView.context, R.color.unchecked_switch), color)

        switchView.thumbDrawable?.also {
            DrawableCompat.setTintList(DrawableCompat.wrap(it), ColorStateList(states, colors))
        }

        switchView.trackDrawable?.also {
            DrawableCompat.setTintList(DrawableCompat.wrap(it), ColorStateList(states, colors))
        }
    }

    /**
     * filter takes priority over small when choosing the layout. The chip is looked up inside the
     * inflated root, and that root, not the chip, is what gets added to the container. Inflating
     * with attachToRoot false lets callers skip adding it through addToContainer.
     */
    fun createTagChip(tag: Tag, view: ViewGroup, small: Boolean = false, filter: Boolean = false, addToContainer: Boolean = true, action: (() -> Unit)? = null): Chip {
        val chipView = LayoutInflater.from(view.context).inflate(when {
            filter -> R.layout.item_chip_filter
            small -> R.layout.item_chip_small
            else -> R.layout.item_chip
        }, view, false)
        val chip: Chip = chipView.findViewById(R.id.chip)
        // Stores the Tag object on the view so click handlers and later lookups can read it back
        // from the chip.
        chip.tag = tag
        chip.text = tag.name
        chip.closeIconTint = ColorStateList.valueOf(textColorFor(view.context, tag.intColor))

        // An empty tag is drawn as an outline in the theme text color on a transparent fill; any
        // other tag is filled with its own color and given contrasting text.
        if (tag.isEmpty) {
            chip.setTextColor(textColor(view.context))
            chip.chipStrokeColor = ColorStateList.valueOf(textColor(view.context))
            chip.setChipStrokeWidthResource(R.dimen.tag_no_tags_stroke)
            chip.chipBackgroundColor = ColorStateList.valueOf((Color.TRANSPARENT))
        } else {
            applyTextTint(chip, tag.intColor)
            chip.chipBackgroundColor = ColorStateList.valueOf(tag.intColor)
        }

        chip.includeFontPadding = true

        if (addToContainer) {
            view.addView(chipView)
        }

        // Without an action the chip is made non-clickable so it gives no touch feedback.
        if (action != null) {
            chip.setOnClickListener { action.invoke() }
        } else {
            chip.isClickable = false
        }

        return chip
    }

    /**
     * Uses the short default length with the fab given, the undo action wired and no dismiss
     * callback.
     */
    fun showCompletedSnackbar(view: View, fab: View, undoAction: () -> Unit) {
        showSnackbarRes(view, R.string.edit_common_completed, fab, undoAction)
    }

    fun applyThemeTextColor(textView: TextView) {
        applyTextTint(textView, AppPrefs.getAccentColor(textView.context))
    }

    /**
     * Returns true only when a dialog was shown, so the caller can hold off closing; with no
     * changes nothing is shown and false is returned. onCancel is attached as the cancel listener,
     * so it runs when the dialog is cancelled, not after a discard.
     */
    fun showDiscardDialog(context: Context, hasChanges: Boolean, onDiscard: () -> Unit, onCancel: () -> Unit): Boolean {
        if (hasChanges) {
            showConfirmDialogWithView(context, context.getString(R.string.edit_discard_dialog), R.string.dialog_discard, action = { onDiscard.invoke() })
                    .setOnCancelListener { onCancel.invoke() }
            return true
        }
        return false
    }

    /**
     * Unlike showConfirmDialog, this variant leaves the positive button's text color and the
     * negative button's text as the layout defines them, and places the optional extra view inside
     * viewContainer. The dialog is shown before it is returned, so callers attach listeners to a
     * dialog that is already visible.
     */
    fun showConfirmDialogWithView(context: Context, message: String, @StringRes positiveButtonRes: Int, view: View? = null, action: () -> Unit): Dialog {
        val dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_confirm, null)
        val dialog = DialogBuilder.instance.createDialog(context, dialogView, true)

        applyBackground(dialogView)
        dialogView.findViewById<TextView>(R.id.dialog_confirm_title).text = message
        applyTextColor(dialogView.findViewById<TextView>(R.id.dialog_confirm_title))
        view?.also { dialogView.findViewById<FrameLayout>(R.id.viewContainer).addView(it) }
        dialogView.findViewById<Button>(R.id.buttonPositive).setText(positiveButtonRes)

        dialogView.findViewById<Button>(R.id.buttonPositive).setBackgroundResource(R.drawable.background_button_dialog)
        // The action runs before the dialog is dismissed, so it still sees the dialog as open.
        dialogView.findViewById<Button>(R.id.buttonPositive).setOnClickListener {
            action.invoke()
            AppUtils.dismissDialog(dialog)
        }

        dialogView.findViewById<Button>(R.id.buttonNegative).setBackgroundResource(R.drawable.background_button_dialog)
        dialogView.findViewById<Button>(R.id.buttonNegative).setTextColor(themedColor(context))
        dialogView.findViewById<Button>(R.id.buttonNegative).setOnClickListener {
            AppUtils.dismissDialog(dialog, cancel = true)
        }

        dialog.show()

        return dialog
    }

    /**
     * Resolves the string resource and delegates with the short length and no dismiss callback.
     */
    fun showSnackbarRes(view: View, @StringRes messageRes: Int, fab: View? = null, undoAction: (() -> Unit)? = null): Snackbar =
        createSnackbar(view, view.context.getString(messageRes), fab, undoAction)

    /**
     * Shown for the long length. deleteAction is passed as the dismiss callback and is invoked
     * only when AppPrefs.hasProfile is false; with a profile this method never calls it.
     */
    fun showDeletedSnackbar(view: View, fab: View? = null, undoAction: () -> Unit, deleteAction: () -> Unit) {
        createSnackbar(view, view.context.getString(R.string.edit_common_deleted), fab, undoAction, {
            when {
                !AppPrefs.hasProfile(view.context) -> deleteAction.invoke()
            }
        }, Snackbar.LENGTH_LONG)
    }

    /**
     * The undo action button is added only when undoAction is given. A dismiss callback is always
     * registered and simply does nothing when callback is null.
     */
    fun createSnackbar(view: View, message: String, fab: View? = null, undoAction: (() -> Unit)? = null, callback: (() -> Unit)? = null, length: Int = Snackbar.LENGTH_SHORT, actionTextRes: Int = R.string.dialog_undo): Snackbar {
        val snackbar = Snackbar.make(view, message, length).also {
            undoAction?.also { undo ->
                it.setAction(actionTextRes) {
                    undo.invoke() }
            }

            it.addCallback(SnackbarDismissCallback { callback?.invoke() })

            it.setActionTextColor(primaryTextColor(view.context))

            it.view.elevation = 50f

            // fab is only tested for presence; the snackbar is anchored to view's id, not to the
            // fab, with its top edge placed at the anchor's top.
            fab?.also { _ ->
                val params = it.view.layoutParams as CoordinatorLayout.LayoutParams
                params.anchorId = view.id
                params.gravity = Gravity.TOP
                params.anchorGravity = Gravity.TOP
                it.view.layoutParams = params
            }
        }

        snackbar.show()

        return snackbar
    }

    /**
     * Returns the parsed ARGB value, e.g. "#FF0000" gives 0xFFFF0000; any string the platform
     * cannot parse yields 0, which is fully transparent black.
     */
    fun safeParseColor(color: String): Int {
        return try {
            Color.parseColor(color)
        } catch (ex: Exception) {
            0
        }
    }

    @SuppressLint("RestrictedApi")
    fun showMenu(anchor: View, callback: PopupMenu.OnMenuItemClickListener, excludeItems: List<Int> = listOf(), @MenuRes menuRes: Int = 0) {
        PopupMenu(anchor.context, anchor, 0, R.attr.actionOverflowMenuStyle, 0).also {
            it.setOnMenuItemClickListener(callback)
            it.menuInflater.inflate(R.menu.edit_task, it.menu)
            excludeItems.forEach { item ->
                it.menu.findItem(item).isVisible = false
            }
            if (menuRes != 0) it.menuInflater.inflate(menuRes, it.menu)

            // On Oreo and newer every item icon is tinted and the menu is shown through
            // MenuPopupHelper with icons forced on; the PopupMenu itself is not shown on that
            // path.
            if (AppUtils.isAndroidOreoOrNewer()) {
                val color = tintIconColor(anchor.context)

                for (i in 0 until it.menu.size()) {
                    val item = it.menu.getItem(i)

                    item.iconTintList = ColorStateList.valueOf(color)
                }

                // Show through a helper so the menu icons are displayed
                MenuPopupHelper(anchor.context, it.menu as MenuBuilder, anchor).also {
                    it.setForceShowIcon(true)
                    it.show()
                }
            } else {
                it.show()
            }
        }
    }

    /**
     * Same layout as showConfirmDialogWithView, but the caller sets cancelability, the negative
     * button reads dialog_close, and both buttons get the themed text color.
     */
    fun showConfirmDialog(context: Context, message: String, @StringRes positiveButtonRes: Int, cancelable: Boolean = true, action: () -> Unit): Dialog {
        val dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_confirm, null)
        val dialog = DialogBuilder.instance.createDialog(context, dialogView, true)

        dialog.setCancelable(cancelable)

        applyBackground(dialogView)
        dialogView.findViewById<TextView>(R.id.dialog_confirm_title).text = message
        applyTextColor(dialogView.findViewById<TextView>(R.id.dialog_confirm_title))
        dialogView.findViewById<Button>(R.id.buttonPositive).setText(positiveButtonRes)

        dialogView.findViewById<Button>(R.id.buttonPositive).setBackgroundResource(R.drawable.background_button_dialog)
        dialogView.findViewById<Button>(R.id.buttonPositive).setTextColor(themedColor(context))
        dialogView.findViewById<Button>(R.id.buttonPositive).setOnClickListener {
            action.invoke()
            AppUtils.dismissDialog(dialog)
        }

        dialogView.findViewById<Button>(R.id.buttonNegative).setText(R.string.dialog_close)

        dialogView.findViewById<Button>(R.id.buttonNegative).setBackgroundResource(R.drawable.background_button_dialog)
        dialogView.findViewById<Button>(R.id.buttonNegative).setTextColor(themedColor(context))
        dialogView.findViewById<Button>(R.id.buttonNegative).setOnClickListener {
            AppUtils.dismissDialog(dialog, cancel = true)
        }

        dialog.show()

        return dialog
    }

    /**
     * Joins four strings with single spaces and makes the policy and terms parts tappable. indexOf
     * finds the first occurrence, so if a link label also appears inside the leading message, the
     * span lands on that earlier text.
     */
    fun setPrivacyText(textView: TextView, view: View?) {
        val beginText = textView.context.getString(R.string.auth_privacy_message)

        val privacyPolicyUrl = textView.context.getString(R.string.menu_privacy_policy)
        val andBtw = textView.context.getString(R.string.auth_privacy_and)
        val termsOfService = textView.context.getString(R.string.menu_terms_of_service)

        val finalText = beginText + " " + privacyPolicyUrl + " " + andBtw + " " + termsOfService

        val spannableString = SpannableString(finalText)

        val startPrivacy = spannableString.indexOf(privacyPolicyUrl)
        val clickPrivacy = object: ClickableSpan() {
            override fun onClick(widget: View) {
                AppUtils.openUrl(textView.context, textView.context.getString(R.string.url_privacy_policy), view)
            }
        }
        // Each link gets two spans over the same range: one to handle taps that open the matching
        // URL, one to color the text with themedColor.
        spannableString.setSpan(clickPrivacy, startPrivacy, startPrivacy + privacyPolicyUrl.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannableString.setSpan(ForegroundColorSpan(themedColor(textView.context)), startPrivacy, startPrivacy + privacyPolicyUrl.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)

        val startTerms = spannableString.indexOf(termsOfService)
        val clickTerms = object: ClickableSpan() {
            override fun onClick(widget: View) {
                AppUtils.openUrl(textView.context, textView.context.getString(R.string.url_terms), view)
            }
        }
        spannableString.setSpan(clickTerms, startTerms, startTerms + termsOfService.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannableString.setSpan(ForegroundColorSpan(themedColor(textView.context)), startTerms, startTerms + termsOfService.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)

        textView.text = spannableString
        // LinkMovementMethod is needed for ClickableSpan to receive taps; the transparent
        // highlight hides the tap background.
        textView.movementMethod = LinkMovementMethod.getInstance()
        textView.highlightColor = Color.TRANSPARENT
    }

    /**
     * Picks black or white from the accent's lightness, not from the theme; SRC_ATOP keeps the
     * image's own alpha shape. A null view is ignored.
     */
    fun tintImageForTheme(imageView: ImageView?) {
        imageView?.apply {
            val color = AppPrefs.getAccentColor(context)

            setColorFilter(if (ColorHelper.isVeryLight(color)) Color.BLACK else Color.WHITE, PorterDuff.Mode.SRC_ATOP)
        }
    }

    /**
     * The single-argument ImageView overload applies the color with SRC_ATOP.
     */
    fun tintImage(imageView: ImageView?, color: Int) {
        imageView?.setColorFilter(color)
    }

    /**
     * Same black-or-white choice as tintImageForTheme, applied to a drawable; null is ignored.
     */
    fun tintIconForTheme(icon: Drawable?, context: Context) {
        val color = AppPrefs.getAccentColor(context)

        icon?.setColorFilter(if (ColorHelper.isVeryLight(color)) Color.BLACK else Color.WHITE, PorterDuff.Mode.SRC_ATOP)
    }

    fun tintDrawable(drawable: Drawable?, color: Int) {
        drawable?.setColorFilter(color, PorterDuff.Mode.SRC_ATOP)
    }

    /**
     * The color is treated as a background, and text plus compound drawables get text_dark or
     * text_light to contrast with it.
     */
    fun applyTextTint(textView: TextView, color: Int) {
        when {
            ColorHelper.isVeryLight(color) -> setTextColorRes(textView, R.color.text_dark)
            else -> setTextColorRes(textView, R.color.text_light)
        }
    }

    fun setTextColorRes(textView: TextView, @ColorRes color: Int) {
        tintTextDrawables(textView, ContextCompat.getColor(textView.context, color))
    }

    /**
     * Both the relative and the absolute drawable arrays are tinted, since a TextView's drawables
     * may be set either way; empty slots are skipped.
     */
    fun tintTextDrawables(textView: TextView, color: Int) {
        for (d in textView.compoundDrawablesRelative) {
            d?.setColorFilter(color, PorterDuff.Mode.SRC_ATOP)
        }

        for (d in textView.compoundDrawables) {
            d?.setColorFilter(color, PorterDuff.Mode.SRC_ATOP)
        }

        textView.setTextColor(color)
    }

    fun animateCollapse(v: View, onEnd: (() -> Unit)? = null) {
        // Captured once at the start, so the view must already be measured; e.g. 200 px at
        // interpolated time 0.5 becomes 100 px.
        val initialHeight = v.measuredHeight

        val a = object : Animation() {
            override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
                // On the last frame the view is set to GONE and its height stays at the last value
                // set, so it is not restored; animateExpand sets it again.
                if (interpolatedTime == 1f) {
                    v.visibility = View.GONE
                } else {
                    v.layoutParams.height = initialHeight - (initialHeight * interpolatedTime).toInt()
                    v.requestLayout()
                }
            }

            // Tells the framework the animation changes layout bounds, so the layout is redone on
            // each frame.
            override fun willChangeBounds(): Boolean {
                return true
            }
        }

        a.duration = 250
        a.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationRepeat(animation: Animation) {
            }

            override fun onAnimationEnd(animation: Animation) {
                onEnd?.invoke()
            }

            override fun onAnimationStart(animation: Animation) {
            }
        })

        v.startAnimation(a)
    }

    fun animateExpand(v: View, matchParent: Boolean = false, targetHeight: Int = -1, onEnd: (() -> Unit)? = null) {
        // -1 means measure the view; any other value is used as the final height directly.
        val heightToAnimate = when (targetHeight) {
            -1 -> {
                v.measure(ViewGroup.LayoutParams.MATCH_PARENT, if (matchParent) ViewGroup.LayoutParams.MATCH_PARENT else 0)
                v.measuredHeight
            }
            else -> targetHeight
        }

        // The view starts at 1 px and is made visible before the first frame, so it appears
        // collapsed rather than at full size.
        v.layoutParams.height = 1
        v.requestLayout()
        v.visibility = View.VISIBLE

        val a = object : Animation() {
            override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
                // Very early frames are skipped, leaving the 1 px height.
                if (interpolatedTime < 0.01f) {
                    return
                }

                // Intermediate frames grow linearly, e.g. 300 px at 0.5 gives 150; the last frame
                // swaps to MATCH_PARENT or WRAP_CONTENT when measured, so the view then follows
                // its content or parent instead of a fixed size.
                v.layoutParams.height = when {
                    interpolatedTime == 1f -> when {
                        targetHeight == -1 -> when {
                            matchParent -> ViewGroup.LayoutParams.MATCH_PARENT
                            else -> ViewGroup.LayoutParams.WRAP_CONTENT
                        }
                        else -> targetHeight
                    }
                    else -> (heightToAnimate * interpolatedTime).toInt()
                }
                v.requestLayout()
            }

            override fun willChangeBounds(): Boolean {
                return true
            }
        }

        a.duration = 250
        a.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationRepeat(animation: Animation) {
            }

            override fun onAnimationEnd(animation: Animation) {
                onEnd?.invoke()
            }

            override fun onAnimationStart(animation: Animation) {
            }
        })

        v.startAnimation(a)
    }

    /**
     * color is a color resource id, not a color value; null picks the theme background resource,
     * since the elvis covers the whole if expression.
     */
    fun applyBackground(view: View, color: Int? = null) = applyBackgroundTint(view, ContextCompat.getColor(view.context, color
            ?: if (AppPrefs.isLightTheme(view.context)) R.color.backgroundLight else R.color.background))

    /**
     * An existing background is tinted, which keeps its shape such as rounded corners; without one
     * a plain color fill is set.
     */
    fun applyBackgroundTint(view: View, color: Int) {
        if (view.background != null) {
            val wrapDrawable = DrawableCompat.wrap(view.background)
            DrawableCompat.setTint(wrapDrawable, color)
            view.background = wrapDrawable
        } else {
            view.setBackgroundColor(color)
        }
    }

    fun applyTextColor(textView: TextView, muted: Boolean = false) {
        textView.setTextColor(textColor(textView.context, muted))
    }

    // Tints the cursor through reflection on TextView internals
    fun tintCursor(view: EditText) {
        val color = themedColor(view.context)
        // Reads the private mCursorDrawableRes and mEditor fields, tints the cursor drawable and
        // stores it into the editor's mCursorDrawable array, using the same drawable in both
        // slots. Any failure, such as a field missing on the running platform, is swallowed and
        // the cursor keeps its default look.
        try {
            val f: Field = TextView::class.java.getDeclaredField("mCursorDrawableRes")
            f.isAccessible = true
            val drawableResId = f.getInt(view)

            val editor = TextView::class.java.getDeclaredField("mEditor")
            editor.isAccessible = true
            val e = editor.get(view)

            val drawable = ContextCompat.getDrawable(view.context, drawableResId)
            if (drawable != null) {
                drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN)

                val drawables = arrayOf<Drawable>(drawable, drawable)

                val cursorDrawable = e.javaClass.getDeclaredField("mCursorDrawable")
                cursorDrawable.isAccessible = true
                cursorDrawable.set(e, drawables)
            }
        } catch (_: Exception) { }
    }

    /**
     * The button background is tinted with themedColor, and applyTextTint then chooses contrasting
     * text for that same color.
     */
    fun styleEmptyFiltersView(filtersEmptyView: View) {
        val iconColor = themedColor(filtersEmptyView.context)

        applyTextColor(filtersEmptyView.findViewById<TextView>(R.id.empty_user_filters_text))
        tintImage(filtersEmptyView.findViewById<ImageView>(R.id.emptyImage), iconColor)
        filtersEmptyView.findViewById<Button>(R.id.empty_user_filters_button).backgroundTintList = ColorStateList.valueOf(iconColor)
        applyTextTint(filtersEmptyView.findViewById<Button>(R.id.empty_user_filters_button), iconColor)
    }

}
