/*
 * Immutable width-and-height pair that sorts by area, so sorted sets of sizes run from the
 * smallest pixel count to the largest. Equality and hashing use both dimensions, and toString
 * prints, for example, 1920x1080.
 */
package com.solronix.kamenglib.widget.camera;

import android.support.annotation.NonNull;

public final class Size implements Comparable<Size> {

    public final int width;

    public final int height;

    public Size(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public int compareTo(@NonNull Size another) {
        // Area difference: 1280x720 against 1920x1080 gives 921600 - 2073600, which is negative,
        // so the smaller area sorts first.
        return width * height - another.width * another.height;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        } else if (this == obj) {
            return true;
        } else if (obj instanceof Size) {
            Size another = (Size) obj;
            return width == another.width && height == another.height;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // The two 16-bit halves of width are swapped before the XOR with height, so 1x2 hashes to
        // 65538 and 2x1 to 131073.
        return height ^ ((width << (Integer.SIZE / 2)) | (width >>> (Integer.SIZE / 2)));
    }

    @Override
    public String toString() {
        return width + "x" + height;
    }

    private int getWidth() {
        return width;
    }

    private int getHeight() {
        return height;
    }

    private int compareArea(@NonNull Size another) {
        return width * height - another.width * another.height;
    }
}
