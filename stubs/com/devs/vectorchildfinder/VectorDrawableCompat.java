/*
 * Stand-in for VectorChildFinder's VectorDrawableCompat (see VectorChildFinder.java): only the
 * path handle the callers use. Setting a path's fill colour recolours the drawable; this stand-in
 * does so by tinting it, which equals a path fill for a vector of a single path.
 */
package com.devs.vectorchildfinder;

import android.graphics.drawable.Drawable;

public final class VectorDrawableCompat {
    private VectorDrawableCompat() {
    }

    public static class VFullPath {
        private final Drawable drawable;
        private final int index;
        boolean singlePath;
        private int fillColor;

        VFullPath(Drawable drawable, int index) {
            this.drawable = drawable;
            this.index = index;
        }

        public int getFillColor() {
            return fillColor;
        }

        public void setFillColor(int fillColor) {
            this.fillColor = fillColor;
            if (singlePath) {
                drawable.setTint(fillColor);
            } else {
                android.util.Log.w("VectorChildFinder", "path " + index + " of several: fill kept");
            }
        }
    }
}
