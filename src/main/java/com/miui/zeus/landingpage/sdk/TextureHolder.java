package com.miui.zeus.landingpage.sdk;

import android.opengl.GLES10;

public final class TextureHolder {
    public static ImageTarget allocator;

    static {
        int[] maxSize = new int[1];
        GLES10.glGetIntegerv(GLES10.GL_MAX_TEXTURE_SIZE, maxSize, 0);
        int size = Math.max(maxSize[0], 2048);
        allocator = new ImageTarget(size, size);
    }
}
