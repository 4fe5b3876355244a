/*
 * Holds a certificate check's result code and validity flag, both fixed at construction. The
 * one-argument form always records the result as invalid.
 */
package com.miui.zeus.landingpage.sdk;

import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CertResult {

    public final int resultCode;
    public final boolean valid;

    public CertResult(int resultCode) {
        this.resultCode = resultCode;
        valid = false;
        Collections.emptyList();
    }

    /**
     * certList must not be null, because copying it into an ArrayList would throw
     * NullPointerException.
     */
    public CertResult(int resultCode, boolean valid, List<X509Certificate> certList) {
        this.resultCode = resultCode;
        this.valid = valid;
        new ArrayList<>(certList);
    }
}
