/*
 * Configuration screen for a newly placed widget. It sets result 0 (RESULT_CANCELED) first, so
 * leaving early cancels the placement. It then reads appWidgetId and finishes at once if that is
 * 0, the invalid id. Otherwise it hosts WidgetConfigureFragment with the id in its arguments.
 */
package com.evtazo.tasks.widget;

import android.os.BaseBundle;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.evtazo.tasks.R;

import base.BaseActivity;

import java.util.LinkedHashMap;
import java.util.Map;

import app.core.AppUtils;

import app.widget.configure.WidgetConfigureFragment;

public final class TasksWidgetConfigurationActivity extends BaseActivity {
    public Map<Integer, View> _$_findViewCache = new LinkedHashMap<>();

    @Override
    public int getLayoutId() {
        return R.layout.activity_container;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        int i = 0;
        setResult(0);
        BaseBundle extras = getIntent().getExtras();
        if (extras != null) {
            i = extras.getInt("appWidgetId", 0);
        }
        if (i == 0) {
            finish();
            return;
        }
        Fragment fragment = new WidgetConfigureFragment();
        fragment.setArguments(AppUtils.INSTANCE.buildBundle("appWidgetId", i));
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }
}
