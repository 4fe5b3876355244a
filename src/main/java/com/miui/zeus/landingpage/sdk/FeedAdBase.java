/*
 * Abstract type joining AdBase with the MMAdFeed feed-ad listener callbacks.
 */
package com.miui.zeus.landingpage.sdk;

import com.xiaomi.ad.mediation.feedad.MMAdFeed;

public abstract class FeedAdBase extends AdBase implements MMAdFeed.FeedAdListener {
}
