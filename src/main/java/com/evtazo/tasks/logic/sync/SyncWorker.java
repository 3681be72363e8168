/*
 * Runs the app's background sync as WorkManager work. enqueueSync is the entry point: when a
 * profile exists and remote config enables background sync, it queues a network-bound SyncWorker
 * and a long-delayed EmptyWorker. When the work runs, doWork succeeds at once if SyncService is
 * already connected. Otherwise runSync starts the service and holds the worker for up to about ten
 * seconds while the connection lasts. It then calls disconnectIfPersistent and enqueues
 * BackgroundWorker.
 */
package com.evtazo.tasks.logic.sync;

import android.content.Context;

import androidx.work.BackoffPolicy;
import androidx.work.Constraints;
import androidx.work.ExistingWorkPolicy;
import androidx.work.ListenableWorker;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.WorkRequest;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import app.remoteconfig.RemoteConfigHelper;

import app.core.AppLogger;
import app.core.AppPrefs;

import app.background.BackgroundWorker;

import com.neovisionaries.ws.client.WebSocketException;

import sync.SyncService;

import java.util.concurrent.TimeUnit;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class SyncWorker extends Worker {
    /**
     * Shared instance that the messaging service, SyncTrigger and the share screen call to queue
     * syncs; the constructor ignores its null marker.
     */
    public static final SyncScheduler scheduler = new SyncScheduler(null);

    public SyncWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @Override // androidx.work.Worker
    public ListenableWorker.Result doWork() {
        if(SyncService.INSTANCE.isConnected()) {
            // service is already running, not doing anything
            ListenableWorker.Result result = ListenableWorker.Result.success();
            return result;
        } else {
            SyncScheduler syncScheduler = scheduler;
            Context applicationContext = getApplicationContext();
            try {
                return syncScheduler.runSync(applicationContext);
            } catch (InterruptedException e) {
                // An interrupt during the polling sleep is rethrown unchecked, which makes the
                // work fail instead of returning a Result.
                throw new RuntimeException(e);
            }
        }
    }

    public static final class SyncScheduler {

        private SyncScheduler() {
        }

        public SyncScheduler(DefaultConstructorMarker marker) {
            this();
        }

        private final void scheduleKeepAlive(Context context) {
            WorkRequest keepAliveWork = ((OneTimeWorkRequest.Builder) new OneTimeWorkRequest.Builder(EmptyWorker.class).setInitialDelay(365L, TimeUnit.DAYS)).build();
            OneTimeWorkRequest keepAliveWorkRequest = (OneTimeWorkRequest) keepAliveWork;

            // REPLACE restarts the 365-day delay on each enqueueSync call, so at most one such
            // EmptyWorker is pending.
            WorkManager.getInstance(context).enqueueUniqueWork("sync_service_hack", ExistingWorkPolicy.REPLACE, keepAliveWorkRequest);
        }

        public final ListenableWorker.Result runSync(Context context) throws InterruptedException {
            AppLogger.INSTANCE.log("--- Starting work");

            long workStarted = System.currentTimeMillis();
            long timeInBackground = 0;

            try {
                // makes the checked exception catchable here
                if (false) {
                    throw (WebSocketException) null;
                }
                // If startIfDisconnected throws WebSocketException, the run asks for a retry. Retries use the
                // backoff set in enqueueSync.
                SyncService.INSTANCE.startIfDisconnected(context);
            } catch (WebSocketException e) {
                ListenableWorker.Result result = ListenableWorker.Result.retry();
                return result;
            }

            // keep the work running for up to 10s while the service stays connected
            while (SyncService.INSTANCE.isConnected() && timeInBackground <= 10_000L) {
                // The loop rechecks after each 300 ms sleep, so it can overrun the limit by one
                // sleep: elapsed 9,950 ms passes the check, the sleep brings it to about 10,250
                // ms, and the next check ends the loop.
                Thread.sleep(300L);

                timeInBackground = System.currentTimeMillis() - workStarted;
            }
            SyncService.INSTANCE.disconnectIfPersistent();
            // BackgroundWorker is enqueued on every path that reaches here, whether the connection
            // dropped early or the time limit ended the wait.
            new BackgroundWorker().enqueue(context);

            long doccWorkTime = System.currentTimeMillis() - workStarted;
            AppLogger.INSTANCE.log("--- Work done in " + doccWorkTime);

            ListenableWorker.Result result = ListenableWorker.Result.success();
            return result;
        }

        public final void enqueueSync(Context context) {
            if(AppPrefs.INSTANCE.hasProfile(context) && RemoteConfigHelper.instance.isBackgroundSyncEnabled()) {
                Constraints bc = new Constraints.Builder()
                        .setRequiredNetworkType(NetworkType.CONNECTED)
                        .build();
                // With an exponential policy the retry delay starts at 30 s and doubles after each
                // retry, e.g. 30 s, 60 s, 120 s.
                WorkRequest syncWork = ((OneTimeWorkRequest.Builder) new OneTimeWorkRequest.Builder(SyncWorker.class).setConstraints(bc)
                        .setBackoffCriteria(BackoffPolicy.EXPONENTIAL, 30000L, TimeUnit.MILLISECONDS))
                        .build();
                OneTimeWorkRequest workRequest = (OneTimeWorkRequest) syncWork;

                scheduleKeepAlive(context);
                // REPLACE drops any still-pending sync request, so repeated triggers collapse to
                // the latest one.
                WorkManager.getInstance(context).enqueueUniqueWork("sync_service", ExistingWorkPolicy.REPLACE, workRequest);
            }
        }
    }
}
