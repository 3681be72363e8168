package app.archive;

import functions.NoArgCallback;
import runtime.KotlinLambda;

/** Creates the last tutorial page on first use. */
final class TutorialPageFactory extends KotlinLambda<AuthFragment> implements NoArgCallback<AuthFragment> {
	/**
	 * Holds no state, so one shared instance serves every caller.
	 */
	public static final TutorialPageFactory INSTANCE = new TutorialPageFactory();

	TutorialPageFactory() {
		super(0);
	}

	@Override
	public final AuthFragment invoke() {
		return new AuthFragment();
	}
}
