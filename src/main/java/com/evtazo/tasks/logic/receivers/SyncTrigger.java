package com.evtazo.tasks.logic.receivers;

import android.content.Context;

import com.evtazo.tasks.logic.sync.SyncWorker;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

/**
 * Callback that enqueues a background sync for the stored context whenever it is invoked.
 */
final class SyncTrigger extends Lambda<Unit> implements Function0<Unit> {
    final Context context;

    SyncTrigger(Context context) {
        super(0);
        this.context = context;
    }

    public final void triggerSync() {
        SyncWorker.scheduler.enqueueSync(context);
    }

    @Override
    public Unit invoke() {
        triggerSync();
        return Unit.INSTANCE;
    }
}
