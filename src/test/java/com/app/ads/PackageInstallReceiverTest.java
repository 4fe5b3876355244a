/*
 * Checks the install-reporting path of PackageInstallReceiver against the pending-event queue of
 * the AdController instance. Both maps are cleared before and after the test so no other test sees
 * leftover entries. The receiver is registered, the target package is installed and its broadcast
 * sent, and the main looper is then advanced to just before the timeout and exactly at it.
 */
package com.app.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;

import com.miui.zeus.landingpage.sdk.AdController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class PackageInstallReceiverTest {

    // The receiver's action and data scheme are hidden ("" here), so the system's package-added broadcast never reaches
    // it; the install is reported (event 10, queued for upload) by the timeout check, which also unregisters it.
    @Test
    public void installIsReportedByTheTimeoutCheck() {
        Application app = RuntimeEnvironment.getApplication();
        AdController controller = AdController.Holder.INSTANCE;
        controller.pendingEvents.clear();
        controller.pendingIds.clear();
        // The 5000 here is the timeout that the looper is idled against below.
        PackageInstallReceiver.register(app, "evt", "url", "com.target.game", "track", "src", 5000, 0, true);
        assertEquals(1, registered(app));

        PackageInfo info = new PackageInfo();
        info.packageName = "com.target.game";
        shadowOf(app.getPackageManager()).installPackage(info);
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.target.game")));
        // 4999 ms is one short of the timeout, so nothing has been queued yet and the receiver is
        // still registered.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4999));
        assertTrue(controller.pendingEvents.isEmpty());
        assertEquals(1, registered(app));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        // The queued key is the event, source and url arguments joined together with the event
        // code 10.
        assertEquals(Set.of("evtsrcurl10"), controller.pendingEvents.keySet());
        assertEquals(0, registered(app));
        controller.pendingEvents.clear();
        controller.pendingIds.clear();
    }

    /**
     * Counts only PackageInstallReceiver registrations whose filter has the empty action, so
     * unrelated receivers are ignored.
     */
    private static long registered(Application app) {
        return shadowOf(app).getRegisteredReceivers().stream()
                .filter(w -> w.broadcastReceiver instanceof PackageInstallReceiver && w.intentFilter.hasAction("")).count();
    }
}
