package app.brarivel;

import base.VoidValue;

import com.google.android.material.snackbar.Snackbar;

import functions.NoArgCallback;
import runtime.Checks;

public final class SnackbarDismissCallback extends Snackbar.Callback {

	private final NoArgCallback<VoidValue> action;

	public SnackbarDismissCallback(NoArgCallback<VoidValue> action) {
		Checks.checkParameterIsNotNull(action, "action");
		this.action = action;
	}

	@Override
	public void onDismissed(Snackbar snackbar, int event) {
		// Event 1 is Snackbar's DISMISS_EVENT_ACTION, so the action runs on every dismissal except
		// a tap on the snackbar's action.
		if (event != 1) {
			this.action.invoke();
		}
	}
}
