/*
 * Runnable that performs a long click on the picker when run, so a long press can be posted for
 * later.
 */
package zak.iptv.playlist.common.widget;

final class LongPressRunnable implements Runnable {
    final NumberPicker picker;

    LongPressRunnable(NumberPicker nPicker) {
        this.picker = nPicker;
    }

    @Override
    public final void run() {
        picker.performLongClick();
    }
}
