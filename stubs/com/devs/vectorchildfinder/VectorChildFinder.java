/*
 * Stand-in for VectorChildFinder (com.github.devsideal:VectorChildFinder, published only on a
 * registry not reachable here). Called members only: the constructor puts a fresh copy of the
 * vector drawable into the ImageView, and findPathByName finds a named <path> in the vector's XML
 * (null when there is none), whose fill colour can then be set.
 */
package com.devs.vectorchildfinder;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;

import org.xmlpull.v1.XmlPullParser;

public class VectorChildFinder {
    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    private final Context context;
    private final int vectorRes;
    private final Drawable drawable;
    private int pathCount;

    public VectorChildFinder(Context context, @DrawableRes int vectorRes, ImageView imageView) {
        this.context = context;
        this.vectorRes = vectorRes;
        this.drawable = ContextCompat.getDrawable(context, vectorRes).mutate();
        imageView.setImageDrawable(drawable);
    }

    public VectorDrawableCompat.VFullPath findPathByName(String pathName) {
        VectorDrawableCompat.VFullPath found = null;
        pathCount = 0;
        try (XmlResourceParser parser = context.getResources().getXml(vectorRes)) {
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && "path".equals(parser.getName())) {
                    pathCount++;
                    if (found == null && pathName.equals(parser.getAttributeValue(ANDROID_NS, "name"))) {
                        found = new VectorDrawableCompat.VFullPath(drawable, pathCount);
                    }
                }
            }
        } catch (Exception e) {
            return null;
        }
        if (found != null) found.singlePath = pathCount == 1;
        return found;
    }
}
