package app.ui.adapters;

import com.evtazo.tasks.entities.Context;

import la.k_2;
import la.l_2;

/**
 * Supplies a context's rank to computeRankBetween when ContextAdapter reorders.
 */
final class ContextRankGetter extends l_2<String> implements ka.l_2<Context, String> {
public static final ContextRankGetter INSTANCE = new ContextRankGetter();
ContextRankGetter() {
super(1);
}
@Override
public final String invoke(Context context) {
k_2.f(context, "it");
return context.getRank();
}
}
