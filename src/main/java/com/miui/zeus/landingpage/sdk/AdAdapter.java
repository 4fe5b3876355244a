package com.miui.zeus.landingpage.sdk;

/**
 * An ad adapter as AdapterRegistry.createAdapter hands it out.
 */
public abstract class AdAdapter extends AdapterBase {
}
