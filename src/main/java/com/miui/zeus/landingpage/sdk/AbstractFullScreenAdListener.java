/*
 * Lets one class extend AdBase and also implement TTAdNative's full-screen video callbacks.
 */
package com.miui.zeus.landingpage.sdk;

import com.bytedance.sdk.openadsdk.TTAdNative;

public abstract class AbstractFullScreenAdListener extends AdBase implements TTAdNative.FullScreenVideoAdListener {
}
