/*
 * Plain mutable holder passed to onTemplateAdLoaded; both fields stay null until they are set.
 */
package com.miui.zeus.landingpage.sdk;

import android.view.ViewGroup;

import com.xiaomi.ad.mediation.template.MMTemplateAd;

import java.util.List;

/**
 * 一次模板广告加载的结果：承载广告的容器和加载到的广告
 */
public class TemplateAdLoadResult {
    public ViewGroup container;
    public List<MMTemplateAd> ads;
}
