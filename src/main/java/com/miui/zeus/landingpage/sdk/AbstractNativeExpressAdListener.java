/*
 * Lets one class extend AdBase and also implement TTAdNative's native express callbacks.
 */
package com.miui.zeus.landingpage.sdk;

import com.bytedance.sdk.openadsdk.TTAdNative;

public abstract class AbstractNativeExpressAdListener extends AdBase implements TTAdNative.NativeExpressAdListener {
}
