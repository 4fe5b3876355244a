/*
 * Abstract type that joins AdBase with the TTAdNative reward-video listener and declares no
 * members of its own.
 */
package com.miui.zeus.landingpage.sdk;

import com.bytedance.sdk.openadsdk.TTAdNative;

public abstract class RewardVideoAdBase extends AdBase implements TTAdNative.RewardVideoAdListener {
}
