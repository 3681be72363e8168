/*
 * Switch preference row that tints the switch thumb and track by state and recolors the title,
 * summary and icon on bind. The state table maps disabled to a grey, unchecked to a fixed
 * unchecked color and checked to the themed accent. It is applied only on API 24 and later, where
 * the switch widget id exists. As in the seek-bar row, the title color follows the enabled flag,
 * and the summary always takes the secondary text color.
 */
package com.evtazo.tasks.ui.views.preferences;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.preference.PreferenceViewHolder;
import androidx.preference.SwitchPreference;

import com.evtazo.tasks.R;

import app.core.AppPrefs;
import app.core.ViewHelper;

public final class ColorableSwitchPreference extends SwitchPreference {
    public ColorableSwitchPreference(Context context) {
        super(context);
    }

    public ColorableSwitchPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ColorableSwitchPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(21)
    public ColorableSwitchPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);

        TextView summaryText = (TextView) holder.findViewById(android.R.id.summary);
        TextView titleText = (TextView) holder.findViewById(android.R.id.title);

        // ColorStateList picks the first row whose states match, so the order matters: a disabled
        // switch matches the first row whether it is checked or not. Example: an enabled, checked
        // switch fails the first two rows and reaches the third, the accent.
        int[][] sc = {{-android.R.attr.state_enabled},
                {-android.R.attr.state_checked},
                {android.R.attr.state_checked}};
        int uncheckedColor = ContextCompat.getColor(getContext(), R.color.unchecked_switch);
        int textColor = ContextCompat.getColor(getContext(), R.color.disabled_state);
        // The colors line up index for index with sc. textColor is captured here before it may
        // change below, so the disabled entry keeps the disabled-state color.
        int[] cc = {textColor,
                uncheckedColor,
                ViewHelper.INSTANCE.themedColor(getContext(), AppPrefs.getAccentColor(getContext()))};

        // android.R.id.switch_widget exists only from API 24 (N), so on older versions the switch
        // keeps its default colors.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Switch switchView = (Switch) holder.findViewById(android.R.id.switch_widget);
            if ((switchView != null ? switchView.getThumbDrawable() : null) != null) {
                // The thumb and the track each get their own ColorStateList built from the same
                // table.
                DrawableCompat.setTintList(DrawableCompat.wrap(switchView.getThumbDrawable()), new ColorStateList(sc, cc));
            }
            if ((switchView != null ? switchView.getTrackDrawable() : null) != null) {
                DrawableCompat.setTintList(DrawableCompat.wrap(switchView.getTrackDrawable()), new ColorStateList(sc, cc));
            }
        }

        // Enabled rows replace the disabled grey with the primary text color, and only the title
        // uses it.
        if (isEnabled()) {
            textColor = ViewHelper.INSTANCE.textColor(getContext(), false);
        }
        if (titleText != null) {
            titleText.setTextColor(textColor);
        }
        if (summaryText != null) {
            summaryText.setTextColor(ViewHelper.INSTANCE.textColor(getContext(), true));
        }

        ImageView icon = (ImageView) holder.findViewById(android.R.id.icon);
        ViewHelper.INSTANCE.tintImage(icon, ViewHelper.INSTANCE.tintIconColor(getContext()));
    }

}
