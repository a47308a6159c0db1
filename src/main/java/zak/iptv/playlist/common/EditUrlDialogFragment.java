/*
 * Shows one dialog for both adding and editing a TVG source URL, with the mode carried in the
 * fragment arguments. newInstance sets no arguments; newEditInstance stores the row _id and
 * current url. onCreateDialog fills the text field and picks the title from those arguments.
 * EditUrlClickListener later reads urlView and calls back into the static addUrl or updateUrl.
 */
package zak.iptv.playlist.common;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import zak.iptv.playlist.common.epg.PlaylistUrls;
import zak.iptv.playlist.common.permission.DialogFactory;
import zak.iptv.playlist.common.provider.TvgSourcesContract;

public final class EditUrlDialogFragment extends DialogFragment {
    TextView urlView;

    public static EditUrlDialogFragment newInstance() {
        return new EditUrlDialogFragment();
    }

    /**
     * The _id and url keys must match the ones read in onCreateDialog and EditUrlClickListener.
     */
    public static EditUrlDialogFragment newEditInstance(long id, String url) {
        EditUrlDialogFragment instance = new EditUrlDialogFragment();
        Bundle arguments = new Bundle();
        arguments.putLong("_id", id);
        arguments.putString("url", url);
        instance.setArguments(arguments);
        return instance;
    }

    /**
     * Writes only the url column of the row addressed by id. The update runs on the calling
     * thread, which is the UI thread when reached from the dialog button.
     */
    static void updateUrl(EditUrlDialogFragment fragment, long id, String url) {
        final Uri uri = TvgSourcesContract.getContentUriForId(id);
        final ContentValues values = new ContentValues();
        values.put("url", url);

        // do database update in UI thread
        fragment.getActivity().getContentResolver()
                .update(uri, values, null, null);
    }

    /**
     * Insertion goes through PlaylistUrls, the same path TvgSourcesFragment uses when copying a
     * source.
     */
    static void addUrl(EditUrlDialogFragment fragment, String url) {
        PlaylistUrls.insertUrl(fragment.getActivity(), url);
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        final LayoutInflater inflater = (LayoutInflater) getActivity()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with a null parent because the AlertDialog supplies the container through
        // setView.
        View dialogView = inflater.inflate(Layouts.dialog_edit_url, null);

        // Url
        urlView = (TextView) dialogView.findViewById(ViewIds.url);

        // initialize view
        final Bundle arguments = getArguments();
        // Only edit mode pre-fills the field; in add mode it starts empty.
        if (arguments != null) {
            urlView.setText(arguments.getString("url"));
        }

        // dialog
        return new android.support.v7.app.AlertDialog.Builder(getActivity())
                .setTitle(arguments == null ? Strings.add_tvg_source : Strings.edit_tvg_source)
                .setView(dialogView)
                .setPositiveButton(Strings.ok, new EditUrlClickListener(this, arguments))
                .setNegativeButton(Strings.cancel, DialogFactory.clickListener)
                .create();
    }
}
