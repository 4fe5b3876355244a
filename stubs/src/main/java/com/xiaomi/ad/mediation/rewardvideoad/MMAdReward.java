// Stand-in for the Xiaomi MiMo mediation ad SDK: MMAdReward, the reward handed out when a rewarded video is watched.
package com.xiaomi.ad.mediation.rewardvideoad;

public class MMAdReward {
}
