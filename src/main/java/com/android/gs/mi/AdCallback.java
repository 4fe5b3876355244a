package com.android.gs.mi;

import android.os.SystemClock;

public abstract class AdCallback {
    public static final int BANNER_TO_INTERSTIAL = 15;
    public static final int CLICK = 4; // 点击
    public static final int CLOSE = 2; // 关闭
    public static final int COMPLETE = 5; // 完成
    public static final int DOWNLOAD = 14; // 下载
    public static final int ERROR = 3; // 错误
    public static final int INSTALL = 10; // 安装结果
    public static final int IS_ONLY_SHOW = 12;
    public static final int LOGIN = 16; // 登录
    public static final int OPEN = 1;
    public static final int PRELOAD_CLICK = 1004;
    public static final int PRELOAD_CLOSE = 1005; // 预加载关闭
    public static final int PRELOAD_ERROR = 1002; // 预加载失败
    public static final int PRELOAD_SHOW = 1003; // 预加载展示
    public static final int PRELOAD_SUCCESS = 1001; // 预加载成功
    public static final int REPEAT_CLICK = 13; // 连续点击
    public static final int REPEAT_OR_NOINSTALL = 11;
    public static final int REWARD = 6; // 激励
    public static final int REWARD_FAIL = 8; // 激励失败
    public static final int SHIELD = 7;
    public static final int SHOW_OTHER_AD = 8888;  // 给予其他广告显示
    public static final int TIMEOUT = 9; // 超时
    public static final int UNDEFINED = 0; // 未定义
    private final long mStartTime;
    public String mErrorCode;

    public AdCallback() {
        this.mStartTime = SystemClock.elapsedRealtime();
        this.mErrorCode = "";
    }


    public boolean isAllowShowOtherAd(long j) {
        return SystemClock.elapsedRealtime() - this.mStartTime < j;
    }

    abstract public void result(int i);
}
