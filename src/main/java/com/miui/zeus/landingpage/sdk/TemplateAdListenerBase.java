/*
 * Base for template-ad listeners: subclasses receive either the loaded result or the mediation
 * error.
 */
package com.miui.zeus.landingpage.sdk;

import com.xiaomi.ad.mediation.MMAdError;

public abstract class TemplateAdListenerBase extends AdBase {

    public abstract void onTemplateAdLoaded(TemplateAdLoadResult result);

    public abstract void onTemplateAdLoadError(MMAdError error);
}
