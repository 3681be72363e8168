/*
 * Shows a feedback screen listing the app version, device maker and model, and Android release. It
 * tints its icon, labels and send button with the accent color, and opens an email built from the
 * typed text and those labels. A tap on the button hides the keyboard, disables the button and
 * hands a subject and body to AppUtils.sendFeedbackEmail. popIfSent later reads the disabled
 * button as the sign that a send began, and pops the back stack. findCachedView memoizes view
 * lookups in viewCache until onDestroyView clears it.
 */
package app.archive;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Build;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.textfield.TextInputEditText;
import com.evtazo.tasks.R;

import app.core.AppPrefs;
import app.core.AppUtils;
import app.core.DateHelper;
import app.core.ViewHelper;

import app.navigation.BackPressHandler;
import app.navigation.ToolbarHost;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

public final class FeedbackFragment extends BaseFragment implements ToolbarHost, BackPressHandler {
	/**
	 * Maps view ids to views found under the fragment's current root, in insertion order. It is
	 * emptied when the view is destroyed, so no view from an old root is handed out after
	 * recreation.
	 */
	public Map<Integer, View> viewCache;

	@Override
	public void clearViewCache() {
		this.viewCache.clear();
	}

	@Override
	public void onViewCreated(View view) {
		Intrinsics.checkParameterIsNotNull(view, "view");
		super.onViewCreated(view);
		ViewHelper viewHelper = ViewHelper.instance;
		Context ctx = getContext();
		Intrinsics.checkNotNull(ctx);
		// Resolves the stored accent preference to a concrete color for this context's theme. The
		// same value tints the three labels and both the background and text of the button.
		int accentColor = viewHelper.themedColor(ctx, AppPrefs.getAccentColor(ctx));
		ImageView icon = (ImageView) view.findViewById(R.id.feedback_icon);
		Context iconContext = getContext();
		Intrinsics.checkNotNull(iconContext);
		AppPrefs appPrefs = AppPrefs.instance;
		Context themeContext = getContext();
		Intrinsics.checkNotNull(themeContext);
		// Chooses between two color resources by whether AppPrefs reports the light theme.
		icon.setColorFilter(ContextCompat.getColor(iconContext,
						appPrefs.isLightTheme(themeContext) ? R.color.text_dark_lighter_2 : R.color.text_light_darker));
		((TextView) view.findViewById(R.id.feedback_version)).setTextColor(accentColor);
		((TextView) view.findViewById(R.id.feedback_device)).setTextColor(accentColor);
		((TextView) view.findViewById(R.id.feedback_android)).setTextColor(accentColor);
		((Button) view.findViewById(R.id.feedback_button)).setBackgroundTintList(ColorStateList.valueOf(accentColor));
		// Besides the background tint set just above, the button's text is tinted through
		// ViewHelper.applyTextTint with the same accent color.
		Button button = (Button) view.findViewById(R.id.feedback_button);
		Intrinsics.checkNotNullExpressionValue(button, "view.feedback_button");
		viewHelper.applyTextTint(button, accentColor);
	}

	@Override
	public int getLayoutId() {
		return R.layout.fragment_feedback;
	}

	@Override
	public void setupViews(View view) {
		Intrinsics.checkParameterIsNotNull(view, "view");
		((TextView) view.findViewById(R.id.title)).setText(R.string.menu_feedback);
		((ImageView) view.findViewById(R.id.feedback_icon)).setImageResource(R.drawable.menu_feedback_round);
		// sendFeedbackEmail later reads these same TextViews back, so the text shown here is
		// exactly what ends up in the email body.
		TextView versionView = (TextView) view.findViewById(R.id.feedback_version);
		AppPrefs appPrefs = AppPrefs.instance;
		Context context = getContext();
		Intrinsics.checkNotNull(context);
		versionView.setText(appPrefs.getAppVersion(context));
		((TextView) view.findViewById(R.id.feedback_android)).setText(Build.VERSION.RELEASE);
		((TextView) view.findViewById(R.id.feedback_device)).setText(Build.MANUFACTURER + " " + Build.MODEL);

		((Button) view.findViewById(R.id.feedback_button)).setOnClickListener((v) ->
		{
			// Order matters here: the keyboard is hidden first, then the send disables the button
			// and starts the email.
			this.saveDraft();
			this.sendFeedbackEmail();
		});
	}

	/**
	 * Returns the view with this id from viewCache, or else looks it up under getView() and caches
	 * it on success. It returns null without caching when there is no root view or no match, so a
	 * later call tries the lookup again.
	 */
	public View findCachedView(int id) {
		View cachedView = this.viewCache.get(id);
		if (cachedView == null) {
			View root = this.getView();
			if (root == null) {
				return null;
			}

			cachedView = root.findViewById(id);
			if (cachedView == null) {
				return null;
			}

			this.viewCache.put(id, cachedView);
			return cachedView;
		}

		return cachedView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		// Drops cached views tied to the destroyed hierarchy; otherwise stale entries would shadow
		// views of a later root.
		this.clearViewCache();
	}

	@Override
	public boolean onBackPressed() {
		// Hides the keyboard and returns false, leaving the back press to the host's usual
		// handling.
		this.saveDraft();
		return false;
	}

	/**
	 * Only hides the soft keyboard from the feedback text field, located through the view cache;
	 * nothing is stored.
	 */
	private void saveDraft() {
		ViewHelper viewHelper = ViewHelper.instance;
		Context context = getContext();
		Intrinsics.checkNotNull(context);
		viewHelper.hideKeyboardFrom(context, (TextInputEditText) this.findCachedView(R.id.feedback_text));
	}

	private void sendFeedbackEmail() {
		// Disabling the button first blocks a second tap and also records that a send began, which
		// is what popIfSent checks.
		View root = this.getView();
		Intrinsics.checkNotNull(root);
		((Button) root.findViewById(R.id.feedback_button)).setEnabled(false);

		// The subject is the app name followed by the current time in parentheses, formatted by
		// DateHelper.formatIsoMinutes, e.g. "<app name> (<formatted time>)".
		Object[] subjectArgs = new Object[2];
		subjectArgs[0] = this.getString(R.string.app_name);
		DateHelper dateHelper = DateHelper.INSTANCE;
		Date time = Calendar.getInstance().getTime();
		Intrinsics.checkNotNullExpressionValue(time, "getInstance().time");
		subjectArgs[1] = dateHelper.formatIsoMinutes(time);
		String subject = String.format("%s (%s)", Arrays.copyOf(subjectArgs, 2));
		Intrinsics.checkNotNullExpressionValue(subject, "format(format, *args)");

		// Slots alternate label and value: the typed text, then the device, Android and version
		// labels from string resources, each followed by the value read back from its TextView.
		Object[] bodyArgs = new Object[7];
		View textRoot = this.getView();
		Intrinsics.checkNotNull(textRoot);
		bodyArgs[0] = ((TextInputEditText) textRoot.findViewById(R.id.feedback_text)).getText();
		bodyArgs[1] = this.getString(R.string.feedback_device);
		View deviceRoot = this.getView();
		Intrinsics.checkNotNull(deviceRoot);
		bodyArgs[2] = ((TextView) deviceRoot.findViewById(R.id.feedback_device)).getText();
		bodyArgs[3] = this.getString(R.string.feedback_android);
		View androidRoot = this.getView();
		Intrinsics.checkNotNull(androidRoot);
		bodyArgs[4] = ((TextView) androidRoot.findViewById(R.id.feedback_android)).getText();
		bodyArgs[5] = this.getString(R.string.feedback_version);
		View versionRoot = this.getView();
		Intrinsics.checkNotNull(versionRoot);
		bodyArgs[6] = ((TextView) versionRoot.findViewById(R.id.feedback_version)).getText();
		// Example: typed text "Crash on save" gives "Crash on save", a blank line, then three
		// "label: value" lines for device, Android release and app version, each ending in a
		// newline.
		String body = String.format("%s\n\n%s: %s\n%s: %s\n%s: %s\n", Arrays.copyOf(bodyArgs, 7));
		Intrinsics.checkNotNullExpressionValue(body, "format(format, *args)");

		// Requires an attached activity; checkNotNull throws if the fragment has been detached by
		// the time the tap runs.
		FragmentActivity activity = this.getActivity();
		Intrinsics.checkNotNull(activity);
		AppUtils.INSTANCE.sendFeedbackEmail(activity, "feedback@mail.example", subject, body);
	}

	@Override
	public void popIfSent() {
		// Pops only when isAdded() holds and the button is disabled, that is, after sendFeedbackEmail
		// ran. A null manager does nothing.
		if (this.isAdded()) {
			View root = this.getView();
			Intrinsics.checkNotNull(root);
			if (!((Button) root.findViewById(R.id.feedback_button)).isEnabled()) {
				FragmentManager manager = this.getFragmentManager();
				if (manager != null) {
					manager.popBackStack();
				}
			}
		}

	}

	/**
	 * Starts with an empty cache, which findCachedView fills on demand.
	 */
	public FeedbackFragment() {
		super();
		this.viewCache = new LinkedHashMap<>();
	}
}
