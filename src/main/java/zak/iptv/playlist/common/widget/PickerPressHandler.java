/*
 * Drives the pressed highlight of a NumberPicker's two arrow areas through runnables posted on the
 * picker itself. scheduleTap and schedulePress each call reset first, then record a state and an
 * arrow code for run to act on. State 1 waits for the tap timeout and then holds the highlight;
 * state 2 flashes it on and off once. The pressed flags and the lowerButtonTop and
 * upperButtonBottom bounds live on the picker and are shared with it.
 */
package zak.iptv.playlist.common.widget;

import android.view.ViewConfiguration;

final class PickerPressHandler implements Runnable {

	private final int upArrow;

	private final int downArrow;

	private int state;

	private int arrow;

	final NumberPicker picker;

	PickerPressHandler(NumberPicker picker) {
		this.picker = picker;
		upArrow = 1;
		downArrow = 2;
	}

	/**
	 * Cancels any pending run, clears both pressed flags and repaints only the strip whose flag
	 * was set.
	 */
	public final void reset() {
		state = 0;
		arrow = 0;
		picker.removeCallbacks(this);
		if (picker.lowerButtonPressed) {
			picker.lowerButtonPressed = false;
			picker.invalidate(0, picker.lowerButtonTop, picker.getRight(), picker.getBottom());
		}
		if (picker.upperButtonPressed) {
			picker.upperButtonPressed = false;
			picker.invalidate(0, 0, picker.getRight(), picker.upperButtonBottom);
		}
	}

	public final void scheduleTap(int arrow) {
		reset();
		state = 1;
		this.arrow = arrow;
		picker.postDelayed(this, ViewConfiguration.getTapTimeout());
	}

	public final void schedulePress(int arrow) {
		reset();
		state = 2;
		this.arrow = arrow;
		picker.post(this);
	}

	@Override
	public final void run() {
		switch (state) {
			case 1:
				switch (arrow) {
					case 1:
						picker.lowerButtonPressed = true;
						picker.invalidate(0, picker.lowerButtonTop, picker.getRight(), picker.getBottom());
						break;
					case 2:
						picker.upperButtonPressed = true;
						picker.invalidate(0, 0, picker.getRight(), picker.upperButtonBottom);
						break;
					default:
						break;
				}
				break;
			case 2:
				switch (arrow) {
					case 1: {
						// The first pass sets the flag and reposts itself; the second pass clears
						// it without reposting, which ends the flash.
						if (!picker.lowerButtonPressed) {
							picker.postDelayed(this, ViewConfiguration.getPressedStateDuration());
						}
						picker.lowerButtonPressed = !picker.lowerButtonPressed;
						picker.invalidate(0, picker.lowerButtonTop, picker.getRight(), picker.getBottom());
						break;
					}
					case 2: {
						if (!picker.upperButtonPressed) {
							picker.postDelayed(this, ViewConfiguration.getPressedStateDuration());
						}
						picker.upperButtonPressed = !picker.upperButtonPressed;
						picker.invalidate(0, 0, picker.getRight(), picker.upperButtonBottom);
						break;
					}
					default:
						break;
				}
				break;
			default:
				break;
		}
	}
}
