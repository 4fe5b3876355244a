package com.miui.zeus.landingpage.sdk;

/**
 * An ad that a typed adapter (GenericAdapter) loads.
 */
public interface AdObject {
}
