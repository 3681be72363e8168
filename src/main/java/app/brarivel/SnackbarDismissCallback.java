/*
 * Runs a supplied action when a Snackbar is dismissed, unless the event is 1. Snackbar.Callback
 * defines 1 as DISMISS_EVENT_ACTION, a tap on the action button.
 */
package app.brarivel;

import kotlin.Unit;

import com.google.android.material.snackbar.Snackbar;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class SnackbarDismissCallback extends Snackbar.Callback {

	private final Function0<Unit> action;

	public SnackbarDismissCallback(Function0<Unit> action) {
		Intrinsics.checkNotNullParameter(action, "action");
		this.action = action;
	}

	@Override
	public void onDismissed(Snackbar snackbar, int event) {
		// Swipe, timeout, manual and consecutive dismissals all run the action.
		if (event != 1) {
			this.action.invoke();
		}
	}
}
