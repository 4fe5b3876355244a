package com.miui.zeus.landingpage.sdk;

/**
 * Base of the ad adapters that AdapterRegistry creates by class, through their (Context, String appId) constructor.
 */
public abstract class AdapterBase {
}
