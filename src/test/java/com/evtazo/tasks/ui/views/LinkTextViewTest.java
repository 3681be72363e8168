/*
 * Lays a LinkTextView out at a fixed size, finds the pixel position inside the link's text, and
 * sends a down and an up there, expecting the listener to receive the whole URL. Native graphics
 * mode gives the layout real text measurements, which that position depends on.
 */
package com.evtazo.tasks.ui.views;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.text.Layout;
import android.util.Patterns;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** Links found in a note are handed to the listener when tapped. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LinkTextViewTest {
    @Test
    public void tappedLinkGoesToListener() {
        LinkTextView view = new LinkTextView(RuntimeEnvironment.getApplication());
        String text = "see https://example.com/a now";
        view.setText(text);
        view.linkify(Patterns.WEB_URL);
        String[] opened = new String[1];
        view.setOnLinkClickListener((tv, url) -> {
            opened[0] = url;
            return true;
        });
        view.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.AT_MOST));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        Layout layout = view.getLayout();
        float x = layout.getPrimaryHorizontal(text.indexOf("example")) + view.getTotalPaddingLeft();
        float y = (layout.getLineTop(0) + layout.getLineBottom(0)) / 2f + view.getTotalPaddingTop();
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up comes 50ms after the down at the same point, making a short tap.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        assertEquals("https://example.com/a", opened[0]);
    }
}
