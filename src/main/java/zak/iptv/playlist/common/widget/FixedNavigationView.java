/*
 * NavigationView whose state restore first gives the saved menu bundle the class loader of the
 * view's Context class, then runs the normal restore.
 */
package zak.iptv.playlist.common.widget;

import android.content.Context;
import android.os.Parcelable;
import android.support.design.widget.NavigationView;
import android.util.AttributeSet;

public class FixedNavigationView extends NavigationView {

    public FixedNavigationView(Context context) {
        super(context);
    }

    public FixedNavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FixedNavigationView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected final void onRestoreInstanceState(Parcelable state) {
        // A null state skips the class loader step and goes straight to the superclass.
        if (state != null) {
            NavigationView.SavedState ss = (NavigationView.SavedState) state;
            // let the saved menu bundle unmarshal classes from the app's class loader
            if (ss.menuState != null) {
                ss.menuState.setClassLoader(getContext().getClass().getClassLoader());
            }
        }

        // Must come after setClassLoader so the superclass reads menuState with that loader.
        super.onRestoreInstanceState(state);
    }
}
