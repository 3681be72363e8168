package com.evtazo.tasks.logic.receivers;

import kotlin.Unit;

import android.content.Context;

import com.evtazo.tasks.logic.sync.SyncWorker;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Callback that enqueues a background sync for the stored context whenever b() is invoked.
 */
final class SyncTrigger extends Lambda implements Function0 {
    final Context context;

    SyncTrigger(Context context) {
        super(0);
        this.context = context;
    }

    public final void triggerSync() {
        SyncWorker.scheduler.enqueueSync(context);
    }

    @Override
    public Object invoke() {
        triggerSync();
        return Unit.INSTANCE;
    }
}
