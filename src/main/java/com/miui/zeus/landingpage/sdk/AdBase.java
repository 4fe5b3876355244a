package com.miui.zeus.landingpage.sdk;

/**
 * Base type that carries an ad identifier string for subclasses such as the full-screen listener.
 */
public class AdBase {

    public String adId;

}
