/*
 * Reuses all of ShareReceiverActivity's share handling, but caches looked-up views in its own
 * views2 map instead of the parent's views map; ids whose lookup returns null are not cached, so
 * they are looked up again next time.
 */
package com.evtazo.tasks.ui.activities;

import android.view.View;

import java.util.LinkedHashMap;
import java.util.Map;

public final class NoteToSelfReceiverActivity extends ShareReceiverActivity {
    public Map<Integer, View> views2 = new LinkedHashMap();

    @Override
    public View findCachedView(int id) {
        Map<Integer, View> map = views2;
        View view = map.get(Integer.valueOf(id));
        if (view == null) {
            View findViewById = findViewById(id);
            if (findViewById != null) {
                map.put(Integer.valueOf(id), findViewById);
                return findViewById;
            }
            return null;
        }
        return view;
    }
}
