/*
 * Steps the picker by one in the direction given by increment, then posts itself again after
 * longPressUpdateInterval. It keeps repeating until removed from the picker's queue.
 */
package zak.iptv.playlist.common.widget;

final class RepeatRunnable implements Runnable {
    boolean increment;
    final NumberPicker picker;

    RepeatRunnable(NumberPicker nPicker) {
        this.picker = nPicker;
    }

    @Override
    public final void run() {
        picker.changeValueByOne(this.increment);
        picker.postDelayed(this, picker.longPressUpdateInterval);
    }
}
