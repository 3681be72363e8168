/*
 * Singleton function object that returns a user filter's rank string; UserFilterAdapter passes it
 * to computeRankBetween so ranks can be read when a dragged filter gets its new rank.
 */
package app.ui.adapters;

import com.evtazo.tasks.entities.UserFilter;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class UserFilterRankGetter extends Lambda<String> implements kotlin.jvm.functions.Function1<UserFilter, String> {
public static final UserFilterRankGetter INSTANCE = new UserFilterRankGetter();
UserFilterRankGetter() {
super(1);
}
@Override
public final String invoke(UserFilter userFilter) {
Intrinsics.checkNotNullParameter(userFilter, "it");
return userFilter.getRank();
}
}
