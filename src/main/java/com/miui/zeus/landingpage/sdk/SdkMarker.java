/*
 * Empty interface that declares no members for implementers to provide.
 */
package com.miui.zeus.landingpage.sdk;

public interface SdkMarker {
}
