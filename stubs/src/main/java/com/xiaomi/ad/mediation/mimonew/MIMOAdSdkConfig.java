// Stand-in for the Xiaomi MiMo mediation ad SDK: MIMOAdSdkConfig, the settings given to MiMoNewSdk.init (the stand-in needs none of them).
package com.xiaomi.ad.mediation.mimonew;

public class MIMOAdSdkConfig {
    public static class Builder {
        public Builder setDebug(boolean debug) {
            return this;
        }

        public MIMOAdSdkConfig build() {
            return new MIMOAdSdkConfig();
        }
    }
}
