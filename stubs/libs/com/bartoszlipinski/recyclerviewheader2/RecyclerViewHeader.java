// Stand-in for RecyclerViewHeader (only a support-library build is served here, none for
// androidx): a layout laid over the top of a RecyclerView that makes room for itself above the
// first item and scrolls along with it.
package com.bartoszlipinski.recyclerviewheader2;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class RecyclerViewHeader extends RelativeLayout {

    private RecyclerView recyclerView;

    public RecyclerViewHeader(Context context) {
        super(context);
    }

    public RecyclerViewHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecyclerViewHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Attaches this header to the list: the items of the first row are pushed down by the
     * header's height, and the header follows the first row as the list scrolls.
     */
    public void attachTo(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int position = parent.getChildAdapterPosition(view);
                // Only a top offset is given, to the first grid row or the first item; the library
                // also handles horizontal and reversed lists, which here still get the offset on
                // top.
                if (position != RecyclerView.NO_POSITION && position < spanCount(parent)) {
                    outRect.top = getVisibility() == GONE ? 0 : getHeight();
                }
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView parent, int dx, int dy) {
                follow();
            }
        });
    }

    private static int spanCount(RecyclerView parent) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        return layoutManager instanceof GridLayoutManager ? ((GridLayoutManager) layoutManager).getSpanCount() : 1;
    }

    /** Puts the header just above the first item, or out of sight once that item is gone. */
    private void follow() {
        View first = recyclerView.getChildCount() == 0 ? null : recyclerView.getChildAt(0);
        if (first == null || recyclerView.getChildAdapterPosition(first) != 0) {
            setTranslationY(first == null ? 0 : -getBottom());
            return;
        }
        int itemTop = recyclerView.getLayoutManager().getDecoratedTop(first) + (int) first.getTranslationY();
        setTranslationY(recyclerView.getTop() + itemTop - getTop());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (recyclerView != null) {
            recyclerView.invalidateItemDecorations();
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (changedView == this && recyclerView != null) {
            recyclerView.invalidateItemDecorations();
        }
    }
}
