/*
 * Checks one worked case of ElevationOverlay.apply: black at elevation 8 comes back as the opaque
 * 0xFF1E1E1E, whose channels are each 30 of 255.
 */
package ui.theme;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ElevationOverlayTest {

  @Test
  public void compositesBackgroundForElevation() {
    ElevationOverlay overlay = new ElevationOverlay(true, Color.WHITE, 0, Color.BLACK, 1f);

    // Elevation 8 at density 1: (ln 9 * 4.5 + 2) / 100 = 0.119, so white is layered at alpha 30.
    assertEquals(0xFF1E1E1E, overlay.apply(Color.BLACK, 8f));
  }
}
