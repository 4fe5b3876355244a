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
        final Handler[] handler = new Handler[1];
        final CountDownLatch ready = new CountDownLatch(1);
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                Looper.prepare();
                handler[0] = new Handler(Looper.myLooper());
                ready.countDown();
                Looper.loop();
            }
        });
        thread.setDaemon(true);
        thread.start();
        ready.await(5, TimeUnit.SECONDS);
        handler[0].post(new LooperWorker(new SilentExceptionHandler()));
        handler[0].post(new Runnable() {
            @Override
            public void run() {
                throw new IllegalStateException("boom");
            }
        });
        handler[0].post(new Runnable() {
            @Override
            public void run() {
                after.countDown();
            }
        });
        assertTrue(after.await(5, TimeUnit.SECONDS));
        assertTrue(thread.isAlive());
    }
}
