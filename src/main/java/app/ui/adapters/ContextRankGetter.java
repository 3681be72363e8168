/*
 * Singleton function object that returns a context's rank string; ContextAdapter passes it to
 * computeRankBetween so the base adapter can read the ranks of its items.
 */
package app.ui.adapters;

import com.evtazo.tasks.entities.Context;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class ContextRankGetter extends Lambda<String> implements kotlin.jvm.functions.Function1<Context, String> {
public static final ContextRankGetter INSTANCE = new ContextRankGetter();
ContextRankGetter() {
super(1);
}
@Override
public final String invoke(Context context) {
Intrinsics.checkNotNullParameter(context, "it");
return context.getRank();
}
}
