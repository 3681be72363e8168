package com.evtazo.tasks.logic.sync;

import a1.d_2;
import a1.m_2;
import a1.u_2;
import a1.v_2;

import android.content.Context;

import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import app.remoteconfig.RemoteConfigHelper;

import app.core.AppLogger;
import app.core.AppPrefs;

import app.background.BackgroundWorker;

import f8.s0_2;

import sync.SyncService;

import java.util.concurrent.TimeUnit;

import la.g_2;

/**
 * Runs one sync pass, but only when SyncService is not already connected.
 */
public final class SyncWorker extends Worker {
    public static final SyncScheduler scheduler = new SyncScheduler(null);

    public SyncWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @Override // androidx.work.Worker
    public ListenableWorker.Result doWork() {
        // A connection is already up, so this run reports success and leaves it alone.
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
                // Rethrown unchecked because doWork declares no checked exceptions.
                throw new RuntimeException(e);
            }
        }
    }

    public static final class SyncScheduler {

        private SyncScheduler() {
        }

        public SyncScheduler(g_2 marker) {
            this();
        }

        private final void scheduleKeepAlive(Context context) {
            v_2 keepAliveWork = ((m_2.a_2) new m_2.a_2(EmptyWorker.class).g(365L, TimeUnit.DAYS)).b();
            m_2 keepAliveWorkRequest = (m_2) keepAliveWork;

            // The unique name combined with REPLACE keeps only the latest keep-alive request.
            u_2.e(context).c("sync_service_hack", d_2.REPLACE, keepAliveWorkRequest);
        }

        public final ListenableWorker.Result runSync(Context context) throws InterruptedException {
            AppLogger.INSTANCE.log("--- Starting work");

            long workStarted = System.currentTimeMillis();
            long timeInBackground = 0;

            try {
                // makes the checked exception catchable here
                if (false) {
                    throw (s0_2) null;
                }
                // If startIfDisconnected throws s0_2, the run asks for a retry. Retries use the
                // backoff set in enqueueSync.
                SyncService.INSTANCE.startIfDisconnected(context);
            } catch (s0_2 e) {
                ListenableWorker.Result result = ListenableWorker.Result.retry();
                return result;
            }

            // keep the work running for up to 10s while the service stays connected
            while (SyncService.INSTANCE.isConnected() && timeInBackground <= 10_000L) {
                Thread.sleep(300L);

                timeInBackground = System.currentTimeMillis() - workStarted;
            }
            // Runs whether the loop ended by disconnection or by the time limit.
            SyncService.INSTANCE.disconnectIfPersistent();
            // Periodic work is rescheduled after every finished pass.
            new BackgroundWorker().enqueue(context);

            long doccWorkTime = System.currentTimeMillis() - workStarted;
            AppLogger.INSTANCE.log("--- Work done in " + doccWorkTime);

            ListenableWorker.Result result = ListenableWorker.Result.success();
            return result;
        }

        public final void enqueueSync(Context context) {
            // Does nothing without a profile or when remote config disables background sync.
            if(AppPrefs.INSTANCE.hasProfile(context) && RemoteConfigHelper.INSTANCE.isBackgroundSyncEnabled()) {
                a1.b_2 bc = new a1.b_2.a_2()
                        .b(a1.l_2.CONNECTED)
                        .a();
                // Requires a connected network. The backoff is exponential from 30 000 ms: 30 s,
                // then 60 s, then 120 s.
                v_2 syncWork = ((m_2.a_2) new m_2.a_2(SyncWorker.class).f(bc)
                        .e(a1.a_2.EXPONENTIAL, 30000L, TimeUnit.MILLISECONDS))
                        .b();
                m_2 workRequest = (m_2) syncWork;

                // The keep-alive is queued before the sync. The "sync_service" name with REPLACE
                // means repeated triggers leave a single pending sync.
                scheduleKeepAlive(context);
                u_2.e(context).c("sync_service", d_2.REPLACE, workRequest);
            }
        }
    }
}
