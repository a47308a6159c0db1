package zak.iptv.playlist.common;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public final class BottomBarController {

    private View buttonBar;
    private View container;
    private TextView titleView;
    private Button positiveButton;
    private Button negativeButton;
    /**
     * True while the message panel is shown and the pager is hidden. expand() sets it and
     * collapse() clears it.
     */
    private boolean collapsed;
    final PagerActivity activity;

    private BottomBarController(PagerActivity pageractivity) {
        collapsed = false;
        activity = pageractivity;
        container = pageractivity.findViewById(ViewIds.message_panel);
        titleView = (TextView)container.findViewById(ViewIds.message_text);
        buttonBar = container.findViewById(ViewIds.message_buttons);
        positiveButton = (Button)buttonBar.findViewById(ViewIds.positive_button);
        negativeButton = (Button)buttonBar.findViewById(ViewIds.negative_button);
    }

    BottomBarController(PagerActivity pageractivity, byte unused) {
        this(pageractivity);
    }


    /**
     * A null listener disables the button, and applyButtonState hides disabled buttons. A button
     * therefore needs a listener before it can appear.
     */
    private static void setButtonListener(Button button, android.view.View.OnClickListener onclicklistener) {
        button.setOnClickListener(onclicklistener);
        boolean flag;
        if(onclicklistener != null)
            flag = true;
        else
            flag = false;
        button.setEnabled(flag);
    }

    /**
     * The flag reads inverted: true makes the message panel VISIBLE and hides the pager. Nothing
     * happens when the value is unchanged, so the options menu is only invalidated on a real
     * change.
     */
    private void setCollapsed(boolean flag) {
        if(collapsed != flag) {
            collapsed = flag;
            activity.setPagerVisible(flag ^ true);
            View view = container;
            byte byte0;
            if(flag)
                byte0 = 0;
            else
                byte0 = 8;
            view.setVisibility(byte0);
            activity.supportInvalidateOptionsMenu();
        }
    }

    /**
     * Shows the button only if it was requested and is enabled, and returns whether it ended up
     * visible.
     */
    private static boolean applyButtonState(Button button, boolean flag) {
        boolean flag1;
        if(flag && button.isEnabled())
            flag1 = true;
        else
            flag1 = false;
        button.setVisibility(flag1 ? 0 : 8);
        return flag1;
    }

    public final void expand() {
        setCollapsed(true);
    }


    public final void setPositiveListener(android.view.View.OnClickListener onclicklistener) {
        setButtonListener(positiveButton, onclicklistener);
    }

    public final void setMessage(CharSequence charsequence, boolean flag, boolean flag1) {
        titleView.setText(charsequence);
        boolean flag2 = applyButtonState(positiveButton, flag);
        boolean flag3 = applyButtonState(negativeButton, flag1);
        View view = buttonBar;
        int i;
        // The whole bar is GONE when neither button shows, for example after setMessage(text,
        // false, false).
        if(flag2 || flag3)
            i = 0;
        else
            i = 8;
        view.setVisibility(i);
    }

    public final void collapse() {
        setCollapsed(false);
    }

    public final void setNegativeListener(android.view.View.OnClickListener onclicklistener) {
        setButtonListener(negativeButton, onclicklistener);
    }
}
