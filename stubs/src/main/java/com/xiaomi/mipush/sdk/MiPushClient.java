// Stand-in for the Xiaomi push service's client: MiPushClient. registerPush records the registration it was given
// (the app's package, the app id and the app key) in registrations and logs it; no push service is reached.
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class MiPushClient {
    public static final List<String[]> registrations = new ArrayList<>();

    public static synchronized void registerPush(Context context, String appId, String appKey) {
        registrations.add(new String[]{context.getPackageName(), appId, appKey});
        Log.i("MiPushClient", "registerPush " + context.getPackageName() + " " + appId + " " + appKey);
    }
}
