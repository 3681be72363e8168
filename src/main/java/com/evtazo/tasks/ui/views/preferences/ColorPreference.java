/*
 * Draws the accent-color swatch icon for a preference row. On bind it recolors the row like its
 * parent class, paints the icon in the stored accent color, and tints the icon's background so the
 * swatch stays visible against the current theme. resolveIconTint picks that background tint from
 * how light the accent is and whether the light theme is on.
 */
package com.evtazo.tasks.ui.views.preferences;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceViewHolder;

import com.evtazo.tasks.R;

import app.core.AppPrefs;
import app.core.ColorUtils;

public final class ColorPreference extends ColorablePreference {
    public ColorPreference(Context context) {
        super(context);
    }

    public ColorPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ColorPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(21)
    public ColorPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    // Background tint behind the accent icon when the accent blends into the current theme
    private final int resolveIconTint() {
        // Both values are read fresh on each call, so a changed accent or theme shows on the next
        // bind.
        var accent = AppPrefs.INSTANCE.getAccentColor(getContext());
        var lightTheme = AppPrefs.INSTANCE.isLightTheme(getContext());

        if (lightTheme && ColorUtils.INSTANCE.isVeryLight(accent)) {
            return ContextCompat.getColor(getContext(), R.color.colorPrimary);
        } else if (!lightTheme && ColorUtils.INSTANCE.isVeryDark(accent)) {
            return ContextCompat.getColor(getContext(), R.color.colorPrimaryLight);
        }
        // In neither case is a backing needed, and 0 is the fully transparent color, so no visible
        // tint is drawn behind the icon.
        return 0;
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);

        ImageView icon = (ImageView) holder.findViewById(R.id.preference_color_icon);
        if (icon != null) {
            // SRC_ATOP paints the accent only over the icon's opaque pixels, so the icon keeps its
            // shape.
            icon.setColorFilter(AppPrefs.INSTANCE.getAccentColor(icon.getContext()), PorterDuff.Mode.SRC_ATOP);
            icon.getBackground().setTint(resolveIconTint());
        }
    }

}
