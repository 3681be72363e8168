/*
 * Shows a color selection dialog whose list either reports a preset color at once or opens a
 * sliding custom color picker. show inflates the layout, stores its root in view and wires the
 * list, the cancel button and the optional clear button. Picking the custom entry calls
 * showCustomColorPicker, which inflates a ViewStub on first use and keeps the result in
 * customPickerView. While the picker is open, each color change goes to selectedColor and tints
 * the dialog. Apply reports that color, or in a non-premium build opens the purchase flow instead,
 * and back or the picker's cancel slides the picker out.
 */
package app.backup;

import kotlin.Unit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.flask.colorpicker.ColorPickerView;
import com.evtazo.tasks.R;
import com.evtazo.tasks.ui.activities.MainActivity;

import java.util.Objects;


import app.ui.adapters.ColorPickerAdapter;

import app.archive.FeatureItem;
import app.archive.FullVersionFeatures;

import app.core.AppPrefs;
import app.core.AppUtils;
import app.core.IntentKeys;
import app.core.ViewHelper;

import app.listeners.AnimationListenerAdapter;

import kotlin.jvm.functions.Function1;

public final class ColorPickerDialog extends DialogBase {
    /**
     * Inflated custom picker; null until the custom entry is first chosen, then reused, because
     * the stub is gone after its first inflate.
     */
    private View customPickerView;
    /**
     * Color shown in the custom picker, seeded with the incoming color and updated on every
     * change; applyCustomColor reports this value.
     */
    private int selectedColor;

    /**
     * Root of the dialog, set by show; the picker methods and back handling read it, so show must
     * run before any of them.
     */
    private View view;

    @Override
    public int getLayoutId() {
        return R.layout.dialog_colors;
    }

    @Override
    public int getTitleId() {
        return R.id.select_dialog_title;
    }

    @Override
    public int[] getButtonIds() {
        return new int[] { R.id.select_color_clear, R.id.select_color_cancel, R.id.select_custom_color_cancel, R.id.select_custom_color_apply };
    }

    @Override
    protected boolean onBackPressed() {
        // While the custom picker is visible, back hides it and returns true so the dialog stays
        // open; otherwise false leaves back handling to the caller.
        if (customPickerView != null && customPickerView.getVisibility() == View.VISIBLE) {
            hideCustomColorPicker(view.getContext());
            return true;
        }
        return false;
    }

    public final void show(Activity activity, final int selectedColor, boolean showClearButton, final Function1<? super Integer, Unit> onSelected) {
        View inflateView = createView(activity);
        view = inflateView;
        ((RecyclerView) inflateView.findViewById(R.id.selectColorList)).setAdapter(new ColorPickerAdapter(activity, selectedColor, color -> {
            // Integer.MAX_VALUE stands for the custom color entry
            if (((Number) color).intValue() == Integer.MAX_VALUE) {
                showCustomColorPicker(activity, selectedColor, onSelected);
            } else {
                onSelected.invoke(((Number) color).intValue());
                dismiss();
            }
            return Unit.INSTANCE;
        }));
        ((Button) inflateView.findViewById(R.id.select_color_cancel)).setOnClickListener(v -> dismiss());
        if (showClearButton) {
            ((Button) inflateView.findViewById(R.id.select_color_clear)).setVisibility(View.VISIBLE);
            ((Button) inflateView.findViewById(R.id.select_color_clear)).setOnClickListener(v -> {
                // Clear reports null rather than a color, so the callback has to accept a missing
                // value.
                onSelected.invoke(null);
                dismiss();
            });
        }
        showDialog();
    }

    /**
     * Fills in default arguments: bit 4 of mask means showClearButton was not given, so a mask of
     * 4 yields false, while a mask of 0 passes the given value through.
     */
    public static void show$default(ColorPickerDialog dialog, Activity activity, int selectedColor, boolean showClearButton, Function1 onSelected, int mask, Object marker) {
        dialog.show(activity, selectedColor, (mask & 4) != 0 ? false : showClearButton, onSelected);
    }

    private final void showCustomColorPicker(Activity activity, int color, Function1<? super Integer, Unit> unaryFunction) {
        View pickerView;
        ViewStub viewById = (ViewStub) this.view.findViewById(
                R.id.selectCustomColorStub);
        // findViewById finds the stub only before its first inflate, because inflating replaces
        // the stub in the hierarchy; later calls skip this setup and just show the existing
        // picker.
        if (viewById != null) {
            ViewStub viewById2 = (ViewStub) this.view.findViewById(
                    R.id.selectCustomColorStub);

            View inflate = viewById2.inflate();
            ViewHelper viewHelper = ViewHelper.instance;
            viewHelper.applyBackground(inflate, null);
            applyColor(inflate, color);
            this.selectedColor = color;
            ((ColorPickerView) inflate.findViewById(R.id.selectCustomColorPicker)).setInitialColor(color, false);
            // Sets the initial color again from a runnable queued on the view, so it runs after
            // the current pass.
            inflate.post(() -> setPickerColor(inflate, color));
            ((ColorPickerView) inflate.findViewById(R.id.selectCustomColorPicker)).addOnColorChangedListener(this::onCustomColorChanged);
            // Premium builds apply the picked color; other builds show a full-version note and
            // turn the apply button into a buy button.
            if (AppPrefs.instance.isPremiumBuild(activity)) {
                ((Button) this.view.findViewById(R.id.select_custom_color_apply)).setOnClickListener(v -> applyCustomColor(unaryFunction, this, v));
            } else {
                TextView premiumView = (TextView) inflate.findViewById(R.id.selectCustomColorPremium);
                viewHelper.applyTextColor(premiumView, false);
                ((TextView) inflate.findViewById(R.id.selectCustomColorPremium)).setVisibility(View.VISIBLE);
                ((TextView) inflate.findViewById(R.id.selectCustomColorPremium)).setText(AppUtils.INSTANCE.getFullVersionTitle(activity, (FeatureItem) FullVersionFeatures.getFeatures().get(4)));
                ((Button) inflate.findViewById(R.id.select_custom_color_apply)).setText(R.string.buy_full_button);
                ((Button) inflate.findViewById(R.id.select_custom_color_apply)).setOnClickListener(v -> buyFullVersion(this, activity, v));
            }
            ((Button) inflate.findViewById(R.id.select_custom_color_cancel)).setOnClickListener(v -> hideCustomColorPicker(activity));
            this.customPickerView = inflate;
        }
        // First and later openings both end here; the slide-in animation started below is what
        // hideCustomColorPicker later checks.
        pickerView = this.customPickerView;
        Objects.requireNonNull(pickerView);
        pickerView.setVisibility(View.VISIBLE);
        pickerView.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.slide_in));
    }

    private static final void setPickerColor(View view, int i) {
        ((ColorPickerView) view.findViewById(R.id.selectCustomColorPicker)).setInitialColor(i, false);
    }

    private final void onCustomColorChanged(int color) {
        this.selectedColor = color;
        View view = this.view;
        // Tints the dialog with the live color as a preview; hideCustomColorPicker puts the accent
        // color back.
        applyColor(view, this.selectedColor);
    }

    private static final void applyCustomColor(Function1 onSelected, ColorPickerDialog dialog, View view) {
        onSelected.invoke(Integer.valueOf(dialog.selectedColor));
        dialog.dismiss();
    }

    private static final void buyFullVersion(ColorPickerDialog dialog, Activity activity, View view) {
        // Dismisses first; a MainActivity host opens the purchase screen itself, while any other
        // activity starts MainActivity with extras asking it to start the purchase with the same
        // source tag.
        dialog.dismiss();
        if (activity instanceof MainActivity) {
            ((MainActivity) activity).showPurchase("from_colors", false, false);
        } else {
            Intent intent = new Intent(activity, MainActivity.class);
            IntentKeys intentKeys = IntentKeys.INSTANCE;
            intent.putExtra(intentKeys.getStartPurchaseKey(), true);
            intent.putExtra(intentKeys.getPaywallFromKey(), "from_colors");
            activity.startActivity(intent);
        }
    }

    private final void hideCustomColorPicker(Context context) {
        View view = this.customPickerView;
        Objects.requireNonNull(view);
        // Acts only after the slide-in has finished, so a cancel or back pressed during it does
        // nothing.
        if (view.getAnimation().hasEnded()) {
            view = this.view;
            applyColor(view, AppPrefs.instance.getAccentColor(context));
            final Animation loadAnimation = AnimationUtils.loadAnimation(context, R.anim.slide_out);
            loadAnimation.setAnimationListener(new AnimationListenerAdapter() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    View pickerView = ColorPickerDialog.this.customPickerView;
                    Objects.requireNonNull(pickerView);
                    // The picker is hidden only once the slide-out ends, so the animation stays
                    // visible; INVISIBLE keeps the view in the layout for the next showing.
                    pickerView.setVisibility(View.INVISIBLE);
                }
            });
            view = this.customPickerView;
            Objects.requireNonNull(view);
            view.startAnimation(loadAnimation);
        }
    }
}
