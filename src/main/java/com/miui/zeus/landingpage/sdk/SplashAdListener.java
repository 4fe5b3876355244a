/*
 * Base for CSJ splash listeners, combining AdBase with the ByteDance splash callback interface.
 */
package com.miui.zeus.landingpage.sdk;

import com.bytedance.sdk.openadsdk.TTAdNative;

public abstract class SplashAdListener extends AdBase implements TTAdNative.CSJSplashAdListener {
}
