package com.miui.zeus.landingpage.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.android.gs.mi.AdCallback;
import com.app.ads.AdBannerView;
import com.app.ads.AppRatingAdView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * The self-run ads. Every key of their JSON is a hidden string, "" here: all fields read the same entry, so a config
 * either names nothing to open (the views report an error) or is stopped by the installed-package checks.
 */
@RunWith(RobolectricTestRunner.class)
public class LandingPageManagerTest {
    @Rule
    public TemporaryFolder gsDir = new TemporaryFolder();

    private Activity activity;
    private FrameLayout container;
    private final List<Integer> codes = new ArrayList<>();
    private final AdCallback callback = new AdCallback() {
        @Override
        public void result(int code) {
            codes.add(code);
        }
    };

    @Before
    public void setUp() {
        System.setProperty("gs.dir", gsDir.getRoot().getPath());
        LandingPageManager.instance = null;
        PopupAdWindow.current = null;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        container = new FrameLayout(activity);
        activity.setContentView(container);
    }

    @After
    public void tearDown() {
        System.clearProperty("gs.dir");
    }

    /** Stores the config that the Gs stand-in serves for the hidden key "" (file ".json"). */
    private void config(String text) throws Exception {
        Files.write(new File(gsDir.getRoot(), ".json").toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    /** The banner as the program asks for it. */
    private void showBanner(String text) throws Exception {
        config(text);
        SdkUtils.loadAd(activity, container, callback);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void bannerWithoutLinkIsAddedAndReportsTheError() throws Exception {
        showBanner("{}");

        LandingPageManager manager = LandingPageManager.getInstance();
        assertEquals(1, container.getChildCount());
        assertTrue(container.getChildAt(0) instanceof AdBannerView);
        assertEquals(0, ((AdBannerView) container.getChildAt(0)).getChildCount());
        assertSame(container.getChildAt(0), manager.bannerView);
        assertEquals(List.of(3), codes);
        // Only shows, closes and clicks are uploaded
        assertFalse(new File(gsDir.getRoot(), "udata.jsonl").exists());
    }

    @Test
    public void bannerConfigNamingAnAppOrBadJsonEndsInError() throws Exception {
        // A named package is the installed check's and the store's at once; either check then decodes its hidden
        // message with an empty key, which throws: the callback gets the error (3), which is not uploaded.
        showBanner("{\"\":\"" + activity.getPackageName() + "\"}");
        showBanner("{\"\":\"com.example.missing\"}");
        showBanner("not json");

        assertEquals(0, container.getChildCount());
        assertEquals(List.of(3, 3, 3), codes);
        assertFalse(new File(gsDir.getRoot(), "udata.jsonl").exists());
    }

    @Test
    public void popupReportsTheErrorAndCannotShowWithoutWindowService() throws Exception {
        LandingPageManager manager = LandingPageManager.getInstance();
        config("{}");
        manager.fetchConfig(activity, "", new LandingPageCallback(manager, callback, activity));
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(manager.pendingView instanceof AppRatingAdView);
        // getSystemService("") is null: show() fails before the popup opens, an error after the view's own
        assertFalse(PopupAdWindow.current.isShowing());
        assertEquals(List.of(3, 3), codes);
    }

    @Test
    public void bannerWithLinkShowsOpensItAndCloses() throws Exception {
        final List<String> events = new ArrayList<>();
        AdBannerView banner = new AdBannerView(activity);
        container.addView(banner);
        banner.bindAd(new JSONObject("{\"\":\"https://example.com/game\"}"), new AdEventListener() {
            public void onAdShow() { events.add("show"); }
            public void onAdError(String msg) { events.add("error"); }
            public void onAdClick() { events.add("click"); }
            public void onAdClose() { events.add("close"); }
        });
        assertEquals("https://example.com/game", ((TextView) banner.getChildAt(1)).getText().toString());

        banner.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(Uri.parse("https://example.com/game"), started.getData());

        banner.getChildAt(2).performClick();
        assertEquals(List.of("show", "click", "close"), events);
    }
}
