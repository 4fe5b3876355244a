// Stand-in for the Xiaomi MiMo mediation ad SDK: MMAdError, the error of a load or a show.
package com.xiaomi.ad.mediation;

public class MMAdError {
    public int errorCode;
    public String errorMessage;

    public MMAdError(int errorCode) {
        this.errorCode = errorCode;
        this.errorMessage = "";
    }
}
