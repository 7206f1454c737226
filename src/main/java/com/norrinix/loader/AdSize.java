/*
 * Describes an ad slot by a width and height pair, with two predefined banner sizes; values are
 * set once in the constructor and only read afterward through the getters.
 */
package com.norrinix.loader;

/**
 * 广告位的尺寸类, 一般位预定义尺寸
 */
public class AdSize {
    /**
     * 320dpx50dp
     */
    public static final AdSize BANNER_320_50 = new AdSize(320, 50);
    /**
     * 300dpx250dp
     */
    public static final AdSize BANNER_300_250 = new AdSize(300, 250);

    private int mWidth;
    private int mHeight;

    public AdSize(int width, int height) {
        this.mWidth = width;
        this.mHeight = height;
    }

    /**
     * Two sizes match when both width and height are equal; a null argument yields false rather
     * than throwing.
     */
    public boolean equals(AdSize size) {
        if (size == null) {
            return false;
        }
        return (this.mWidth == size.getWidth() && this.mHeight == size.getHeight());
    }

    public final int getHeight() {
        return mHeight;
    }

    public final int getWidth() {
        return mWidth;
    }

    @Override
    public String toString() {
        return "AdSize{" +
                "mWidth=" + mWidth +
                ", mHeight=" + mHeight +
                '}';
    }
}
