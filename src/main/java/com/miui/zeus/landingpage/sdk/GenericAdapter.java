package com.miui.zeus.landingpage.sdk;

/**
 * An ad adapter for one kind of ad object (AdapterRegistry.createTypedAdapter).
 */
public abstract class GenericAdapter<T extends AdObject> extends AdAdapter {
}
