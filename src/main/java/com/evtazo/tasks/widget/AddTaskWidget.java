/*
 * Launcher shortcut-creation activity: it builds the result intent for an "add task" home-screen
 * shortcut, returns it with RESULT_OK and finishes without showing any UI. The shortcut opens
 * CleanTaskActivity with the edit-mode extra set. On API 26 and later the result comes from
 * ShortcutManager. On older versions it is the legacy intent carrying the name, icon and target
 * extras.
 */
package com.evtazo.tasks.widget;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.evtazo.tasks.R;
import com.evtazo.tasks.ui.activities.CleanTaskActivity;

import java.util.LinkedHashMap;
import java.util.Map;

import app.core.AppUtils;
import app.core.IntentKeys;

/**
 * Returns a home screen shortcut that opens a new task for editing
 */
public final class AddTaskWidget extends AppCompatActivity {
    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppUtils.INSTANCE.lockOrientationIfPhone(this);
        super.onCreate(savedInstanceState);

        Intent shortcutIntent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Intent putShortcutIntent = new Intent(this, CleanTaskActivity.class);
            putShortcutIntent.putExtra(IntentKeys.INSTANCE.getEditModeKey(), true);
            // ShortcutInfo requires its intent to carry an action, so a fixed one is set here.
            putShortcutIntent.setAction("some_action");
            ShortcutManager shortcutManager = getSystemService(ShortcutManager.class);
            // The fixed id means repeated requests describe the same shortcut.
            ShortcutInfo shortcutInfo = new ShortcutInfo.Builder(this, "add_task_shortcut")
                    .setShortLabel(getString(R.string.widget_add))
                    .setIcon(Icon.createWithResource(this, R.drawable.widget_1))
                    .setIntent(putShortcutIntent)
                    .build();
            // createShortcutResultIntent wraps the ShortcutInfo into the intent form that the
            // launcher expects as this activity's result.
            shortcutIntent = shortcutManager.createShortcutResultIntent(shortcutInfo);
        }
        else {
            // The legacy path puts the label, icon resource and target intent as extras on a plain
            // intent.
            shortcutIntent = new Intent();
            shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(this, R.drawable.widget_1));
            shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.widget_add));
            Intent putShortcutIntent = new Intent(this, CleanTaskActivity.class);
            putShortcutIntent.putExtra(IntentKeys.INSTANCE.getEditModeKey(), true);
            shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, putShortcutIntent);
        }

        // The launcher that started this activity for a result receives the shortcut intent.
        // Finishing at once means no screen is shown.
        setResult(Activity.RESULT_OK, shortcutIntent);
        finish();
    }
}
