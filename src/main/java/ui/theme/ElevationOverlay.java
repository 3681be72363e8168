package ui.theme;

import android.content.Context;
import android.graphics.Color;

import androidx.core.graphics.ColorUtils;

import com.google.android.material.R;
import com.google.android.material.color.MaterialColors;
import com.google.android.material.resources.MaterialAttributes;

/**
 * ElevationOverlay computes the color of a surface with elevation by blending it with the theme's
 * surface color and an optional overlay color.
 */
public class ElevationOverlay {
	/**
	 * Math.round(5.1000000000000005) is 5, so the overlay color is composited at alpha 5 out of
	 * 255.
	 */
	private static final int OVERLAY_ALPHA_MAX = (int) Math.round(5.1000000000000005);

	private final boolean enabled;

	private final int backgroundColor;
	private final int surfaceColor;
	private final int overlayColor;

	private final float density;

	/** Creates an ElevationOverlay with the values of the context's theme. */
	public ElevationOverlay(Context context) {
		// Theme attributes that are missing fall back to false or 0. A zero overlay color later
		// skips the overlay tint.
		this(
						MaterialAttributes.resolveBoolean(context, R.attr.elevationOverlayEnabled, false),
						MaterialColors.getColor(context, R.attr.colorSurface, 0),
						MaterialColors.getColor(context, R.attr.elevationOverlayColor, 0),
						MaterialColors.getColor(context, android.R.attr.colorBackground, 0),
						context.getResources().getDisplayMetrics().density);
	}

	/** Creates an ElevationOverlay with custom values for the configuration. */
	public ElevationOverlay(
					boolean enabled,
					int surfaceColor,
					int overlayColor,
					int backgroundColor,
					float displayDensity) {
		this.enabled = enabled;
		this.backgroundColor = backgroundColor;
		this.surfaceColor = surfaceColor;
		this.overlayColor = overlayColor;
		this.density = displayDensity;
	}

	/**
	 * Only the given color's alpha is forced to 255 before comparing; the stored background is
	 * compared as it is.
	 */
	private boolean isBackgroundColor(int color) {
		return (ColorUtils.setAlphaComponent(color, 255) == backgroundColor);
	}

	/**
	 * Calculates the alpha of the overlay for the given elevation, between 0 and 1.
	 */
	public float calculateOverlayAlpha(float elevation) {
		// Zero or negative density or elevation gives 0. Example: elevation 8 at density 2 is 4;
		// log1p(4) ≈ 1.61, times 4.5 plus 2 is 9.24, so the alpha is 0.0924.
		if (density <= 0 || elevation <= 0) {
			return 0F;
		}

		// Clamp the alpha to at most 1.
		return Math.min(((float) Math.log1p(elevation / density) * 4.5F + 2.0F) / 100.0F, 1.0F);
	}

	/**
	 * Blends the given color with the surface color for the given elevation and applies the overlay
	 * color if one is set, keeping the alpha of the given color.
	 */
	public int blendOverlay(int color, float elevation) {
		// Alpha is stripped before blending and restored at the end, so the result keeps the
		// caller's transparency.
		float alphaFloat = calculateOverlayAlpha(elevation);
		int colorAlpha = Color.alpha(color);

		color = ColorUtils.setAlphaComponent(color, 255);
		color = MaterialColors.layer(color, surfaceColor, alphaFloat);

		// Apply overlay color if present
		if (alphaFloat > 0 && overlayColor != 0) {
			color = MaterialColors.layer(color, ColorUtils.setAlphaComponent(overlayColor, OVERLAY_ALPHA_MAX));
		}

		return ColorUtils.setAlphaComponent(color, colorAlpha);
	}

	/**
	 * Applies the overlay if it is enabled and the given color is the background color.
	 *
	 * @param backgroundColor The color of the elevated surface
	 * @return The blended color, or the given color if no overlay is applied
	 */
	public int apply(int backgroundColor, float elevation) {
		// The parameter shadows the field of the same name. The input comes back unchanged when
		// the overlay is disabled or the color is not the background.
		return enabled && isBackgroundColor(backgroundColor) ? blendOverlay(backgroundColor, elevation) : backgroundColor;
	}

	/**
	 * Returns whether the overlay is enabled.
	 */
	public boolean isEnabled() {
		return enabled;
	}
}
