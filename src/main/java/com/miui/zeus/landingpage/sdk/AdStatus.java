/*
 * Volatile makes each write visible to readers on other threads, such as SDK callback threads and
 * the main thread. The setters are plain stores that never check the previous value.
 */
package com.miui.zeus.landingpage.sdk;

/**
 * 各类广告是否正在加载或展示（加载开始时置位，关闭或失败时清除）
 */
public class AdStatus {
    public volatile boolean insertLoaded;
    public volatile boolean rewardLoaded;
    public volatile boolean splashLoaded;

    public boolean isInsertLoaded() {
        return insertLoaded;
    }

    public void setInsertLoaded(boolean loaded) {
        insertLoaded = loaded;
    }

    public boolean isRewardLoaded() {
        return rewardLoaded;
    }

    public void setRewardLoaded(boolean loaded) {
        rewardLoaded = loaded;
    }

    public boolean isSplashLoaded() {
        return splashLoaded;
    }

    public void setSplashLoaded(boolean loaded) {
        splashLoaded = loaded;
    }
}
