package app.ui.adapters;

import com.evtazo.tasks.entities.UserFilter;

import la.k_2;
import la.l_2;

/**
 * Supplies a filter's rank to computeRankBetween when UserFilterAdapter reorders.
 */
final class UserFilterRankGetter extends l_2<String> implements ka.l_2<UserFilter, String> {
public static final UserFilterRankGetter INSTANCE = new UserFilterRankGetter();
UserFilterRankGetter() {
super(1);
}
@Override
public final String invoke(UserFilter userFilter) {
k_2.f(userFilter, "it");
return userFilter.getRank();
}
}
