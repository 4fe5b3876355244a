// Stand-in for the ByteDance (CSJ/Pangle) ad SDK: CSJAdError, the error of a splash load.
package com.bytedance.sdk.openadsdk;

public interface CSJAdError {
    int getCode();

    String getMsg();
}
