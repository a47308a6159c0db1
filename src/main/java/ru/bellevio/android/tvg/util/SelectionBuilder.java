/*
 * Collects SQL conditions and their arguments for a provider query. Each addWhere joins its
 * condition to the previous ones with AND and queues the matching arguments in the same order.
 * Both getters return null when nothing was added, as the provider methods expect.
 */
package ru.bellevio.android.tvg.util;

import java.util.ArrayList;
import java.util.Arrays;

import ru.bellevio.core.util.StringUtils;

/**
 * Class for building selection conditions and arguments for sql queries.
 */
public final class SelectionBuilder {

    private String selection = "";

    private final ArrayList selectionArgs = new ArrayList();

    public final String getSelection() {
        // An empty selection is reported as null so that callers select every row.
        return StringUtils.isEmpty(this.selection) ? null : this.selection;
    }

    public final SelectionBuilder addWhere(String selection, String selectionArg) {
        appendSelection(selection);
        selectionArgs.add(selectionArg);
        return this;
    }

    public final SelectionBuilder addWhere(String selection, String[] selectionArgs) {
        appendSelection(selection);
        this.selectionArgs.addAll(Arrays.asList(selectionArgs));
        return this;
    }

    public final void appendSelection(String selection) {
        if (StringUtils.isEmpty(this.selection)) {
            this.selection = selection;
        } else {
            // Conditions are joined without parentheses, so "a = ?" then "b = ?" gives "a = ? AND
            // b = ?"; a condition containing OR should bring its own parentheses.
            this.selection = this.selection + " AND " + selection;
        }
    }

    public final String[] getSelectionArgs() {
        // Returns null rather than an empty array when no arguments were added, matching a null
        // selection.
        return selectionArgs.isEmpty() ? null :
                (String[]) selectionArgs.toArray(new String[selectionArgs.size()]);
    }
}
