/*
 * Holds an int value within minValue..maxValue and shows it in a vertical stack of a minus button,
 * a numeric EditText and a plus button. Every change goes through setValue, which wraps or clamps
 * the number and then rewrites the text field through formatNumber, so the field shows the stored
 * value or its displayed-value label. The buttons step the value by one on click, and on long
 * press they post one shared RepeatRunnable that is removed when the touch ends. Typed text passes
 * through a NumberPickerKeyListener filter and is mapped back to a value by getSelectedPos. The
 * bound setters keep minValue no greater than maxValue and re-run setValue, so the current value
 * follows a changed range.
 */
package zak.iptv.playlist.common.widget;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.accessibility.AccessibilityNodeProvider;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import zak.iptv.playlist.common.ViewIds;

/**
 * A number between a minimum and a maximum, shown in a text field between a lower (-1) and an
 * upper (+1) arrow button; holding an arrow repeats it.
 */
public class NumberPicker extends LinearLayout {
    static final char[] DIGIT_CHARACTERS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9'};

    final EditText inputText;
    String[] displayedValues;
    int minValue;
    int maxValue;
    int value;
    boolean wrapSelectorWheel;
    long longPressUpdateInterval = 300;
    boolean lowerButtonPressed;
    boolean upperButtonPressed;
    int lowerButtonTop;
    int upperButtonBottom;
    int topDividerTop;
    int bottomDividerBottom;
    int dividerHeight;

    private final Button decrementButton;
    private final Button incrementButton;
    private final RepeatRunnable repeater = new RepeatRunnable(this);
    /**
     * A single updater is reused for every selection request, so postSetSelectionCommand
     * overwrites its range rather than queueing a new one.
     */
    private final PickerSelectionUpdater selectionUpdater = new PickerSelectionUpdater(this);
    private AccessibilityNodeProvider accessibilityProvider;

    public NumberPicker(Context context) {
        this(context, null);
    }

    public NumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Children are added in the order minus, field, plus, so with vertical orientation the
        // decrement button sits on top.
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        decrementButton = arrow(context, "\u2212", false);
        inputText = new EditText(context);
        inputText.setId(ViewIds.numberPickerInput);
        inputText.setGravity(Gravity.CENTER);
        inputText.setInputType(InputType.TYPE_CLASS_NUMBER);
        inputText.setFilters(new InputFilter[] {new NumberPickerKeyListener(this)});
        inputText.setOnFocusChangeListener(new EditFocusListener(this));
        inputText.setMinEms(3);
        incrementButton = arrow(context, "+", true);
        addView(decrementButton);
        addView(inputText);
        addView(incrementButton);
        // minValue, maxValue and value all start at 0, so without displayed values the field first
        // reads "0".
        updateInputTextView();
    }

    private Button arrow(Context context, String label, final boolean increment) {
        Button button = new Button(context);
        button.setText(label);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Focus is dropped before stepping, so editing in the field ends before the
                // button's change is applied.
                inputText.clearFocus();
                changeValueByOne(increment);
            }
        });
        button.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Both buttons share one repeater; its direction is set here each time, just
                // before it is posted.
                repeater.increment = increment;
                post(repeater);
                return true;
            }
        });
        button.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The touch listener only watches for the press ending; returning false leaves
                // click and long-click handling to the button.
                if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    removeCallbacks(repeater);
                }
                return false;
            }
        });
        return button;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Read after super.onLayout, so these hold the children's edges from the layout pass that
        // just ran.
        upperButtonBottom = decrementButton.getBottom();
        topDividerTop = inputText.getTop();
        bottomDividerBottom = inputText.getBottom();
        lowerButtonTop = incrementButton.getTop();
    }

    @Override
    public AccessibilityNodeProvider getAccessibilityNodeProvider() {
        // Created on first request and kept, so accessibility services always get the same
        // provider instance.
        if (accessibilityProvider == null) {
            accessibilityProvider = new NumberPickerAccessibilityProvider(this);
        }
        return accessibilityProvider;
    }

    public int getValue() {
        return value;
    }

    /**
     * Values outside the bounds wrap when the wheel wraps, and are clamped otherwise.
     */
    public void setValue(int newValue) {
        if (wrapSelectorWheel) {
            // With wrapping, out-of-range values come back in from the other end: with bounds
            // 1..10, 0 becomes 10 and 11 becomes 1.
            newValue = getWrappedSelectorIndex(newValue);
        } else {
            // Without wrapping, values are clamped: with bounds 0..5, 7 becomes 5 and -2 becomes
            // 0.
            newValue = Math.max(minValue, Math.min(maxValue, newValue));
        }
        value = newValue;
        updateInputTextView();
    }

    public int getMinValue() {
        return minValue;
    }

    public void setMinValue(int minValue) {
        this.minValue = minValue;
        // Raising the minimum above the maximum drags the maximum up with it, so the range never
        // inverts; setValue then pulls the current value into the new range.
        if (maxValue < minValue) {
            maxValue = minValue;
        }
        setValue(value);
    }

    public int getMaxValue() {
        return maxValue;
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
        // The mirror of setMinValue: lowering the maximum below the minimum drags the minimum
        // down.
        if (minValue > maxValue) {
            minValue = maxValue;
        }
        setValue(value);
    }

    public boolean getWrapSelectorWheel() {
        return wrapSelectorWheel;
    }

    public void setWrapSelectorWheel(boolean wrapSelectorWheel) {
        this.wrapSelectorWheel = wrapSelectorWheel;
    }

    int getWrappedSelectorIndex(int index) {
        int span = maxValue - minValue + 1;
        // Offsets from minValue are reduced modulo the range size, and span is added before the
        // second modulo because Java's % keeps the sign of a negative operand. With bounds 1..10
        // and index 0: span 10, (0-1)%10 is -1, (-1+10)%10 is 9, result 1+9 = 10.
        return minValue + (((index - minValue) % span) + span) % span;
    }

    String formatNumber(int number) {
        // Displayed values are indexed from minValue: with minValue 5, the value 5 shows
        // displayedValues[0].
        return displayedValues == null ? Integer.toString(number) : displayedValues[number - minValue];
    }

    /**
     * The value that a text stands for: a displayed value, or a number; minValue when neither.
     */
    int getSelectedPos(String text) {
        if (displayedValues != null) {
            for (int i = 0; i < displayedValues.length; i++) {
                // Labels are matched ignoring case: with displayed values {"Low", "High"} and
                // minValue 5, the text "high" gives 6.
                if (displayedValues[i].equalsIgnoreCase(text)) {
                    return minValue + i;
                }
            }
        }
        try {
            // A number that parses is returned as it is, even when out of range; setValue clamps
            // or wraps it afterwards.
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return minValue;
        }
    }

    void postSetSelectionCommand(int selectionStart, int selectionEnd) {
        // The range is stored before posting, so the updater reads it when it runs later on the
        // view's message queue.
        selectionUpdater.selectionStart = selectionStart;
        selectionUpdater.selectionEnd = selectionEnd;
        post(selectionUpdater);
    }

    /**
     * Takes the typed text as the value once the field loses focus.
     */
    void validateInputTextView(View view) {
        String text = String.valueOf(((EditText) view).getText());
        if (text.length() == 0) {
            // An empty field is not read as a number; the current value is written back to it
            // instead.
            updateInputTextView();
        } else {
            setValue(getSelectedPos(text));
        }
    }

    void changeValueByOne(boolean increment) {
        // At the maximum without wrapping, a +1 step is clamped back to the maximum and the value
        // is unchanged.
        setValue(value + (increment ? 1 : -1));
    }

    private void updateInputTextView() {
        inputText.setText(formatNumber(value));
    }
}
