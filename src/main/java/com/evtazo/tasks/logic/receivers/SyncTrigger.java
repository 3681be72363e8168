package com.evtazo.tasks.logic.receivers;

import aa.w_2;

import android.content.Context;

import com.evtazo.tasks.logic.sync.SyncWorker;

import ka.a_2;

import la.l_2;

/**
 * Callback that enqueues a background sync for the stored context whenever b() is invoked.
 */
final class SyncTrigger extends l_2 implements a_2 {
    final Context context;

    SyncTrigger(Context context) {
        super(0);
        this.context = context;
    }

    public final void triggerSync() {
        SyncWorker.scheduler.enqueueSync(context);
    }

    @Override
    public Object b() {
        triggerSync();
        return w_2.a;
    }
}
