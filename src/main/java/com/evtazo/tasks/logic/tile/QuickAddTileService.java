/*
 * Quick settings tile that, when tapped, opens CleanTaskActivity with the new-task action and
 * collapses the panel; it also logs an analytics event when the tile is added or removed.
 */
package com.evtazo.tasks.logic.tile;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.service.quicksettings.Tile;
import android.service.quicksettings.TileService;

import com.evtazo.tasks.ui.activities.CleanTaskActivity;

import app.core.AppUtils;

import app.analytics.Analytics;

@TargetApi(Build.VERSION_CODES.N)
public final class QuickAddTileService extends TileService {
    @Override // android.service.quicksettings.TileService
    public void onClick() {
        Intent intent = new Intent(this, CleanTaskActivity.class);
        intent.setAction("com.evtazo.tasks.ACTION_NEW_TASK");
        intent.addFlags(268435456);
        startActivityAndCollapse(intent);
    }

    @Override // android.service.quicksettings.TileService
    public void onStartListening() {
        Tile tile = getQsTile();
        // The same fixed state value is written each time the panel starts listening, so the tile
        // is reset to that state whenever it is shown.
        tile.setState(2);
        tile.updateTile();
    }

    @Override // android.service.quicksettings.TileService
    public void onTileAdded() {
        Analytics.INSTANCE.logEvent(this, "general", AppUtils.INSTANCE.buildBundle("actions", "tile_added"));
    }

    @Override // android.service.quicksettings.TileService
    public void onTileRemoved() {
        Analytics.INSTANCE.logEvent(this, "general", AppUtils.INSTANCE.buildBundle("actions", "tile_removed"));
    }
}
