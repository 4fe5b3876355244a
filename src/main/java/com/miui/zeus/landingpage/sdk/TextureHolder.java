/*
 * Computes once, when the class loads, a square ImageSize based on OpenGL's maximum texture size.
 */
package com.miui.zeus.landingpage.sdk;

import android.opengl.GLES10;

import com.nostra13.universalimageloader.core.assist.ImageSize;

public final class TextureHolder {
    public static ImageSize maxTextureSize;

    static {
        int[] maxSize = new int[1];
        GLES10.glGetIntegerv(GLES10.GL_MAX_TEXTURE_SIZE, maxSize, 0);
        // The limit never drops below 2048. If the query leaves 0 in the array, the size is 2048,
        // while a reported limit of 4096 is used as is.
        int size = Math.max(maxSize[0], 2048);
        maxTextureSize = new ImageSize(size, size);
    }
}
