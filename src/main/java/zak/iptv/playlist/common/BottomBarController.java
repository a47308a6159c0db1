/*
 * Drives a message panel in PagerActivity: a line of text plus up to two buttons, which takes the
 * pager's place while it is shown. Callers set the click listeners first, because a button with no
 * listener is disabled and setMessage then keeps it hidden even when asked to show it. setMessage
 * fills in the text and sets which buttons are visible. expand and collapse swap the panel and the
 * pager.
 */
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
     * Starts false, so the panel is treated as hidden when the controller is built;
     * setMessageShown compares against this value.
     */
    private boolean messageShown;
    final PagerActivity activity;

    BottomBarController(PagerActivity activity) {
        messageShown = false;
        this.activity = activity;
        // The text and buttons are looked up inside the panel, so the layout must nest
        // message_text, message_buttons and both buttons under message_panel.
        container = activity.findViewById(ViewIds.message_panel);
        titleView = (TextView)container.findViewById(ViewIds.message_text);
        buttonBar = container.findViewById(ViewIds.message_buttons);
        positiveButton = (Button)buttonBar.findViewById(ViewIds.positive_button);
        negativeButton = (Button)buttonBar.findViewById(ViewIds.negative_button);
    }


    private static void setButtonListener(Button button, View.OnClickListener listener) {
        button.setOnClickListener(listener);
        // Passing null clears the listener and disables the button, and applyButtonState then
        // hides it.
        button.setEnabled(listener != null);
    }

    /**
     * True makes the message panel VISIBLE and hides the pager. Nothing happens when the value is
     * unchanged, so the options menu is only invalidated on a real change.
     */
    private void setMessageShown(boolean shown) {
        if(messageShown != shown) {
            messageShown = shown;
            activity.setPagerVisible(!shown);
            container.setVisibility(shown ? View.VISIBLE : View.GONE);
            activity.supportInvalidateOptionsMenu();
        }
    }

    private static boolean applyButtonState(Button button, boolean requested) {
        // For example, a request of true on a button whose listener was set to null gives false,
        // so that button is GONE.
        boolean shown = requested && button.isEnabled();
        button.setVisibility(shown ? View.VISIBLE : View.GONE);
        return shown;
    }

    public final void expand() {
        setMessageShown(true);
    }


    public final void setPositiveListener(View.OnClickListener listener) {
        setButtonListener(positiveButton, listener);
    }

    public final void setMessage(CharSequence message, boolean showPositive, boolean showNegative) {
        titleView.setText(message);
        boolean positiveShown = applyButtonState(positiveButton, showPositive);
        boolean negativeShown = applyButtonState(negativeButton, showNegative);
        // The whole button row collapses when neither button is shown, leaving only the text.
        buttonBar.setVisibility(positiveShown || negativeShown ? View.VISIBLE : View.GONE);
    }

    public final void collapse() {
        setMessageShown(false);
    }

    public final void setNegativeListener(View.OnClickListener listener) {
        setButtonListener(negativeButton, listener);
    }
}
