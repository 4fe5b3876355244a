// Stand-in for the ByteDance (CSJ/Pangle) ad SDK: AdSlot, an ad request (code id, count, sizes).
package com.bytedance.sdk.openadsdk;

public class AdSlot {
    final String codeId;
    final int adCount;
    final float expressViewWidth;
    final float expressViewHeight;
    final int imageWidth;
    final int imageHeight;

    AdSlot(Builder builder) {
        codeId = builder.codeId;
        adCount = builder.adCount;
        expressViewWidth = builder.expressViewWidth;
        expressViewHeight = builder.expressViewHeight;
        imageWidth = builder.imageWidth;
        imageHeight = builder.imageHeight;
    }

    public String getCodeId() {
        return codeId;
    }

    public static class Builder {
        private String codeId;
        private int adCount = 1;
        private float expressViewWidth;
        private float expressViewHeight;
        private int imageWidth;
        private int imageHeight;

        public Builder setCodeId(String codeId) {
            this.codeId = codeId;
            return this;
        }

        /**
         * Deep-link support, like the orientation and user id below, is dropped in this stub,
         * while the SDK's AdSlot keeps these settings for the ad request.
         */
        public Builder setSupportDeepLink(boolean support) {
            return this;
        }

        public Builder setAdCount(int adCount) {
            this.adCount = adCount;
            return this;
        }

        public Builder setExpressViewAcceptedSize(float width, float height) {
            expressViewWidth = width;
            expressViewHeight = height;
            return this;
        }

        public Builder setImageAcceptedSize(int width, int height) {
            imageWidth = width;
            imageHeight = height;
            return this;
        }

        public Builder setOrientation(int orientation) {
            return this;
        }

        public Builder setUserID(String userId) {
            return this;
        }

        public AdSlot build() {
            return new AdSlot(this);
        }
    }
}
