/*
 * Checks that a ThemedTextView built from an attribute set naming a text appearance reports the
 * line height that appearance sets.
 */
package appearance;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ThemedTextViewTest {

  @Test
  public void appliesLineHeightOfTextAppearance() {
    // Wrapping the application in the app theme gives the view a themed context, and the style
    // reference in the attribute set is resolved against it.
    Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), com.evtazo.tasks.R.style.AppTheme);
    // Material ships this text appearance with lineHeight 200px.
    AttributeSet attrs = Robolectric.buildAttributeSet()
        .addAttribute(android.R.attr.textAppearance, "@style/TestStyleWithLineHeight")
        .build();

    ThemedTextView view = new ThemedTextView(context, attrs);

    assertEquals(200, view.getLineHeight());
  }
}
