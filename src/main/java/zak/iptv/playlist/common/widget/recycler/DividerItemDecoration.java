/*
 * Item decoration that reserves space after each child and paints the theme's listDivider drawable
 * into it: below each row when vertical, to the right of each item otherwise. getItemOffsets
 * reserves the gap and onDraw fills it, so both depend on the drawable's intrinsic size.
 */
package zak.iptv.playlist.common.widget.recycler;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

public final class DividerItemDecoration extends RecyclerView.ItemDecoration
{

    /**
     * Theme attribute read to obtain the divider drawable.
     */
    private static final int[] ATTRS = new int[] {
            android.R.attr.listDivider
    };

    private int orientation;

    private Drawable divider;

    /**
     * Default divider will be used
     */
    public DividerItemDecoration(final Context context)
    {
        final TypedArray styledAttributes;
        styledAttributes = context.obtainStyledAttributes(ATTRS);
        divider = styledAttributes.getDrawable(0);
        // The TypedArray must be recycled after reading; the drawable has already been taken out
        // of it.
        styledAttributes.recycle();

        // orientation is private and assigned only here.
        orientation = LinearLayout.VERTICAL;
    }

	@Override
	public final void onDraw (final Canvas canvas, final RecyclerView parent) {
		final int left;
        final int top;
		int right;
		int bottom;
        final int childCount;
        if (orientation == LinearLayout.VERTICAL)
        {
            int dividerTop;

            left = parent.getPaddingLeft();
            right = parent.getWidth() - parent.getPaddingRight();
            childCount = parent.getChildCount();
            for (int i = 0; i < childCount; ++i) {
                final View child;
                child = parent.getChildAt(i);
                final RecyclerView.LayoutParams params;
                params = (RecyclerView.LayoutParams) child.getLayoutParams();
                // The divider starts just below the child's bottom margin and follows its
                // translationY, so it moves with item animations. For example, bottom 200, margin
                // 4 and translation 10 put the divider's top at 214, and it extends down by the
                // drawable's intrinsic height.
                dividerTop = child.getBottom() + params.bottomMargin + Math.round(ViewCompat.getTranslationY(child));
                bottom = dividerTop + divider.getIntrinsicHeight();
                divider.setBounds(left, dividerTop, right, bottom);
                divider.draw(canvas);
            }
        } else {
            int dividerLeft;

            top = parent.getPaddingTop();
            bottom = parent.getHeight() - parent.getPaddingBottom();
            childCount = parent.getChildCount();
            for (int i = 0; i < childCount; ++i) {
                final View child;
                child = parent.getChildAt(i);
                final RecyclerView.LayoutParams params;
                params = (RecyclerView.LayoutParams) child.getLayoutParams();
                // Same placement along x: the divider starts after the right margin and is shifted
                // by translationX.
                dividerLeft = child.getRight() + params.rightMargin + Math.round(ViewCompat.getTranslationX(child));
                right = dividerLeft + divider.getIntrinsicHeight();
                divider.setBounds(dividerLeft, top, right, bottom);
                divider.draw(canvas);
            }
        }
	}
	@Override
	public final void getItemOffsets (final Rect outRect, final View view, final RecyclerView parent, final RecyclerView.State state) {
		if (orientation == LinearLayout.VERTICAL) {
			// Every item, including the last, gets a gap of the divider's intrinsic size after it.
			outRect.set(0, 0, 0, divider.getIntrinsicHeight());
		} else {
			outRect.set(0, 0, divider.getIntrinsicWidth(), 0);
		}
	}
}
