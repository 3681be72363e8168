/*
 * Asks the user to rate the app, choosing the second half of the message from a remote-config
 * index, and records the answer. Each of the three buttons logs an analytics event tagged with
 * that index, updates the rate state in AppPrefs and dismisses the dialog; only Yes also opens the
 * store page. Yes and Never both store "DONE" while Later stores "LATER", so only the logged event
 * tells Yes and Never apart.
 */
package app.backup;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.analytics.Analytics;
import app.core.AppPrefs;
import app.core.AppUtils;
import app.core.ViewHelper;
import app.remoteconfig.RemoteConfigHelper;

import com.evtazo.tasks.R;

import java.util.Arrays;

import kotlin.jvm.internal.Intrinsics;

public final class RateAppDialog extends DialogBase {
    private static final void onYesClicked(Context context, long messageIndex, RateAppDialog rateAppDialog, View view) {
        Intrinsics.checkNotNullParameter(context, "$context");
        Intrinsics.checkNotNullParameter(rateAppDialog, "this$0");
        // The event name ends with the message index, e.g. index 2 logs "rate_app_dialog_rate_2",
        // so answers can be split by the message variant shown.
        Analytics.INSTANCE.logEvent(context, "general", AppUtils.INSTANCE.buildBundle("rate_app", "rate_app_dialog_rate_" + messageIndex));
        // The state is saved before the store page is opened, so it is already recorded whatever
        // openStorePage then does.
        AppPrefs.instance.setRateState(context, "DONE");
        AppUtils.INSTANCE.openStorePage(context);
        rateAppDialog.dismiss();
    }

    private static final void onLaterClicked(Context context, long messageIndex, RateAppDialog rateAppDialog, View view) {
        Intrinsics.checkNotNullParameter(context, "$context");
        Intrinsics.checkNotNullParameter(rateAppDialog, "this$0");
        Analytics.INSTANCE.logEvent(context, "general", AppUtils.INSTANCE.buildBundle("rate_app", "rate_app_dialog_later_" + messageIndex));
        // "LATER" is the one answer that does not store "DONE".
        AppPrefs.instance.setRateState(context, "LATER");
        rateAppDialog.dismiss();
    }

    private static final void onNeverClicked(Context context, long messageIndex, RateAppDialog rateAppDialog, View view) {
        Intrinsics.checkNotNullParameter(context, "$context");
        Intrinsics.checkNotNullParameter(rateAppDialog, "this$0");
        Analytics.INSTANCE.logEvent(context, "general", AppUtils.INSTANCE.buildBundle("rate_app", "rate_app_dialog_never_" + messageIndex));
        AppPrefs.instance.setRateState(context, "DONE");
        rateAppDialog.dismiss();
    }

    @Override
    public int[] getButtonIds() {
        return new int[]{R.id.rate_dialog_yes, R.id.rate_dialog_no, R.id.rate_dialog_later};
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_rate;
    }

    @Override
    public int getTitleId() {
        return R.id.rate_dialog_title;
    }

    public final void show(final Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        View dialogView = createView(context);
        ViewHelper viewHelper = ViewHelper.instance;
        TextView textView = (TextView) dialogView.findViewById(R.id.rateDialogMessage);
        Intrinsics.checkNotNullExpressionValue(textView, "view.rate_dialog_message");
        viewHelper.applyTextColor(textView, false);
        // Read once and captured by all three listeners, so the logged index always matches the
        // message this dialog displayed.
        final long rateAppMessageIndex = RemoteConfigHelper.instance.getRateAppMessageIndex();
        ((TextView) dialogView.findViewById(R.id.rateDialogMessage)).setText(String.format("%s %s", Arrays.copyOf(new Object[]{context.getString(R.string.rate_message_1), context.getString(rateAppMessageIndex == 1 ? R.string.rate_message_2_1 : R.string.rate_message_2_2)}, 2)));
        ((Button) dialogView.findViewById(R.id.rate_dialog_yes)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                onYesClicked(context, rateAppMessageIndex, RateAppDialog.this, view);
            }
        });
        ((Button) dialogView.findViewById(R.id.rate_dialog_later)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                onLaterClicked(context, rateAppMessageIndex, RateAppDialog.this, view);
            }
        });
        ((Button) dialogView.findViewById(R.id.rate_dialog_no)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                onNeverClicked(context, rateAppMessageIndex, RateAppDialog.this, view);
            }
        });
        showDialog();
    }
}
