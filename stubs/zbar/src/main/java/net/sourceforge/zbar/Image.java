/*
 * Stand-in written for this project for zbar's Image (the real zbar decodes in native code that
 * cannot load here): holds a camera frame for ImageScanner, which decodes it with ZXing.
 */
package net.sourceforge.zbar;

public class Image {
    byte[] mData;
    int mWidth;
    int mHeight;

    public void setData(byte[] data) {
        mData = data;
    }

    public void setSize(int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    /**
     * The callers give "Y800"; it and the camera's NV21 frames start with the width*height luminance
     * plane, the only part that is read.
     */
    public void setFormat(String format) {
    }
}
