/*
 * Hosts a two-page tutorial in a ViewPager2. Page 0 is a fresh TutorialPageOne. Page 1 is one
 * AuthFragment, created lazily on first request and reused afterwards. Once the tutorial is marked
 * finished, back presses pass through. Otherwise the second page may consume them; if it doesn't,
 * the activity is finished.
 */
package app.archive;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import kotlin.Lazy;
import kotlin.LazyKt;

import app.core.AppLogger;
import app.core.AppPrefs;

import app.navigation.BackPressHandler;

import com.evtazo.tasks.R;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

public final class TutorialFragment extends BaseFragment implements BackPressHandler {
	public Map<Integer, View> viewCache;
	/**
	 * Lazily holds the AuthFragment built by TutorialPageFactory, so createFragment and
	 * onBackPressed both reach the same page instance.
	 */
	private final Lazy lastPage$delegate;

	private final AuthFragment getLastPage() {
		return (AuthFragment) this.lastPage$delegate.getValue();
	}

	@Override
	public void clearViewCache() {
		this.viewCache.clear();
	}

	@Override
	public int getLayoutId() {
		return R.layout.fragment_tutorial;
	}

	@Override
	public void setupViews(View view) {
		// Keeps up to two pages offscreen, so with only two pages both stay alive while swiping.
		Intrinsics.checkParameterIsNotNull(view, "view");
		((ViewPager2) view.findViewById(R.id.tutorial_viewpager)).setOffscreenPageLimit(2);
		((ViewPager2) view.findViewById(R.id.tutorial_viewpager)).setAdapter(new FragmentStateAdapter(this) {
			@Override
			public int getItemCount() {
				return 2;
			}

			@Override
			public Fragment createFragment(int position) {
				AppLogger.INSTANCE.log("--- createFragment " + position);
				BaseFragment page;
				if (position != 0) {
					if (position != 1) {
						// Any position other than 0 or 1 is rejected, matching getItemCount of 2.
						throw new IllegalArgumentException("Only " + this.getItemCount() + " pages are supported in tutorial");
					}

					page = TutorialFragment.access$getLastPage$p(TutorialFragment.this);
				} else {
					page = new TutorialPageOne();
				}

				return page;
			}
		});
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		this.clearViewCache();
	}

	@Override
	public boolean onBackPressed() {
		AppPrefs appPrefs = AppPrefs.instance;
		Context context = this.requireContext();
		Intrinsics.checkNotNullExpressionValue(context, "requireContext()");
		if (appPrefs.isTutorialFinished(context)) {
			return false;
		}

		// The AuthFragment is asked only when the pager shows page 1; if it returns true, the
		// press ends there.
		if (((ViewPager2) this.requireView().findViewById(R.id.tutorial_viewpager)).getCurrentItem() == 1
						&& this.getLastPage().onBackPressed()) {
			return true;
		}

		// Otherwise a back press on an unfinished tutorial closes the whole activity and is
		// reported as handled.
		Activity activity = this.getActivity();
		if (activity != null) {
			activity.finish();
		}

		return true;
	}

	/**
	 * Static accessor that lets the anonymous adapter reach the private getLastPage.
	 */
	public static final AuthFragment access$getLastPage$p(TutorialFragment $this) {
		return $this.getLastPage();
	}

	public TutorialFragment() {
		super();
		this.viewCache = new LinkedHashMap<>();
		this.lastPage$delegate = LazyKt.lazy(TutorialPageFactory.INSTANCE);
	}
}
