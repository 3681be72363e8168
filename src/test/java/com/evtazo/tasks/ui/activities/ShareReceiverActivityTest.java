/*
 * Sends text shares to the share receiver activities and checks the task each one saves, the toast
 * it shows, and the intent that opens the saved task. share() builds a text/plain intent and adds
 * only the extras that are not null. WidgetDb is opened before each test and is then used to wait
 * for saves and to look tasks up.
 */
package com.evtazo.tasks.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.evtazo.tasks.OpenActivities;
import com.evtazo.tasks.R;
import com.evtazo.tasks.entities.Task;
import com.evtazo.tasks.logic.db.AppDatabase;
import com.evtazo.tasks.widget.WidgetDb;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.core.IntentKeys;

@RunWith(RobolectricTestRunner.class)
public class ShareReceiverActivityTest {

    @Rule
    public final OpenActivities opened = new OpenActivities();

    private Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // Opened before any activity starts, so the activity's save has a database to write to.
        WidgetDb.open(context);
    }

    private Intent share(String action, String text, String subject) {
        Intent intent = new Intent(action).setType("text/plain");
        if (text != null) intent.putExtra(Intent.EXTRA_TEXT, text);
        if (subject != null) intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        return intent;
    }

    @Test
    public void sharedTextBecomesATask() throws Exception {
        // The first line of the shared text is expected as the name, and the part after the
        // newline as the description.
        ShareReceiverActivity activity = OpenActivities.build(ShareReceiverActivity.class, share(Intent.ACTION_SEND, "Buy milk\nat the shop", null)).setup().get();
        WidgetDb.settle();
        Task task = WidgetDb.findByName("Buy milk");
        assertNotNull(task);
        assertEquals("at the shop", task.getDescription());
        assertEquals(context.getString(R.string.share_add_to_inbox_success), ShadowToast.getTextOfLatestToast());

        // tapping the button opens the new task in the app
        activity.findViewById(R.id.shareFab).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The next started activity must be the main screen carrying the new task's id; the -1
        // default makes a missing extra fail the comparison.
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals((long) task.getId(), opened.getLongExtra(IntentKeys.INSTANCE.getTaskIdKey(), -1));
    }

    @Test
    public void emptyShareIsRefused() throws Exception {
        // Tasks are counted before the share so the test can confirm none was added.
        int before = WidgetDb.onDb(() -> AppDatabase.getInstance().getTaskDao().getAllTasks()).size();
        OpenActivities.build(ShareReceiverActivity.class, share(Intent.ACTION_SEND, "", null)).setup();
        WidgetDb.settle();
        assertEquals(context.getString(R.string.error_share_empty), ShadowToast.getTextOfLatestToast());
        assertEquals(before, WidgetDb.onDb(() -> AppDatabase.getInstance().getTaskDao().getAllTasks()).size());
    }

    @Test
    public void noteToSelfTakesTheTextAsTitle() throws Exception {
        // The intent has both text and a subject, and the text, not the subject, must become the
        // task's name.
        OpenActivities.build(NoteToSelfReceiverActivity.class,
                share("com.google.android.gm.action.AUTO_SEND", "Call the dentist", "Note to self")).setup();
        WidgetDb.settle();
        assertNotNull(WidgetDb.findByName("Call the dentist"));
    }
}
