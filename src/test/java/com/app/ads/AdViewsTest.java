/*
 * Checks under Robolectric that a drag on a DraggableLayout moves the ActivityAnchoredPopup
 * holding it. The layout is wired to the popup's drag listener, shown at the top-left of the
 * activity's window, then fed a synthetic down-and-move touch pair.
 */
package com.app.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;

import com.miui.zeus.landingpage.sdk.ActivityAnchoredPopup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdViewsTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Builds a single-pointer event that uses the current uptime as both its down time and its
     * event time, with meta state 0.
     */
    private static MotionEvent touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, x, y, 0);
    }

    /**
     * Down at (100,100), then a move to (160,180), giving a delta of (60,80). The move must be
     * reported as handled, so the view has to consume it.
     */
    private static void drag(android.view.View view) {
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 100));
        assertTrue(view.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 160, 180)));
    }

    @Test
    public void dragMovesTheAnchoredPopup() {
        ActivityAnchoredPopup popup = new ActivityAnchoredPopup(activity, 0, 0);
        DraggableLayout layout = new DraggableLayout(activity);
        layout.setDragListener(popup.dragListener);
        popup.setContentView(layout);
        popup.showAtLocation(activity.getWindow().getDecorView(), Gravity.TOP | Gravity.LEFT, 0, 0);
        drag(layout);
        // The popup was shown at (0,0), so its new position equals the drag delta: 160-100 and
        // 180-100.
        assertEquals(60, popup.x);
        assertEquals(80, popup.y);
        assertTrue(popup.isShowing());
    }
}
