/*
 * Reduces width and height by their greatest common divisor, using Euclid's loop, so equal ratios
 * compare and hash equal.
 */
package com.solronix.kamenglib.widget.camera;

/**
 * A width:height ratio in lowest terms; SizeMap groups sizes by it.
 */
public final class AspectRatio {

    public final int x;
    public final int y;

    private AspectRatio(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public static AspectRatio of(int x, int y) {
        int a = x, b = y;
        while (b != 0) {
            int t = a % b;
            a = b;
            b = t;
        }
        // E.g. 1920 and 1080 give a divisor of 120 and so 16:9. When both are zero the loop leaves
        // a at 0, and the pair is kept as given.
        return a == 0 ? new AspectRatio(x, y) : new AspectRatio(x / a, y / a);
    }

    public boolean matches(Size size) {
        // Cross-multiplied, with no division; e.g. 1280x720 matches 16:9.
        return size.width * y == size.height * x;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof AspectRatio && ((AspectRatio) o).x == x && ((AspectRatio) o).y == y;
    }

    @Override
    public int hashCode() {
        return 31 * x + y;
    }
}
