// Stand-in for VectorChildFinder (com.github.devsideal:VectorChildFinder, served only by JitPack, which is not reachable here):
// loads a vector drawable resource into a VectorDrawableCompat whose paths can be found by name,
// and puts it on the given ImageView in place of its drawable.
package com.devs.vectorchildfinder;

import android.content.Context;
import android.widget.ImageView;

public class VectorChildFinder {
    private final VectorDrawableCompat vectorDrawable;

    public VectorChildFinder(Context context, int vectorRes, ImageView imageView) {
        vectorDrawable = VectorDrawableCompat.create(context, vectorRes);
        imageView.setImageDrawable(vectorDrawable);
    }

    // Null when no path has that name.
    public VectorDrawableCompat.VFullPath findPathByName(String pathName) {
        return vectorDrawable.findPath(pathName);
    }
}
