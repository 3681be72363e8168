/*
 * Animates the first tutorial page. Five letter tiles cycle through random uppercase letters, each
 * for its own time budget, then settle on a fixed letter in the accent color. setupViews builds
 * the tiles and starts flickerLetters after 200 ms. flickerLetters reposts itself every
 * flickerDelayMillis while any tile still flickers. Then it fades in the title and, when that
 * ends, sets revealed and reveals the button with a circular animation. After that, tapping a tile
 * restarts its flicker, and the button advances the parent pager or pops the back stack. Testing
 * mode skips the flicker and uses zero durations.
 */
package app.archive;

import android.animation.Animator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewPropertyAnimator;
import android.view.animation.AccelerateInterpolator;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import app.core.AppPrefs;
import app.core.ViewHelper;

import com.evtazo.tasks.R;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class TutorialPageOne extends BaseFragment {
	/**
	 * One generator per page, used both for the random letters and for the re-tap delay.
	 */
	private final Random random;
	/**
	 * Set only when the title fade ends while the page is still added; the tile click handlers do
	 * nothing until then.
	 */
	private boolean revealed;
	private final String ALPHABET;
	/**
	 * Tick interval in ms, and also the amount subtracted from each flickering tile's remaining
	 * budget per tick.
	 */
	private final long flickerDelayMillis;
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
		int accentColor = viewHelper.themedColor(ctx, AppPrefs.getAccentColor(ctx));
		((Button) view.findViewById(R.id.tutorial_button)).setBackgroundTintList(ColorStateList.valueOf(accentColor));
		Button button = (Button) view.findViewById(R.id.tutorial_button);
		Intrinsics.checkNotNullExpressionValue(button, "view.tutorial_button");
		viewHelper.applyTextTint(button, accentColor);
	}

	@Override
	public int getLayoutId() {
		return R.layout.tutorial_page_1;
	}

	@Override
	public void setupViews(View view) {
		Intrinsics.checkParameterIsNotNull(view, "view");
		// Each tile gets its final letter and a flicker budget in ms. At 70 ms per tick, 1200 ms
		// gives 17 random letters before settling (1200 − 17×70 = 10), and 3500 ms gives 49.
		LetterTile[] letters = new LetterTile[5];
		TextView letterView1 = (TextView) view.findViewById(R.id.tutorial_letter_1);
		Intrinsics.checkNotNullExpressionValue(letterView1, "view.tutorial_letter_1");
		// The trailing 8 and null select the constructor overload that defaults lastLetter to the
		// empty string.
		letters[0] = new LetterTile(letterView1, "B", 1200L, null, 8, null);
		TextView letterView2 = (TextView) view.findViewById(R.id.tutorial_letter_2);
		Intrinsics.checkNotNullExpressionValue(letterView2, "view.tutorial_letter_2");
		letters[1] = new LetterTile(letterView2, "L", 2000L, null, 8, null);
		TextView letterView3 = (TextView) view.findViewById(R.id.tutorial_letter_3);
		Intrinsics.checkNotNullExpressionValue(letterView3, "view.tutorial_letter_3");
		letters[2] = new LetterTile(letterView3, "I", 1600L, null, 8, null);
		TextView letterView4 = (TextView) view.findViewById(R.id.tutorial_letter_4);
		Intrinsics.checkNotNullExpressionValue(letterView4, "view.tutorial_letter_4");
		letters[3] = new LetterTile(letterView4, "T", 2500L, null, 8, null);
		TextView letterView5 = (TextView) view.findViewById(R.id.tutorial_letter_5);
		Intrinsics.checkNotNullExpressionValue(letterView5, "view.tutorial_letter_5");
		letters[4] = new LetterTile(letterView5, "Z", 3500L, null, 8, null);

		for (int i = 0; i < 5; i++) {
			final LetterTile letter = letters[i];
			AppPrefs appPrefs = AppPrefs.instance;
			Context context = getContext();
			Intrinsics.checkNotNull(context);
			// In the light theme, the tile backgrounds get a tint from a color resource; otherwise
			// the layout's background stays.
			if (appPrefs.isLightTheme(context)) {
				View letterView = letter.getView();
				Context tintContext = getContext();
				Intrinsics.checkNotNull(tintContext);
				letterView.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(tintContext,
								R.color.tutorial_letters_background_light)));
			}

			// −1 as an ARGB int is opaque white. Tiles start white and disabled, so taps have no
			// effect while they flicker.
			letter.getView().setTextColor(-1);
			letter.getView().setEnabled(false);
			letter.getView().setOnClickListener((v) ->
			{
				// Once revealed, a tapped letter flickers again.
				if (this.revealed) {
					// Restarts one tile: it is disabled and whitened, given a budget of 500 to
					// 1499 ms, and run in its own tick chain holding only that tile.
					letter.getView().setEnabled(false);
					letter.getView().setTextColor(-1);
					letter.setDelayMillis(this.random.nextInt(1000) + 500L);
					this.flickerLetters(new LetterTile[]{letter});
				}

			});
		}

		// The first tick runs 200 ms after setup; all five tiles share this chain.
		view.postDelayed(new Runnable() {
			public final void run() {
				TutorialPageOne.this.flickerLetters(letters);
			}
		}, 200L);
		((Button) view.findViewById(R.id.tutorial_button)).setAlpha(1.0F);
		((Button) view.findViewById(R.id.tutorial_button)).setOnClickListener((v) ->
		{

			// Hosted inside the tutorial pager, the button scrolls smoothly to page 1; otherwise
			// it pops the parent fragment manager's back stack.
			if (TutorialPageOne.this.getParentFragment() instanceof TutorialFragment) {
				Fragment parent = TutorialPageOne.this.getParentFragment();
				Intrinsics.checkNotNull(parent);
				View parentView = parent.getView();
				Intrinsics.checkNotNull(parentView);
				((ViewPager2) parentView.findViewById(R.id.tutorial_viewpager)).setCurrentItem(1, true);
			} else {
				TutorialPageOne.this.getParentFragmentManager().popBackStack();
			}

		});
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		this.clearViewCache();
	}

	/**
	 * Shows a random letter on each tile until its delay runs out, then its final letter; once all
	 * letters are final, fades in the title and reveals the button.
	 */
	private final void flickerLetters(LetterTile[] letters) {
		// Ends the tick chain once isAdded() is false, since a pending tick may still run after that.
		if (!this.isAdded()) {
			return;
		}

		// In testing mode every tile takes the settle branch on the first call, so the chain ends
		// at once.
		AppPrefs appPrefs = AppPrefs.instance;
		Context context = getContext();
		Intrinsics.checkNotNull(context);
		boolean testing = appPrefs.isTestingMode(context);
		boolean animate = false;

		for (LetterTile tile : letters) {
			// A tile flickers while its budget exceeds one tick. For example, 130 ms left means it
			// flickers and drops to 60, and the next tick settles it.
			if (tile.getDelayMillis() > this.flickerDelayMillis && !testing) {
				tile.setDelayMillis(tile.getDelayMillis() - this.flickerDelayMillis);

				String nextLetter;
				// Draws again until the pick differs from both the previous random letter and the
				// final letter, so the text changes every tick and never shows the target early.
				// With 26 letters and at most two excluded, the loop ends.
				do {
					String alphabet = this.ALPHABET;
					nextLetter = String.valueOf(alphabet.charAt(this.random.nextInt(alphabet.length())));
				} while (Intrinsics.areEqual(nextLetter, tile.getLastLetter()) || Intrinsics.areEqual(nextLetter, tile.getLetter()));

				tile.getView().setText(nextLetter);
				tile.setLastLetter(nextLetter);
				animate = true;
			} else {
				// Settled tiles take this branch on every later tick too, and are set again to
				// their letter, enabled state and the raw AppPrefs.getAccentColor value (not the
				// themedColor result used for the button).
				tile.getView().setText(tile.getLetter());
				TextView tileView = tile.getView();
				AppPrefs colorPrefs = AppPrefs.instance;
				Context colorContext = getContext();
				Intrinsics.checkNotNull(colorContext);
				tileView.setTextColor(colorPrefs.getAccentColor(colorContext));
				tile.getView().setEnabled(true);
			}
		}

		// If any tile is still flickering, another tick is posted on the root view after
		// flickerDelayMillis.
		if (animate) {
			View root = this.getView();
			Intrinsics.checkNotNull(root);
			root.postDelayed(new Runnable() {
				public final void run() {
					TutorialPageOne.this.flickerLetters(letters);
				}
			}, this.flickerDelayMillis);
		} else {
			// Once every tile has settled, the title fades in over 3000 ms, or instantly in
			// testing mode, but only the first time. Single-tile chains from later taps also end
			// here and skip this, because revealed is already true.
			if (!this.revealed) {
				View root = this.getView();
				Intrinsics.checkNotNull(root);
				ViewPropertyAnimator animator = ((TextView) root.findViewById(R.id.tutorial_title)).animate().alpha(1.0F);
				long duration;
				if (testing) {
					duration = 0L;
				} else {
					duration = 3000L;
				}

				animator.setDuration(duration).withEndAction(new Runnable() {
					public final void run() {
						// The fade can end after the fragment has left its host, so the reveal
						// runs only while isAdded() holds.
						if (TutorialPageOne.this.isAdded()) {
							TutorialPageOne.this.revealed = true;
							View pageView = TutorialPageOne.this.getView();
							Intrinsics.checkNotNull(pageView);
							View button = (Button) pageView.findViewById(R.id.tutorial_button);
							// The button must be visible before the reveal
							// starts. The reveal grows from the button's centre to half the page
							// width.
							button.setVisibility(View.VISIBLE);
							// cx and cy are in the button's own coordinates; for example, a 200×48
							// px button reveals from (100, 24).
							int cx = button.getWidth() / 2;
							int cy = button.getHeight() / 2;
							View radiusView = TutorialPageOne.this.getView();
							Intrinsics.checkNotNull(radiusView);
							float radius = radiusView.getWidth() / 2.0F;
							Animator revealAnimator = ViewAnimationUtils.createCircularReveal(button, cx, cy, 0.0F, radius);
							long revealDuration;
							if (testing) {
								revealDuration = 0L;
							} else {
								revealDuration = 300L;
							}

							revealAnimator.setDuration(revealDuration);
							revealAnimator.setInterpolator(new AccelerateInterpolator());
							revealAnimator.start();
						}

					}
				}).start();
			}

		}
	}

	public TutorialPageOne() {
		super();
		this.viewCache = new LinkedHashMap<>();
		// ALPHABET holds the 26 uppercase Latin letters that flickerLetters picks from.
		String upperAlphabet = "abcdefghijklmnopqrstuvwxyz".toUpperCase();
		Intrinsics.checkNotNullExpressionValue(upperAlphabet, "this as java.lang.String).toUpperCase()");
		this.ALPHABET = upperAlphabet;
		this.flickerDelayMillis = 70L;
		this.random = new Random();
	}

	/**
	 * Mutable state for one tile's TextView: the fixed final letter, the remaining flicker budget
	 * in ms, and the last random letter shown, which is kept to avoid immediate repeats.
	 */
	private static final class LetterTile {
		private long delayMillis;
		private String lastLetter;
		private final String letter;
		private final TextView view;

		public final String getLastLetter() {
			return this.lastLetter;
		}

		public final void setLastLetter(String lastLetter) {
			Intrinsics.checkParameterIsNotNull(lastLetter, "<set-?>");
			this.lastLetter = lastLetter;
		}

		public final String getLetter() {
			return this.letter;
		}

		public final long getDelayMillis() {
			return this.delayMillis;
		}

		public final void setDelayMillis(long delayMillis) {
			this.delayMillis = delayMillis;
		}

		public final TextView getView() {
			return this.view;
		}

		public LetterTile(TextView view, String letter, long delayMillis, String lastLetter) {
			Intrinsics.checkParameterIsNotNull(view, "view");
			Intrinsics.checkParameterIsNotNull(letter, "letter");
			Intrinsics.checkParameterIsNotNull(lastLetter, "lastLetter");
			this.view = view;
			this.letter = letter;
			this.delayMillis = delayMillis;
			this.lastLetter = lastLetter;
		}

		// Bit 8 of the mask selects the default empty last letter.
		public LetterTile(TextView view, String letter, long delayMillis, String lastLetter, int mask, DefaultConstructorMarker marker) {
			this(view, letter, delayMillis, (mask & 8) != 0 ? "" : lastLetter);
		}
	}
}
