/*
 * Snackbar action offered by the reminders section when a free build already has a reminder
 * outside MainActivity: it opens MainActivity from the dialog's activity with extras asking it to
 * start the purchase flow.
 */
package app.duedate;

import android.content.Intent;

import app.core.IntentKeys;

import com.evtazo.tasks.ui.activities.MainActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class LaunchMainAction extends Lambda implements Function0 {
    final DueDateDialog owner;

    LaunchMainAction(DueDateDialog owner) {
        super(0);
        this.owner = owner;
    }

    @Override
    public Object invoke() {
        this.startMainActivity();
        return Unit.INSTANCE;
    }

    public final void startMainActivity() {
        Intent intent = new Intent(DueDateDialog.getActivity$p(owner), MainActivity.class);
        // The source tag is the same one passed to showPurchase inside MainActivity.
        intent.putExtra(IntentKeys.INSTANCE.getPaywallFromKey(), "from_reminders");
        intent.putExtra(IntentKeys.INSTANCE.getStartPurchaseKey(), true);
        DueDateDialog.getActivity$p(owner).startActivity(intent);
    }
}
