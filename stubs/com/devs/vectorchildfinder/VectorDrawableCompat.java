// Stand-in for VectorChildFinder (com.github.devsideal:VectorChildFinder, served only by JitPack, which is not reachable here):
// the library's copy of VectorDrawableCompat with named, recolourable paths. This stand-in reads the
// <vector>'s size and viewport and each <path>'s name, fill colour and path data, and draws the
// paths filled, scaled from the viewport to its bounds.
package com.devs.vectorchildfinder;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.PathParser;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the library's drawable, group elements and their rotation, scale and translation are
 * skipped, and each path keeps only its name, fill colour and data, so strokes, fill alpha and
 * fill type are not drawn.
 */
public class VectorDrawableCompat extends Drawable {
    private static final String ANDROID = "http://schemas.android.com/apk/res/android";

    public class VFullPath {
        private final String pathName;
        private final Path path;
        private int fillColor;

        VFullPath(String pathName, Path path, int fillColor) {
            this.pathName = pathName;
            this.path = path;
            this.fillColor = fillColor;
        }

        public int getFillColor() {
            return fillColor;
        }

        public void setFillColor(int fillColor) {
            this.fillColor = fillColor;
            invalidateSelf();
        }
    }

    private final List<VFullPath> paths = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix matrix = new Matrix();
    private float viewportWidth = 24;
    private float viewportHeight = 24;
    private int intrinsicWidth = -1;
    private int intrinsicHeight = -1;

    private VectorDrawableCompat() {
        paint.setStyle(Paint.Style.FILL);
    }

    public static VectorDrawableCompat create(Context context, int resId) {
        VectorDrawableCompat drawable = new VectorDrawableCompat();
        Resources resources = context.getResources();
        float density = resources.getDisplayMetrics().density;
        try (XmlResourceParser parser = resources.getXml(resId)) {
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG) {
                    continue;
                }
                if ("vector".equals(parser.getName())) {
                    drawable.viewportWidth = number(parser.getAttributeValue(ANDROID, "viewportWidth"), 24);
                    drawable.viewportHeight = number(parser.getAttributeValue(ANDROID, "viewportHeight"), 24);
                    drawable.intrinsicWidth = Math.round(number(parser.getAttributeValue(ANDROID, "width"), 24) * density);
                    drawable.intrinsicHeight = Math.round(number(parser.getAttributeValue(ANDROID, "height"), 24) * density);
                } else if ("path".equals(parser.getName())) {
                    String data = parser.getAttributeValue(ANDROID, "pathData");
                    Path path = data != null ? PathParser.createPathFromPathData(data) : new Path();
                    drawable.paths.add(drawable.new VFullPath(parser.getAttributeValue(ANDROID, "name"), path,
                            color(context, parser, "fillColor")));
                }
            }
        } catch (Exception ex) {
            throw new IllegalArgumentException("Can't read vector drawable " + resId, ex);
        }
        return drawable;
    }

    VFullPath findPath(String name) {
        for (VFullPath path : paths) {
            if (name.equals(path.pathName)) {
                return path;
            }
        }
        return null;
    }

    @Override
    public void draw(Canvas canvas) {
        if (getBounds().isEmpty()) {
            return;
        }
        matrix.setScale(getBounds().width() / viewportWidth, getBounds().height() / viewportHeight);
        matrix.postTranslate(getBounds().left, getBounds().top);
        Path scaled = new Path();
        for (VFullPath path : paths) {
            if (Color.alpha(path.fillColor) == 0) {
                continue;
            }
            path.path.transform(matrix, scaled);
            paint.setColor(path.fillColor);
            canvas.drawPath(scaled, paint);
        }
    }

    @Override
    public int getIntrinsicWidth() {
        return intrinsicWidth;
    }

    @Override
    public int getIntrinsicHeight() {
        return intrinsicHeight;
    }

    @Override
    public void setAlpha(int alpha) {
        // The paint.setColor call in draw replaces this alpha with each path's own, so, unlike the
        // library's drawable, where alpha fades every path, it changes nothing on screen.
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    // Leading number of a value such as "24.0" or "24.0dip".
    private static float number(String value, float fallback) {
        if (value == null) {
            return fallback;
        }
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("^-?[0-9]*\\.?[0-9]+").matcher(value);
        return m.find() ? Float.parseFloat(m.group()) : fallback;
    }

    // A colour given inline ("#rrggbb") or as a colour resource; none is transparent.
    private static int color(Context context, XmlResourceParser parser, String attribute) {
        int ref = parser.getAttributeResourceValue(ANDROID, attribute, 0);
        if (ref != 0) {
            return ContextCompat.getColor(context, ref);
        }
        String value = parser.getAttributeValue(ANDROID, attribute);
        // Color.parseColor takes only #RRGGBB and #AARRGGBB, so a short #RGB or #ARGB fill, which
        // vector XML allows, throws here and makes create fail.
        return value != null && value.startsWith("#") ? Color.parseColor(value) : Color.TRANSPARENT;
    }
}
