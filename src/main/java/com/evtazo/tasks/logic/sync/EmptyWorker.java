/*
 * Worker whose run does nothing and reports success at once; SyncWorker's scheduler queues it with
 * a 365-day delay under its own unique work name.
 */
package com.evtazo.tasks.logic.sync;

import android.content.Context;

import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

public final class EmptyWorker extends Worker {

    public EmptyWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @Override // androidx.work.Worker
    public ListenableWorker.Result doWork() {
        ListenableWorker.Result result = ListenableWorker.Result.success();
        return result;
    }
}
