/*
 * Orders notice holders newest first by comparing their times in descending order. Equal times
 * compare as zero, so the stable Collections.sort keeps their input order.
 */
package com.solronix.kamenglib.bridge;

import com.solronix.kamenglib.entity.span.SpanHolder;

import java.util.Comparator;

final class NoticeComparator implements Comparator<SpanHolder> {

    private final NoticeLoader loader;

    NoticeComparator(NoticeLoader loader) {
        this.loader = loader;
    }

    @Override
    public int compare(SpanHolder lhs, SpanHolder rhs) {
        if (lhs.getTime() > rhs.getTime()) {
            return -1;
        } else if (lhs.getTime() == rhs.getTime()) {
            return 0;
        } else {
            return 1;
        }
    }
}
