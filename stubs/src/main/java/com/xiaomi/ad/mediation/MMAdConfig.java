// Stand-in for the Xiaomi MiMo mediation ad SDK: MMAdConfig, an ad request. The loaders put the position id of the request in adPositionId.
package com.xiaomi.ad.mediation;

import android.app.Activity;
import android.view.ViewGroup;

public class MMAdConfig {
    public String adPositionId;
    public boolean supportDeeplink;
    public int imageWidth;
    public int imageHeight;
    public int viewWidth;
    public int viewHeight;
    public int adCount = 1;
    public int rewardCount;
    public String rewardName;
    public String userId;
    public boolean videoEnableUserControl;
    private Activity activity;
    private ViewGroup templateContainer;

    public void setInsertActivity(Activity activity) {
        this.activity = activity;
    }

    public void setFeedActivity(Activity activity) {
        this.activity = activity;
    }

    public void setRewardVideoActivity(Activity activity) {
        this.activity = activity;
    }

    public void setTemplateContainer(ViewGroup container) {
        templateContainer = container;
    }
}
