// Stand-in for the ByteDance (CSJ/Pangle) ad SDK: TTAdManager, which hands out the ad loaders.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManager {
    TTAdManager() {
    }

    public TTAdNative createAdNative(Context context) {
        return new TTAdNative(context);
    }
}
