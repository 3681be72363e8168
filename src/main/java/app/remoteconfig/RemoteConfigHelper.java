/*
 * Reads app settings from Firebase Remote Config through one shared helper whose getters each
 * query FirebaseRemoteConfig at call time, so they return whatever values are currently active.
 * loadRemoteConfig installs the bundled defaults, applies fetch settings and then fetches and
 * activates new values. Until defaults are set, getters return the library's static defaults.
 */
package app.remoteconfig;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.gson.Gson;
import com.evtazo.tasks.R;

import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Objects;
import java.util.Set;

import remote.config.FetchSettings;

import com.google.android.gms.tasks.Task;

import kotlin.text.StringsKt;

public final class RemoteConfigHelper {

  public static final RemoteConfigHelper instance = new RemoteConfigHelper();

  private RemoteConfigHelper() {
    super();
  }

  public final boolean isPremiumUltimatePurchaseAvailable() {
    return FirebaseRemoteConfig.getInstance().getBoolean("premium_ultimate_purchase_available");
  }

  public final boolean isFeatureAlarmEnabled() {
    return FirebaseRemoteConfig.getInstance().getBoolean("feature_alarm_enabled");
  }

  /**
   * Always returns false and reads no config value.
   */
  public final boolean isStubFeatureEnabled() {
    return false;
  }

  public final boolean isShowGlobalStat() {
    return FirebaseRemoteConfig.getInstance().getBoolean("show_global_stat");
  }

  public final boolean isFinalBuildLogInWarning() {
    return FirebaseRemoteConfig.getInstance().getBoolean("final_build_log_in_warning");
  }

  public final long getDateTimePickerStep() {
    return FirebaseRemoteConfig.getInstance().getLong("date_time_picker_step");
  }

  public final long getRateAppMessageIndex() {
    return FirebaseRemoteConfig.getInstance().getLong("rate_app_message_index");
  }

  /**
   * Splits the string on commas and parses each piece; LinkedHashSet drops duplicates and keeps
   * first-seen order, so "3,1,3" gives {3, 1}. parseInt does not trim, so a piece like " 2" throws
   * NumberFormatException to the caller.
   */
  public final Set<Integer> getPremiumOfferPatterns() {
    final Set<Integer> mutableSet = new LinkedHashSet<>();
    final String pattern = FirebaseRemoteConfig.getInstance().getString("premium_offer_pattern");
    final Iterator<String> iterator = StringsKt.split(pattern, new String[] { "," }, false, 0).iterator();
    while (iterator.hasNext()) {
      mutableSet.add(Integer.parseInt((String)iterator.next()));
    }
    return mutableSet;
  }

  /**
   * Any exception from Gson on malformed JSON, as well as a null result, yields the fallback
   * RateConfig(-1, -1, -1).
   */
  public final RateConfig getRateAppConfig() {
    RateConfig rateConfig;
    try {
      final Object fromJson = new Gson().fromJson(FirebaseRemoteConfig.getInstance().getString("rate_app"), RateConfig.class);
      // A null result (e.g. an empty value) throws here and falls back to the default below.
      rateConfig = (RateConfig) Objects.requireNonNull(fromJson);
    }
    catch (Exception ex) {
      rateConfig = new RateConfig(-1, -1, -1);
    }
    return rateConfig;
  }

  public final String getFinalBuildUrl() {
    final String url = FirebaseRemoteConfig.getInstance().getString("final_build_url");
    return url;
  }

  public final boolean isBackgroundSyncEnabled() {
    return FirebaseRemoteConfig.getInstance().getBoolean("background_sync_enabled");
  }

  public final boolean isPremiumScreenVertical() {
    return FirebaseRemoteConfig.getInstance().getBoolean("premium_screen_is_vertical");
  }

  public final void loadRemoteConfig() {
    final FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
    // A FetchSettings built with no options set.
    final FetchSettings configSettings = new FetchSettings.Builder().build();
    // Defaults first, then the settings, then the update itself; its outcome is ignored.
    remoteConfig.setDefaultsAsync(R.xml.remote_config).continueWithTask(defaultsTask -> {
      return (Task) remoteConfig.setConfigSettingsAsync(configSettings).continueWithTask(settingsTask -> {
        // continueWithTask runs its block whether or not the previous task succeeded, so a failed
        // defaults or settings step still leads to a fetch.
        return (Task) remoteConfig.fetchAndActivate().addOnCompleteListener(task -> {
        });
      });
    });
  }
}
