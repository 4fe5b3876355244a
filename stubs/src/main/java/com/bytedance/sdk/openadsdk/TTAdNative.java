// Stand-in for the ByteDance (CSJ/Pangle) ad SDK: TTAdNative, the ad loader. Each load answers on the main looper with one ad built from the
// AdSlot, or with the error code that the system property ad.stub.error gives.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class TTAdNative {
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());

    TTAdNative(Context context) {
        this.context = context;
    }

    public interface CSJSplashAdListener {
        void onSplashLoadSuccess();

        void onSplashLoadFail(CSJAdError error);

        void onSplashRenderSuccess(CSJSplashAd ad);

        void onSplashRenderFail(CSJSplashAd ad, CSJAdError error);
    }

    public interface SplashAdListener {
        void onError(int code, String message);

        void onSplashAdLoad(TTSplashAd ad);
    }

    public interface NativeExpressAdListener {
        void onError(int code, String message);

        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    public interface FullScreenVideoAdListener {
        void onError(int code, String message);

        void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad);

        void onFullScreenVideoCached();

        void onFullScreenVideoCached(TTFullScreenVideoAd ad);
    }

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();

        void onRewardVideoCached(TTRewardVideoAd ad);
    }

    /**
     * The timeout is ignored here, and the answer comes on a later main-looper turn with no
     * request made; the SDK loads the ad over the network within that timeout.
     */
    public void loadSplashAd(final AdSlot slot, final CSJSplashAdListener listener, int timeout) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                final Integer error = Integer.getInteger("ad.stub.error");
                if (error != null) {
                    listener.onSplashLoadFail(new CSJAdError() {
                        @Override
                        public int getCode() {
                            return error;
                        }

                        @Override
                        public String getMsg() {
                            return "ad.stub.error";
                        }
                    });
                    return;
                }
                listener.onSplashLoadSuccess();
                listener.onSplashRenderSuccess(new CSJSplashAd(slot));
            }
        });
    }

    public void loadSplashAd(final AdSlot slot, final SplashAdListener listener, int timeout) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Integer error = Integer.getInteger("ad.stub.error");
                if (error != null) {
                    listener.onError(error, "ad.stub.error");
                    return;
                }
                listener.onSplashAdLoad(new TTSplashAd(context, slot));
            }
        });
    }

    public void loadNativeExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpressAd(slot, listener);
    }

    public void loadBannerExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpressAd(slot, listener);
    }

    /**
     * Only one ad is returned here whatever the slot's ad count, while the SDK can return up to
     * that many express ads.
     */
    private void loadExpressAd(final AdSlot slot, final NativeExpressAdListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Integer error = Integer.getInteger("ad.stub.error");
                if (error != null) {
                    listener.onError(error, "ad.stub.error");
                    return;
                }
                List<TTNativeExpressAd> ads = new ArrayList<>();
                ads.add(new TTNativeExpressAd(context, slot));
                listener.onNativeExpressAdLoad(ads);
            }
        });
    }

    public void loadFullScreenVideoAd(final AdSlot slot, final FullScreenVideoAdListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Integer error = Integer.getInteger("ad.stub.error");
                if (error != null) {
                    listener.onError(error, "ad.stub.error");
                    return;
                }
                TTFullScreenVideoAd ad = new TTFullScreenVideoAd(slot);
                listener.onFullScreenVideoAdLoad(ad);
                listener.onFullScreenVideoCached();
                listener.onFullScreenVideoCached(ad);
            }
        });
    }

    public void loadRewardVideoAd(final AdSlot slot, final RewardVideoAdListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Integer error = Integer.getInteger("ad.stub.error");
                if (error != null) {
                    listener.onError(error, "ad.stub.error");
                    return;
                }
                TTRewardVideoAd ad = new TTRewardVideoAd(slot);
                listener.onRewardVideoAdLoad(ad);
                listener.onRewardVideoCached();
                listener.onRewardVideoCached(ad);
            }
        });
    }
}
