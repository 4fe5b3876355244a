package com.miui.zeus.landingpage.sdk;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A simple change for FilterInputStream to skip fully
 */

public class SkipFullyInputStream extends FilterInputStream {

    public SkipFullyInputStream(InputStream in) {
        super(in);
    }

    @Override
    public long skip(long n) throws IOException {
        long skipped = 0;
        while (skipped < n) {
            long skipStep = in.skip(n - skipped);
            if (skipStep == 0) {
                // Stream reaches end, simulate read one byte
                if (read() < 0) {
                    break;
                }
                skipStep = 1;

            }
            skipped += skipStep;
        }
        return skipped;
    }
}
