/*
 * Picks theme-dependent colors from app resources and offers small helpers that classify and scale
 * colors. The light theme uses light resources only on Oreo and newer and falls back to black on
 * older releases. primaryColor reads the theme from AppPrefs, while backgroundColor takes it as an
 * argument.
 */
package app.core;

import android.content.Context;
import android.graphics.Color;

import com.evtazo.tasks.R;

import androidx.core.content.ContextCompat;

public final class ColorUtils {
    public static final ColorUtils INSTANCE = new ColorUtils();

    private ColorUtils() {
    }

    /**
     * In light theme, Oreo and newer use the light background resource; older versions get
     * opaque black.
     */
    public static int backgroundColor(Context context, boolean isLightTheme) {
        if (isLightTheme) {
            int color;
            if (AppUtils.INSTANCE.isAndroidOreoOrNewer()) {
                color = ContextCompat.getColor(context, R.color.backgroundLight);
            } else {
                color = Color.BLACK;
            }

            return color;
        } else {
            return ContextCompat.getColor(context, R.color.background);
        }
    }

    public static int primaryColor(Context context) {
        if (AppPrefs.isLightTheme(context)) {
            int color;
            if (AppUtils.INSTANCE.isAndroidOreoOrNewer()) {
                color = ContextCompat.getColor(context, R.color.colorPrimaryLight);
            } else {
                color = Color.BLACK;
            }

            return color;
        } else {
            return ContextCompat.getColor(context, R.color.colorPrimary);
        }
    }

    public static boolean isVeryDark(int color) {
        // Luminance runs from 0 for black to 1 for white; a color can be neither very dark nor
        // very light, for example mid gray.
        return androidx.core.graphics.ColorUtils.calculateLuminance(color) < 0.04;
    }

    public static boolean isVeryLight(int color) {
        return androidx.core.graphics.ColorUtils.calculateLuminance(color) > 0.85;
    }

    /**
     * Scales each RGB channel by factor and keeps alpha; for example 0xFF804020 with factor 0.5
     * gives red 64, green 32 and blue 16. A factor above 1 lightens, and the caps keep each
     * channel at 255 or less.
     */
    public static int darken(int color, float factor) {
        int a = Color.alpha(color);
        int r = Math.round((float) Color.red(color) * factor);
        int g = Math.round((float) Color.green(color) * factor);
        int b = Math.round((float) Color.blue(color) * factor);
        r = Math.min(r, 255);
        g = Math.min(g, 255);
        b = Math.min(b, 255);
        return Color.argb(a, r, g, b);
    }
}
