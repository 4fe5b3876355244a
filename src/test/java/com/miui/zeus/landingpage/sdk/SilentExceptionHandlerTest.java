package com.miui.zeus.landingpage.sdk;

import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SilentExceptionHandlerTest {

    // AdLoader.init posts LooperWorker on the main looper; here a looper thread of its own plays the main thread,
    // since Robolectric's test thread cannot run a nested loop.
    @Test
    public void loopKeepsRunningAfterAThrow() throws Exception {
        final CountDownLatch after = new CountDownLatch(1);
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                Looper.prepare();
                // All three are queued before the loop starts: once the throw is caught, Robolectric refuses posts
                // from other threads to this queue.
                Handler handler = new Handler(Looper.myLooper());
                handler.post(new LooperWorker(new SilentExceptionHandler()));
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        throw new IllegalStateException("boom");
                    }
                });
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        after.countDown();
                    }
                });
                Looper.loop();
            }
        });
        thread.setDaemon(true);
        thread.start();
        assertTrue(after.await(30, TimeUnit.SECONDS));
        assertTrue(thread.isAlive());
    }
}
