/*
 * Groups sizes into buckets keyed by aspect ratio, each bucket a TreeSet ordered by Size area. add
 * walks the existing ratios and puts a size into the first one whose matches accepts it; if none
 * does, it opens a new bucket under AspectRatio.of for that size. getSizes returns the bucket for
 * a ratio, or null when there is none.
 */
package com.solronix.kamenglib.widget.camera;

import android.support.v4.util.ArrayMap;

import java.util.Iterator;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

public final class SizeMap {
    
    public final ArrayMap<AspectRatio, SortedSet<Size>> ratioMap;

    public SizeMap(){
        ratioMap = new ArrayMap<>();
    }

    private Set<AspectRatio> getRatios() {
        return ratioMap.keySet();
    }

    public final SortedSet<Size> getSizes(AspectRatio ratio) {
        return ratioMap.get(ratio);
    }

    public final boolean add(Size size) {
        Iterator<AspectRatio> iterator = ratioMap.keySet().iterator();

        AspectRatio ratio;
        SortedSet<Size> sizes;
        do {
            if(!iterator.hasNext()) {
                sizes = new TreeSet();
                sizes.add(size);
                ratioMap.put(AspectRatio.of(size.width, size.height), sizes);
                return true;
            }

            ratio = iterator.next();
        } while(!ratio.matches(size));

        sizes = ratioMap.get(ratio);
        // Returns false for a duplicate, so the caller learns whether the bucket grew.
        return sizes.contains(size)?false:sizes.add(size);
    }

    private void removeRatio(AspectRatio ratio){
        ratioMap.remove(ratio);
    }

    private void clear(){
        ratioMap.clear();
    }

    private boolean isEmpty(){
        return ratioMap.isEmpty();
    }
}
