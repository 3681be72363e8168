/*
 * Checks that loading remote config on the shared RemoteConfigHelper instance, once the main
 * looper has run what the load posted, leaves the getters returning their default values.
 */
package app.remoteconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RemoteConfigHelperTest {
    @Test
    public void loadRemoteConfigServesTheDefaults() {
        RemoteConfigHelper config = RemoteConfigHelper.instance;
        config.loadRemoteConfig();
        // Runs everything the load posted to the main looper, so the getters below read the loaded
        // values and not pending ones.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(config.isBackgroundSyncEnabled());
        assertTrue(config.isFeatureAlarmEnabled());
        assertEquals(5L, config.getDateTimePickerStep());
        assertEquals(new RateConfig(3, 10, 7), config.getRateAppConfig());
        assertTrue(config.getPremiumOfferPatterns().contains(0));
    }
}
