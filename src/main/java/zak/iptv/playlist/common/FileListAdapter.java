/*
 * Adapts the sorted File array from FileListLoader to text rows with a folder or file icon. The
 * first entry may be the parent directory, which is shown as .. rather than by its name.
 */
package zak.iptv.playlist.common;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.io.File;

/**
 * Simple list adapter.
 */
final class FileListAdapter extends ArrayAdapter {
    private final LayoutInflater inflater;
    private final File parentDir;

    public FileListAdapter(Context context, File directory) {
        super(context, android.R.layout.simple_list_item_1);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Kept so getView can recognize the parent entry the loader puts first. For a root
        // directory it is null, so no row matches it.
        parentDir = directory.getParentFile();
    }

    public final void setFiles(File[] data) {
        clear();
        if (data != null) {
            // Before API 11 addAll does not exist. Items are added one by one with change
            // notifications off, followed by a single notify at the end.
            if (Build.VERSION.SDK_INT < 11) {
                setNotifyOnChange(false);
                for (final File file : data) {
                    add(file);
                }
                notifyDataSetChanged();
            } else {
                addAll(data);
            }
        }
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        TextView view;
        if (convertView == null) {
            view = (TextView) inflater.inflate(Layouts.file_list_item, parent, false);
        } else {
            view = (TextView) convertView;
        }

        File item = (File) getItem(position);
        // Uses File.equals, so the parent row is found by path value, not by position.
        if (item.equals(parentDir)) {
            view.setText("..");
        } else {
            view.setText(item.getName());
        }

        int resId = item.isDirectory() ? Drawables.ic_folder : Drawables.ic_file;
        view.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
        return view;
    }
}
