/*
 * Runnable that applies the stored selectionStart–selectionEnd range to the picker's inputText;
 * set both fields before it runs.
 */
package zak.iptv.playlist.common.widget;

final class PickerSelectionUpdater implements Runnable {

	final NumberPicker picker;

	int selectionStart;

	int selectionEnd;

	PickerSelectionUpdater(NumberPicker picker) {
		this.picker = picker;
	}

	@Override
	public final void run() {
		picker.inputText.setSelection(selectionStart, selectionEnd);
	}
}
