/*
 * Exercises the feed ad views under Robolectric: a FeedAdView bound to an MMFeedAd, the measure
 * and draw paths of RatingStarView, and a FeedAdView4. The FeedAdView4 registers itself with its
 * ad, moves a popup when dragged and removes itself through its close button. Each ad is built
 * from an MMAdConfig whose position id carries the title the views are expected to show.
 */
package com.app.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.miui.zeus.landingpage.sdk.ActivityAnchoredPopup;
import com.miui.zeus.landingpage.sdk.PopupDragListener;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.feedad.MMFeedAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FeedAdViewsTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private static MMFeedAd ad(String title) {
        MMAdConfig config = new MMAdConfig();
        config.adPositionId = title;
        return new MMFeedAd(config);
    }

    /**
     * Searches the view tree depth-first for a TextView whose text equals the given string
     * exactly, and stops at the first match.
     */
    private static boolean showsText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (showsText(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    @Test
    public void feedViewShowsTitleThenStopsAtItsHiddenButtonColour() {
        MMFeedAd feedAd = ad("Ball Blast");
        FeedAdView view = new FeedAdView(activity, 4);
        try {
            // bind is expected to throw part way through. The title is set before the download
            // button's colour is parsed, so the title check below still holds.
            view.bind(feedAd, null, null);
            fail("Color.parseColor(\"\") of the download button throws");
        } catch (RuntimeException expected) {
        }
        assertTrue(showsText(view, "Ball Blast"));
        // registerView comes after the button: nothing is registered
        assertTrue(feedAd.registeredViews.isEmpty());
    }

    @Test
    public void ratingStarTakesItsOwnSizeOnWrapContentAndOutlinesUnselected() {
        RatingStarView star = new RatingStarView(activity);
        // AT_MOST 500 lets the view choose its own size, and the test expects 50 by 50 rather than
        // the 500 limit.
        int wrap = View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.AT_MOST);
        star.measure(wrap, wrap);
        assertEquals(50, star.getMeasuredWidth());
        assertEquals(50, star.getMeasuredHeight());
        // The bitmap matches the measured 50 by 50 size.
        Canvas canvas = new Canvas(Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888));
        star.draw(canvas);
        // With no-choose fill turned off, the paint style follows the selected flag: FILL when
        // selected and STROKE when not. The style is read after each draw because draw is what
        // sets it.
        star.setNoChooseFill(false);
        star.selected = true;
        star.draw(canvas);
        assertEquals(Paint.Style.FILL, star.paint.getStyle());
        star.selected = false;
        star.draw(canvas);
        assertEquals(Paint.Style.STROKE, star.paint.getStyle());
    }

    @Test
    public void floatingFeedViewRegistersItselfMovesItsPopupAndClosesWithItsButton() {
        MMFeedAd feedAd = ad("Ball Blast");
        FrameLayout parent = new FrameLayout(activity);
        FeedAdView4 view = new FeedAdView4(activity);
        parent.addView(view);
        // bindAd is expected to register the view itself for the ad, unlike the FeedAdView path
        // above, which registers nothing.
        view.bindAd(feedAd, null, null);

        assertTrue(feedAd.registeredViews.contains(view));
        ActivityAnchoredPopup popup = new ActivityAnchoredPopup(activity, 0, 0);
        view.setDragListener(new PopupDragListener(popup));
        long now = SystemClock.uptimeMillis();
        // This is the same down-then-move drag as in AdViewsTest: a delta of (60,80) applied to a
        // popup at (0,0).
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 160, 180, 0));
        assertEquals(60, popup.x);
        assertEquals(80, popup.y);
        // The last child is taken to be the close button, and clicking it is expected to detach
        // the view from its parent.
        view.getChildAt(view.getChildCount() - 1).performClick();
        assertEquals(0, parent.getChildCount());
    }
}
