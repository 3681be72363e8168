/*
 * Checks the paywall as reached from the menu and from settings, replacing the billing layer for
 * each test through PlayStore.setInstance. restoreStore puts a plain PlayStore back after every
 * test so that one test's override does not carry into the next. startAndTapMenuRow launches the
 * activity past its tutorial, opens the menu sheet and clicks a row, idling the main looper after
 * each step so that every fragment transaction completes. The overrides record the launched SKUs,
 * answer a purchase as paid, or return fixed SkuDetails, and the tests then read the button texts,
 * the activity's purchases and the stored purchase-handled flag.
 */
package com.evtazo.tasks.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.vending.billing.PlayStore;
import com.evtazo.tasks.OpenActivities;
import com.evtazo.tasks.R;
import com.evtazo.tasks.ui.activities.MainActivity;
import com.evtazo.tasks.ui.fragments.PreferenceFragment;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.archive.FullVersionFeatures;
import app.archive.PurchaseFragment;
import app.archive.SettingsFragment;
import app.core.AppConstants;
import app.core.AppPrefs;
import app.core.IntentKeys;

/** The paywall as the menu opens it, and its purchase buttons against the store's answers. */
@RunWith(RobolectricTestRunner.class)
public class PaywallTest {

    @Rule
    public final OpenActivities opened = new OpenActivities();

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Collects the SKUs for which the store was asked to start a purchase. JUnit creates a new
     * instance for each test, so the list starts empty every time.
     */
    private final List<String> launched = new ArrayList<>();

    @After
    public void restoreStore() {
        // A plain instance replaces whichever override the test installed.
        PlayStore.setInstance(new PlayStore());
    }

    /** Starts the app, taps the menu button and the menu's "buy" row; returns the paywall's view. */
    private View openPaywall(MainActivity[] out) {
        // The activity is passed back through out[0], since the method returns the view, so out
        // needs at least one slot.
        MainActivity activity = out[0] = startAndTapMenuRow(R.id.menu_buy);
        return activity.getSupportFragmentManager().findFragmentByTag(PurchaseFragment.class.getName()).requireView();
    }

    /** Starts the app after its tutorial, taps the menu button and the given row of the menu. */
    private MainActivity startAndTapMenuRow(int row) {
        AppPrefs.setTutorialFinished(context);
        MainActivity activity = OpenActivities.build(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.main_menu_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The menu sheet is looked up by the fully qualified name of MenuBottomSheet, the same tag
        // MainScreenTest builds from the class.
        DialogFragment menu = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("app.ui.sheets.MenuBottomSheet");
        // The row lives in the sheet's dialog, so it is found through the dialog rather than the
        // activity.
        menu.getDialog().findViewById(row).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static boolean shows(View view, String text) {
        // Searches the tree depth-first for a TextView whose characters equal text. contentEquals
        // compares only the characters, so styled text also matches. The loop ends at once for
        // views that are not groups.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return true;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
        }
        return false;
    }

    @Test
    public void menuOpensPaywallWithFeaturesAndPlainButtonsWithoutProducts() {
        View paywall = openPaywall(new MainActivity[1]);
        RecyclerView features = paywall.findViewById(R.id.buyFeaturesRecyclerView);
        // The feature list shows one row for each feature that FullVersionFeatures provides.
        assertEquals(FullVersionFeatures.getFeatures().size(), features.getAdapter().getItemCount());
        // The buttons carry only their labels, with no price line in front. The monthly info text
        // and the forever button stay hidden.
        assertEquals(context.getString(R.string.buy_full_monthly), ((TextView) paywall.findViewById(R.id.paywallMonthlyButton)).getText().toString());
        assertEquals(context.getString(R.string.buy_full_yearly), ((TextView) paywall.findViewById(R.id.paywallYearlyButton)).getText().toString());
        assertEquals(View.GONE, paywall.findViewById(R.id.paywallMonthlyInfo).getVisibility());
        assertEquals(View.GONE, paywall.findViewById(R.id.paywallForeverButton).getVisibility());
    }

    @Test
    public void leavingThePaywallAtOnceLeavesTheAppRunning() {
        MainActivity[] activity = new MainActivity[1];
        openPaywall(activity).findViewById(R.id.paywallBackButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(activity[0].getSupportFragmentManager().findFragmentByTag(PurchaseFragment.class.getName()));
        // The first pulse of the feature list was due half a second after the paywall opened.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Leaving the paywall must not close the activity, even after the delayed pulse has come
        // due.
        assertFalse(activity[0].isFinishing());
    }

    @Test
    public void unpaidAnswerLeavesAppAsItWasAndSaysSo() {
        // This override records each request and then defers to the normal flow, so the purchase
        // goes unpaid.
        PlayStore.setInstance(new PlayStore() {
            @Override
            public void launchBillingFlow(String sku, PurchasesUpdatedListener listener) {
                launched.add(sku);
                super.launchBillingFlow(sku, listener);
            }
        });
        MainActivity[] activity = new MainActivity[1];
        View paywall = openPaywall(activity);
        paywall.findViewById(R.id.paywallMonthlyButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one purchase flow was started, and it was for the monthly SKU.
        assertEquals(Collections.singletonList(AppConstants.INSTANCE.getPlusMonthVersion()), launched);
        // Nothing is added to the purchases, the general error text appears somewhere in the
        // window, and the paywall stays open.
        assertTrue(activity[0].getPurchases().isEmpty());
        assertTrue(shows(activity[0].getWindow().getDecorView(), context.getString(R.string.error_general)));
        assertTrue(paywall.isAttachedToWindow());
    }

    @Test
    public void paidAnswerMarksThePurchase() {
        String sku = AppConstants.INSTANCE.getPlusMonthVersion();
        PlayStore.setInstance(new PlayStore() {
            @Override
            public void launchBillingFlow(String sku, PurchasesUpdatedListener listener) {
                try {
                    // The purchase is built from JSON with purchaseState 0 and an empty signature.
                    // Its token is what the handled-flag check at the end looks up.
                    Purchase paid = new Purchase("{\"productId\":\"" + sku + "\",\"purchaseToken\":\"paid-token\",\"purchaseState\":0}", "");
                    // The listener is answered at once with an OK result that carries the paid
                    // purchase.
                    listener.onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build(),
                            new ArrayList<>(Collections.singletonList(paid)));
                } catch (org.json.JSONException e) {
                    throw new AssertionError(e);
                }
            }
        });
        MainActivity[] activity = new MainActivity[1];
        openPaywall(activity).findViewById(R.id.paywallMonthlyButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity[0].getPurchases().contains(sku));
        assertTrue(AppPrefs.isPurchaseHandled(context, "paid-token"));
    }

    @Test
    public void settingsRowOpensPaywallWithTheStorePrices() throws Exception {
        // Both SKUs come from AppConstants, so the prices attach to the products the paywall asks
        // for.
        String month = AppConstants.INSTANCE.getPlusMonthVersion(), year = AppConstants.INSTANCE.getPlusYearTrialVersion();
        List<SkuDetails> products = new ArrayList<>();
        products.add(new SkuDetails("{\"productId\":\"" + month + "\",\"type\":\"subs\",\"price\":\"$4.99\",\"price_amount_micros\":4990000,\"price_currency_code\":\"USD\"}"));
        products.add(new SkuDetails("{\"productId\":\"" + year + "\",\"type\":\"subs\",\"price\":\"$29.99\",\"price_amount_micros\":29990000,\"price_currency_code\":\"USD\"}"));
        PlayStore.setInstance(new PlayStore() {
            @Override
            public List<SkuDetails> querySkuDetails(List<String> skus) {
                return products;
            }
        });
        MainActivity activity = startAndTapMenuRow(R.id.menu_settings);
        // The preference screen sits as a child fragment inside SettingsFragment, in the
        // settings_preferences_fragment container.
        PreferenceFragment prefs = (PreferenceFragment) activity.getSupportFragmentManager().findFragmentByTag(SettingsFragment.class.getName())
                .getChildFragmentManager().findFragmentById(R.id.settings_preferences_fragment);
        prefs.findPreference(context.getString(R.string.prefs_key_purchased)).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        PurchaseFragment paywall = (PurchaseFragment) activity.getSupportFragmentManager().findFragmentByTag(PurchaseFragment.class.getName());
        // The paywall's arguments record that it was opened from settings.
        assertEquals("from_settings", paywall.requireArguments().getString(IntentKeys.getPaywallFromKey()));
        View view = paywall.requireView();
        // Each button shows the store price on the first line and its label on the second, for
        // example "$4.99\n" followed by the monthly label.
        assertEquals("$4.99\n" + context.getString(R.string.buy_full_monthly), ((TextView) view.findViewById(R.id.paywallMonthlyButton)).getText().toString());
        assertEquals("$29.99\n" + context.getString(R.string.buy_full_yearly), ((TextView) view.findViewById(R.id.paywallYearlyButton)).getText().toString());
        // With prices known, the monthly info line is shown and the yearly info text includes the
        // yearly price.
        assertEquals(View.VISIBLE, view.findViewById(R.id.paywallMonthlyInfo).getVisibility());
        assertTrue(((TextView) view.findViewById(R.id.paywallYearlyInfo)).getText().toString().contains("$29.99"));
    }
}
