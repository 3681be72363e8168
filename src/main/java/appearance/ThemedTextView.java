/*
 * Text view that takes its line height from its text appearance style when the theme flag
 * textAppearanceLineHeightEnabled allows it, defaulting to on. On construction it first resolves
 * two dimension attributes from the view's own attributes and default style. Only if neither
 * resolves does it read the text appearance resource and apply the first non-negative dimension
 * found there.
 */
package appearance;

import app.styles.StyleableIds;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class ThemedTextView extends AppCompatTextView {

  public ThemedTextView(Context context, AttributeSet attrs) {
    this(context, attrs, android.R.attr.textViewStyle);
  }

  public ThemedTextView(Context context, AttributeSet attrs, int defStyleAttr) {
    // The context is wrapped with MaterialThemeOverlay before reaching super, so getContext() and
    // its theme in applyStyleAttributes come from the wrapped context.
    super(com.google.android.material.theme.overlay.MaterialThemeOverlay.wrap(context, attrs, defStyleAttr, 0), attrs, defStyleAttr);
    applyStyleAttributes(attrs, defStyleAttr, 0);
  }

  private void applyLineHeight(Resources.Theme theme, int textAppearance) {
    TypedArray localTypedArray = theme.obtainStyledAttributes(textAppearance, StyleableIds.idsp4);
    int lineHeight =
        getFirstAttributeValue(getContext(), localTypedArray, StyleableIds.indexr4, StyleableIds.indexs4);
    localTypedArray.recycle();
    if (lineHeight >= 0) {
      setLineHeight(lineHeight);
    }
  }

  private static boolean isThemeEnabled(Context context) {
    return com.google.android.material.resources.MaterialAttributes.resolveBoolean(context, com.google.android.material.R.attr.textAppearanceLineHeightEnabled, true);
  }

  private static int getTextAppearanceResId(Resources.Theme theme,
      AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    TypedArray localTypedArray =
        theme.obtainStyledAttributes(attrs, StyleableIds.idst4, defStyleAttr, defStyleRes);
    // -1 is the fallback when no resource id is set, and applyStyleAttributes checks for it before
    // applying anything.
    int id = localTypedArray.getResourceId(StyleableIds.indexu4, -1);
    localTypedArray.recycle();
    return id;
  }

  private void applyStyleAttributes(AttributeSet attrs, int defStyleAttr,
      int defStyleRes) {
    Context localContext = getContext();
    if (isThemeEnabled(localContext)) {
      Resources.Theme theme = localContext.getTheme();
      // If the view's attributes already yield a dimension, the text appearance is never
      // consulted, so that value is not overridden.
      if (!hasLineHeightAttribute(localContext, theme, attrs, defStyleAttr,
          defStyleRes)) {
        int textAppearance =
            getTextAppearanceResId(theme, attrs, defStyleAttr, defStyleRes);
        if (textAppearance != -1) {
          applyLineHeight(theme, textAppearance);
        }
      }
    }
  }

  private static int getFirstAttributeValue(Context context,
      TypedArray typedArray, int... attrs) {
    int value = -1;
    // Stops at the first attribute giving a non-negative pixel size. With inputs resolving to -1
    // and then 12 it returns 12, and with none resolving it returns -1.
    for (int i = 0; i < attrs.length && value < 0; i++) {
      value = com.google.android.material.resources.MaterialResources.getDimensionPixelSize(context, typedArray, attrs[i], -1);
    }
    return value;
  }

  private static boolean hasLineHeightAttribute(Context context,
      Resources.Theme theme, AttributeSet attrs, int defStyleAttr,
      int defStyleRes) {
    TypedArray localTypedArray =
        theme.obtainStyledAttributes(attrs, StyleableIds.idst4, defStyleAttr, defStyleRes);
    int i = getFirstAttributeValue(context, localTypedArray, StyleableIds.indexv4, StyleableIds.indexw4);
    localTypedArray.recycle();
    return i != -1;
  }

  @Override
  public void setTextAppearance(Context context, int resId) {
    super.setTextAppearance(context, resId);
    // Unlike construction, the view's own attributes are not checked here, so any value the
    // appearance supplies replaces the line height already set.
    if (isThemeEnabled(context)) {
      applyLineHeight(context.getTheme(), resId);
    }
  }
}
