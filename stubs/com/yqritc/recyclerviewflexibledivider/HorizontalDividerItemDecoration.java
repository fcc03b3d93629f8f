// Stand-in for recyclerview-flexibledivider (com.yqritc.recyclerviewflexibledivider):
// HorizontalDividerItemDecoration, a line of one colour and size below each row of a vertical list.
// Its Builder offers the obfuscated names the app calls: d(int) = size (px), a(int) = color,
// b() = showLastDivider, c() = build.
package com.yqritc.recyclerviewflexibledivider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class HorizontalDividerItemDecoration extends RecyclerView.ItemDecoration {
    private final Paint paint = new Paint();
    private final int size;
    private final boolean showLastDivider;

    HorizontalDividerItemDecoration(Builder builder) {
        paint.setColor(builder.color);
        size = builder.size;
        showLastDivider = builder.showLastDivider;
    }

    private boolean hasDivider(RecyclerView parent, View child) {
        int position = parent.getChildAdapterPosition(child);
        int count = parent.getAdapter() == null ? 0 : parent.getAdapter().getItemCount();
        return position != RecyclerView.NO_POSITION && (showLastDivider || position < count - 1);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0, hasDivider(parent, view) ? size : 0);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (!hasDivider(parent, child)) continue;
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            int top = child.getBottom() + params.bottomMargin + Math.round(child.getTranslationY());
            c.drawRect(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), top + size, paint);
        }
    }

    public static class Builder {
        /**
         * With no colour set, the divider here is plain black; the library instead draws the
         * theme's list divider drawable by default.
         */
        private int color = Color.BLACK;
        private int size = 2;
        private boolean showLastDivider;

        public Builder(Context context) {
        }

        /** size: the divider's height in px. */
        public Builder d(int size) {
            this.size = size;
            return this;
        }

        /** color. */
        public Builder a(int color) {
            this.color = color;
            return this;
        }

        /** showLastDivider. */
        public Builder b() {
            showLastDivider = true;
            return this;
        }

        /** build. */
        public HorizontalDividerItemDecoration c() {
            return new HorizontalDividerItemDecoration(this);
        }
    }
}
