/*
 * Enqueues a BackgroundWorker on every broadcast it gets, without checking the intent or its
 * action.
 */
package com.evtazo.tasks.logic.schedule;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.background.BackgroundWorker;

public final class StartupReceiver extends BroadcastReceiver {
    @Override // android.content.BroadcastReceiver
    public void onReceive(Context context, Intent intent) {
        new BackgroundWorker().enqueue(context);
    }
}
