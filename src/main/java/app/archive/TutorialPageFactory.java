/*
 * Supplies TutorialFragment's lazy last-page value: invoke builds a new AuthFragment on each call,
 * and the Lazy wrapper keeps the first result.
 */
package app.archive;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/** Creates the last tutorial page on first use. */
final class TutorialPageFactory extends Lambda<AuthFragment> implements Function0<AuthFragment> {
	public static final TutorialPageFactory INSTANCE = new TutorialPageFactory();

	TutorialPageFactory() {
		super(0);
	}

	@Override
	public final AuthFragment invoke() {
		return new AuthFragment();
	}
}
