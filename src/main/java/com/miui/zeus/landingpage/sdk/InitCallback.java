/*
 * Receives whether init succeeded and whether its data came from the network.
 */
package com.miui.zeus.landingpage.sdk;

public interface InitCallback {
    void init(boolean isSuccess, boolean isFromNet);
}
