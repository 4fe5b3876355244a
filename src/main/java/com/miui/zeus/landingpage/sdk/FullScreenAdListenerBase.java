/*
 * Abstract full-screen interstitial listener that also carries the adId field inherited from
 * AdBase.
 */
package com.miui.zeus.landingpage.sdk;

import com.xiaomi.ad.mediation.fullscreeninterstitial.MMAdFullScreenInterstitial;

public abstract class FullScreenAdListenerBase extends AdBase implements MMAdFullScreenInterstitial.FullScreenInterstitialAdListener{

}
