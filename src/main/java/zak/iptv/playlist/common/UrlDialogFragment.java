/*
 * Base dialog for entering a playlist URL and optional name, where subclasses supply the title and
 * what saving does. onCreateDialog inflates the form and prefills it from the "url" and "name"
 * arguments when present. It wires OK to ConfirmClickListener, which reads urlView and nameView
 * back and calls onSave, and wires Cancel to CancelClickListener.
 */
package zak.iptv.playlist.common;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

public abstract class UrlDialogFragment extends DialogFragment {
    TextView urlView;
    TextView nameView;

    protected abstract String getDialogTitle();
    protected abstract void onSave(String url, String name);

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Inflate the view.
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The AlertDialog supplies the container when the view is set, so the view is inflated
        // with no parent.
        View view = inflater.inflate(Layouts.dialog_url, null);

        // Find fields.
        urlView = (TextView) view.findViewById(ViewIds.url_input);
        // ConfirmClickListener reads both fields, so they must be assigned before the dialog is
        // built.
        nameView = (TextView) view.findViewById(ViewIds.name);

        // Set values from arguments.
        Bundle args = getArguments();
        // Without arguments both fields start empty, as when adding a new URL.
        if (args != null) {
            urlView.setText(args.getString("url"));
            nameView.setText(args.getString("name"));
        }

        // Build dialog.
        return new AlertDialog.Builder(getActivity())
                .setTitle(getDialogTitle())
                .setView(view)
                .setPositiveButton(Strings.ok, new ConfirmClickListener(this))
                .setNegativeButton(Strings.cancel, new CancelClickListener(this))
                .create();
    }
}
