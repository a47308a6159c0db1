/*
 * Exposes the picker to accessibility services as a host node with up to three virtual children.
 * Id 3 is the previous value above the top divider, id 2 is the input text between the dividers,
 * and id 1 is the next value below the bottom divider. Node creation, text search and actions all
 * dispatch on these ids; other ids go to the base provider. hoveredVirtualId records which node
 * holds accessibility focus, and it decides which focus action each node offers and which focus
 * requests are accepted.
 */
package zak.iptv.playlist.common.widget;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.accessibility.AccessibilityNodeProvider;
import android.widget.Button;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class NumberPickerAccessibilityProvider extends AccessibilityNodeProvider {
    final NumberPicker picker;
    /**
     * Scratch array for the picker's on-screen position, reused by every node build.
     */
    private final int[] tmpLocation = new int[2];
    /**
     * Scratch rectangle reused by every node build. It is first filled with parent-relative
     * bounds, then shifted by the picker's screen position to give screen bounds.
     */
    private final Rect tmpRect = new Rect();
    /**
     * Integer.MIN_VALUE means no node is hovered. ACTION_ACCESSIBILITY_FOCUS stores a node's id
     * here and ACTION_CLEAR_ACCESSIBILITY_FOCUS resets it, so at most one node is hovered at a time.
     */
    private int hoveredVirtualId = Integer.MIN_VALUE;

    NumberPickerAccessibilityProvider(NumberPicker nPicker) {
        this.picker = nPicker;
    }

    @Override
    public final AccessibilityNodeInfo createAccessibilityNodeInfo(int virtualViewId) {
        AccessibilityNodeInfo result = null;
        AccessibilityNodeInfo info;
        String text;
        int left;
        int top;
        int right;
        int bottom;
        // -1 is the host view id, so this branch describes the picker itself.
        if (virtualViewId == -1) {
            // The host node covers the whole picker.
            left = picker.getScrollX();
            top = picker.getScrollY();
            // Width and height are added to the scroll offset, so the bounds follow the scrolled
            // content origin rather than the view's own left and top.
            right = picker.getScrollX() + (picker.getRight() - picker.getLeft());
            bottom = picker.getScrollY() + (picker.getBottom() - picker.getTop());
            info = AccessibilityNodeInfo.obtain();
            info.setClassName(NumberPicker.class.getName());
            info.setPackageName(picker.getContext().getPackageName());
            info.setSource(picker);
            Rect rect = tmpRect;
            rect.set(left, top, right, bottom);
            info.setBoundsInParent(rect);
            int[] location = tmpLocation;
            picker.getLocationOnScreen(location);
            rect.offset(location[0], location[1]);
            info.setBoundsInScreen(rect);
            // Children are added top to bottom: 3, then 2, then 1. Node 3 is listed only when a
            // previous value exists and node 1 only when a next value exists; the input node is
            // always present.
            if (canIncrement()) {
                info.addChild(picker, 3);
            }
            info.addChild(picker, 2);
            if (canDecrement()) {
                info.addChild(picker, 1);
            }
            info.setParent((View) picker.getParentForAccessibility());
            info.setEnabled(picker.isEnabled());
            info.setScrollable(true);
            // Exactly one of the two accessibility focus actions is offered, depending on whether
            // this node is the hovered one. Every node uses the same pairing.
            if (hoveredVirtualId != -1) {
                info.addAction(AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS);
            }
            if (hoveredVirtualId == -1) {
                info.addAction(AccessibilityNodeInfo.ACTION_CLEAR_ACCESSIBILITY_FOCUS);
            }
            if (picker.isEnabled()) {
                // These scroll conditions match the checks in performAction. Near the top of the
                // range, for example with value == max and no wrapping, forward scrolling is
                // neither offered nor accepted.
                if (picker.getWrapSelectorWheel() || picker.getValue() < picker.getMaxValue()) {
                    info.addAction(AccessibilityNodeInfo.ACTION_SCROLL_FORWARD);
                }
                if (picker.getWrapSelectorWheel() || picker.getValue() > picker.getMinValue()) {
                    info.addAction(AccessibilityNodeInfo.ACTION_SCROLL_BACKWARD);
                }
            }
            result = info;
        } else if (virtualViewId == 1) {
            text = getNextValue();
            left = picker.getScrollX();
            // Node 1 spans from the bottom divider's upper edge to the bottom of the view. With
            // bottomDividerBottom 200, dividerHeight 2 and height 300, it covers 198 to 300.
            top = picker.bottomDividerBottom - picker.dividerHeight;
            right = picker.getScrollX() + (picker.getRight() - picker.getLeft());
            bottom = picker.getScrollY() + (picker.getBottom() - picker.getTop());
            result = createButtonNode(1, text, left, top, right, bottom);
        } else if (virtualViewId == 2) {
            left = picker.getScrollX();
            // The input node lies between the dividers. With topDividerTop 100,
            // bottomDividerBottom 200 and dividerHeight 2, it covers 102 to 198.
            top = picker.topDividerTop + picker.dividerHeight;
            right = (picker.getRight() - picker.getLeft()) + picker.getScrollX();
            bottom = picker.bottomDividerBottom - picker.dividerHeight;
            // Starts from the text field's own node, so it carries the field's text and actions,
            // then is re-sourced as virtual child 2 of the picker.
            info = picker.inputText.createAccessibilityNodeInfo();
            info.setSource(picker, 2);
            if (hoveredVirtualId != 2) {
                info.addAction(AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS);
            }
            if (hoveredVirtualId == 2) {
                info.addAction(AccessibilityNodeInfo.ACTION_CLEAR_ACCESSIBILITY_FOCUS);
            }
            Rect rect = tmpRect;
            rect.set(left, top, right, bottom);
            info.setBoundsInParent(rect);
            int[] location = tmpLocation;
            picker.getLocationOnScreen(location);
            rect.offset(location[0], location[1]);
            info.setBoundsInScreen(rect);
            result = info;
        } else if (virtualViewId == 3) {
            text = getPreviousValue();
            left = picker.getScrollX();
            top = picker.getScrollY();
            right = (picker.getRight() - picker.getLeft()) + picker.getScrollX();
            // Node 3 runs from the top of the view to the top divider's lower edge; with the
            // numbers above, that is 0 to 102.
            bottom = picker.topDividerTop + picker.dividerHeight;
            result = createButtonNode(3, text, left, top, right, bottom);
        } else {
            result = super.createAccessibilityNodeInfo(virtualViewId);
        }
        return result;
    }

    @Override
    public final List findAccessibilityNodeInfosByText(String searched, int virtualViewId) {
        List list;
        // An empty or null search returns an empty list without checking any node.
        if (TextUtils.isEmpty(searched)) {
            list = Collections.emptyList();
        } else {
            // Matching is a case-insensitive substring test, so searching "1" finds a next value
            // of "12".
            String searchedLowerCase = searched.toLowerCase();
            list = new ArrayList();
            // A search on the host covers all three children in the same top-to-bottom order used
            // for the host's child list.
            if (virtualViewId == -1) {
                collectMatchingNodes(searchedLowerCase, 3, list);
                collectMatchingNodes(searchedLowerCase, 2, list);
                collectMatchingNodes(searchedLowerCase, 1, list);
            } else if (virtualViewId == 1 || virtualViewId == 2 || virtualViewId == 3) {
                collectMatchingNodes(searchedLowerCase, virtualViewId, list);
            } else {
                list = super.findAccessibilityNodeInfosByText(searched, virtualViewId);
            }
        }
        return list;
    }

    @Override
    public final boolean performAction(int virtualViewId, int action, Bundle arguments) {
        boolean result = false;
        switch (virtualViewId) {
            case -1:
                switch (action) {
                    // Host accessibility focus is recorded under id -1 and then applied to the
                    // picker view itself. A repeated request returns false because the state does
                    // not change.
                    case AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS:
                        if (hoveredVirtualId != virtualViewId) {
                            hoveredVirtualId = virtualViewId;
                            picker.performAccessibilityAction(AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS, null);
                            result = true;
                        }
                        break;
                    case AccessibilityNodeInfo.ACTION_CLEAR_ACCESSIBILITY_FOCUS:
                        if (hoveredVirtualId == virtualViewId) {
                            hoveredVirtualId = Integer.MIN_VALUE;
                            picker.performAccessibilityAction(AccessibilityNodeInfo.ACTION_CLEAR_ACCESSIBILITY_FOCUS, null);
                            result = true;
                        }
                        break;
                    case AccessibilityNodeInfo.ACTION_SCROLL_FORWARD:
                        // Rechecked here because an action can arrive from node info built before
                        // the value reached a limit.
                        if (picker.isEnabled() && (picker.getWrapSelectorWheel() || picker.getValue() < picker.getMaxValue())) {
                            picker.changeValueByOne(true);
                            result = true;
                        }
                        break;
                    case AccessibilityNodeInfo.ACTION_SCROLL_BACKWARD:
                        if (picker.isEnabled() && (picker.getWrapSelectorWheel() || picker.getValue() > picker.getMinValue())) {
                            picker.changeValueByOne(false);
                            result = true;
                        }
                        break;
                    default:
                        result = super.performAction(virtualViewId, action, arguments);
                        break;
                }
                break;
            case 1:
                if (action == AccessibilityNodeInfo.ACTION_CLICK) {
                    if (picker.isEnabled()) {
                        // Clicking node 1 passes true to changeValueByOne.
                        picker.changeValueByOne(true);
                        sendEventForVirtualView(virtualViewId, AccessibilityEvent.TYPE_VIEW_CLICKED);
                        result = true;
                    }
                } else if (action == AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS) {
                    // Focus on node 1 sends its focused event and redraws only the strip below the
                    // bottom divider, the area this node covers.
                    if (hoveredVirtualId != virtualViewId) {
                        hoveredVirtualId = virtualViewId;
                        sendEventForVirtualView(virtualViewId, AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED);
                        picker.invalidate(0, picker.bottomDividerBottom, picker.getRight(), picker.getBottom());
                        result = true;
                    }
                } else if (action == AccessibilityNodeInfo.ACTION_CLEAR_ACCESSIBILITY_FOCUS && hoveredVirtualId == virtualViewId) {
                    hoveredVirtualId = Integer.MIN_VALUE;
                    sendEventForVirtualView(virtualViewId, AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUS_CLEARED);
                    picker.invalidate(0, picker.bottomDividerBottom, picker.getRight(), picker.getBottom());
                    result = true;
                }
                break;
            case 2:
                switch (action) {
                    // ACTION_FOCUS and ACTION_CLEAR_FOCUS act on real input focus of the text
                    // field, unlike the accessibility focus cases below.
                    case AccessibilityNodeInfo.ACTION_FOCUS:
                        if (picker.isEnabled() && !picker.inputText.isFocused()) {
                            result = picker.inputText.requestFocus();
                        }
                        break;
                    case AccessibilityNodeInfo.ACTION_CLEAR_FOCUS:
                        if (picker.isEnabled() && picker.inputText.isFocused()) {
                            picker.inputText.clearFocus();
                            result = true;
                        }
                        break;
                    case AccessibilityNodeInfo.ACTION_CLICK:
                        if (picker.isEnabled()) {
                            // A click on the input node is performed on the picker, not on the
                            // text field.
                            picker.performClick();
                            result = true;
                        }
                        break;
                    case AccessibilityNodeInfo.ACTION_LONG_CLICK:
                        if (picker.isEnabled()) {
                            picker.performLongClick();
                            result = true;
                        }
                        break;
                    case AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS:
                        if (hoveredVirtualId != virtualViewId) {
                            hoveredVirtualId = virtualViewId;
                            sendEventForVirtualView(virtualViewId, AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED);
                            picker.inputText.invalidate();
                            result = true;
                        }
                        break;
                    case AccessibilityNodeInfo.ACTION_CLEAR_ACCESSIBILITY_FOCUS:
                        if (hoveredVirtualId == virtualViewId) {
                            hoveredVirtualId = Integer.MIN_VALUE;
                            sendEventForVirtualView(virtualViewId, AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUS_CLEARED);
                            picker.inputText.invalidate();
                            result = true;
                        }
                        break;
                    default:
                        // Any other action is forwarded to the text field, for example text
                        // editing or selection actions.
                        result = picker.inputText.performAccessibilityAction(action, arguments);
                        break;
                }
                break;
            case 3:
                if (action == AccessibilityNodeInfo.ACTION_CLICK) {
                    if (picker.isEnabled()) {
                        // Inside case 3 this always passes false, stepping the opposite way from
                        // node 1.
                        picker.changeValueByOne(virtualViewId == 1);
                        sendEventForVirtualView(virtualViewId, AccessibilityEvent.TYPE_VIEW_CLICKED);
                        result = true;
                    }
                } else if (action == AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS) {
                    if (hoveredVirtualId != virtualViewId) {
                        hoveredVirtualId = virtualViewId;
                        sendEventForVirtualView(virtualViewId, AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED);
                        // Focus on node 3 redraws only the strip above the top divider.
                        picker.invalidate(0, 0, picker.getRight(), picker.topDividerTop);
                        result = true;
                    }
                } else if (action == AccessibilityNodeInfo.ACTION_CLEAR_ACCESSIBILITY_FOCUS && hoveredVirtualId == virtualViewId) {
                    hoveredVirtualId = Integer.MIN_VALUE;
                    sendEventForVirtualView(virtualViewId, AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUS_CLEARED);
                    picker.invalidate(0, 0, picker.getRight(), picker.topDividerTop);
                    result = true;
                }
                break;
            default:
                // Ids other than -1, 1, 2 and 3 get the base provider's behaviour.
                result = super.performAction(virtualViewId, action, arguments);
                break;
        }
        return result;
    }

    /**
     * Builds a Button-like node for the previous or next value. It is marked clickable and
     * long-clickable, but only ACTION_CLICK is added, and only while the picker is enabled. The
     * focus actions follow the same hovered-id pairing as the other nodes.
     */
    private AccessibilityNodeInfo createButtonNode(int virtualViewId, String text, int left, int top, int right, int bottom) {
        AccessibilityNodeInfo info = AccessibilityNodeInfo.obtain();
        info.setClassName(Button.class.getName());
        info.setPackageName(picker.getContext().getPackageName());
        info.setSource(picker, virtualViewId);
        info.setParent(picker);
        info.setText(text);
        info.setClickable(true);
        info.setLongClickable(true);
        info.setEnabled(picker.isEnabled());
        Rect boundsInParent = tmpRect;
        boundsInParent.set(left, top, right, bottom);
        info.setBoundsInParent(boundsInParent);
        int[] locationOnScreen = tmpLocation;
        picker.getLocationOnScreen(locationOnScreen);
        boundsInParent.offset(locationOnScreen[0], locationOnScreen[1]);
        info.setBoundsInScreen(boundsInParent);
        if (hoveredVirtualId != virtualViewId) {
            info.addAction(AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS);
        }
        if (hoveredVirtualId == virtualViewId) {
            info.addAction(AccessibilityNodeInfo.ACTION_CLEAR_ACCESSIBILITY_FOCUS);
        }
        if (picker.isEnabled()) {
            info.addAction(AccessibilityNodeInfo.ACTION_CLICK);
        }
        return info;
    }

    /**
     * Fires an accessibility event on behalf of a virtual node. The host id and unknown ids send
     * nothing.
     */
    public final void sendEventForVirtualView(int virtualViewId, int eventType) {
        switch (virtualViewId) {
            case 1:
                // No event is sent for node 1 unless a next value exists, which matches when the
                // host lists that child.
                if (canDecrement()) {
                    String value = getNextValue();
                    sendVirtualEvent(virtualViewId, eventType, value);
                    return;
                }
                return;
            case 2:
                // The input node's event is filled in by the text field itself, then re-sourced as
                // virtual child 2. Nothing is sent while accessibility is turned off.
                if (((AccessibilityManager) picker.getContext().getSystemService(Context.ACCESSIBILITY_SERVICE)).isEnabled()) {
                    AccessibilityEvent event = AccessibilityEvent.obtain(eventType);
                    picker.inputText.onInitializeAccessibilityEvent(event);
                    picker.inputText.onPopulateAccessibilityEvent(event);
                    event.setSource(picker, 2);
                    picker.requestSendAccessibilityEvent(picker, event);
                    return;
                }
                return;
            case 3:
                if (canIncrement()) {
                    String value = getPreviousValue();
                    sendVirtualEvent(virtualViewId, eventType, value);
                    return;
                }
                return;
            default:
                return;
        }
    }

    /**
     * True when a previous value exists, that is when wrapping or when value is above minValue;
     * node 3 depends on this.
     */
    private boolean canIncrement() {
        return picker.getWrapSelectorWheel() || picker.getValue() > picker.getMinValue();
    }

    /**
     * True when a next value exists, that is when wrapping or when value is below maxValue; node 1
     * depends on this.
     */
    private boolean canDecrement() {
        return picker.getWrapSelectorWheel() || picker.getValue() < picker.getMaxValue();
    }

    private void sendVirtualEvent(int virtualViewId, int eventType, String text) {
        AccessibilityManager accessibilityManager = (AccessibilityManager) picker.getContext().getSystemService(Context.ACCESSIBILITY_SERVICE);
        // With accessibility off, no event is obtained or sent.
        if (accessibilityManager.isEnabled()) {
            AccessibilityEvent event = AccessibilityEvent.obtain(eventType);
            event.setClassName(Button.class.getName());
            event.setPackageName(picker.getContext().getPackageName());
            event.getText().add(text);
            event.setEnabled(picker.isEnabled());
            event.setSource(picker, virtualViewId);
            picker.requestSendAccessibilityEvent(picker, event);
        }
    }

    /**
     * Adds the node for virtualViewId to list when its current text contains the lowercased
     * search. An empty or null node text never matches.
     */
    private void collectMatchingNodes(String searchedLowerCase, int virtualViewId, List list) {
        switch (virtualViewId) {
            case 1:
                String nextValue = getNextValue();
                if (!TextUtils.isEmpty(nextValue) && nextValue.toString().toLowerCase().contains(searchedLowerCase)) {
                    list.add(createAccessibilityNodeInfo(1));
                }
                break;
            case 2:
                CharSequence inputValue = picker.inputText.getText();
                if (!TextUtils.isEmpty(inputValue) && inputValue.toString().toLowerCase().contains(searchedLowerCase)) {
                    list.add(createAccessibilityNodeInfo(2));
                    break;
                }
                inputValue = picker.inputText.getText();
                if (!TextUtils.isEmpty(inputValue) && inputValue.toString().toLowerCase().contains(searchedLowerCase)) {
                    list.add(createAccessibilityNodeInfo(2));
                }
                break;
            case 3:
                String previousValue = getPreviousValue();
                if (!TextUtils.isEmpty(previousValue) && previousValue.toString().toLowerCase().contains(searchedLowerCase)) {
                    list.add(createAccessibilityNodeInfo(3));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Without wrapping, value - 1 below minValue gives null. For example, with minValue 1 and
     * value 1 there is no previous value. displayedValues is indexed relative to minValue, so
     * previous 3 with minValue 1 reads displayedValues[2].
     */
    private String getPreviousValue() {
        int previous = picker.value - 1;
        if (picker.wrapSelectorWheel) {
            previous = picker.getWrappedSelectorIndex(previous);
        }
        if (previous >= picker.minValue) {
            return picker.displayedValues == null ? picker.formatNumber(previous) : picker.displayedValues[previous - picker.minValue];
        } else {
            return null;
        }
    }

    /**
     * Mirror of getPreviousValue: value + 1 above maxValue without wrapping gives null; otherwise
     * it returns the formatted number or the displayed label at next - minValue.
     */
    private String getNextValue() {
        int next = picker.value + 1;
        if (picker.wrapSelectorWheel) {
            next = picker.getWrappedSelectorIndex(next);
        }
        if (next <= picker.maxValue) {
            return picker.displayedValues == null ? picker.formatNumber(next) : picker.displayedValues[next - picker.minValue];
        } else {
            return null;
        }
    }
}
