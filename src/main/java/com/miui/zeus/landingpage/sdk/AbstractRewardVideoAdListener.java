/*
 * Lets one class extend AdBase and also implement MMAdRewardVideo's reward video load callbacks.
 */
package com.miui.zeus.landingpage.sdk;

import com.xiaomi.ad.mediation.rewardvideoad.MMAdRewardVideo;

public abstract class AbstractRewardVideoAdListener extends AdBase implements MMAdRewardVideo.RewardVideoAdListener {
}
