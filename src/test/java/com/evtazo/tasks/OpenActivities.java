package com.evtazo.tasks;

import android.app.Activity;
import android.content.Intent;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/**
 * Activities a test builds through {@link #build}; the rule closes them (pause, stop, destroy) after the test, so
 * none is left with listeners (e.g. KeyboardVisibilityEvent's layout listener) to run into the next test.
 */
public final class OpenActivities extends ExternalResource {
    private static final List<ActivityController<?>> open = new ArrayList<>();

    public static <A extends Activity> ActivityController<A> build(Class<A> type, Intent intent) {
        ActivityController<A> controller = Robolectric.buildActivity(type, intent);
        open.add(controller);
        return controller;
    }

    public static <A extends Activity> ActivityController<A> build(Class<A> type) {
        return build(type, null);
    }

    /** Closes them now; a test class whose own @After ends what the activities use (database, server) calls it first. */
    public static void closeAll() {
        for (int i = open.size() - 1; i >= 0; i--) open.get(i).close();
        open.clear();
    }

    @Override
    protected void after() {
        closeAll();
    }
}
