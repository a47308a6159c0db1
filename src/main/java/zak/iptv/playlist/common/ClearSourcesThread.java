package zak.iptv.playlist.common;

import android.content.ContentResolver;

import zak.iptv.playlist.common.provider.TvgSourcesContract;

final class ClearSourcesThread extends Thread {
    final ClearSourcesDialogFragment fragment;
    private final ContentResolver resolver;
    
    ClearSourcesThread(ClearSourcesDialogFragment fragment, String name) {
        super(name);
        this.fragment = fragment;
        this.resolver = fragment.getActivity().getContentResolver();
    }

    @Override
    public final void run() {
        // Deletes only rows whose type is 2; rows of other types are kept. The resolver is taken
        // when the thread is created, because the dialog may be detached by the time it runs.
        resolver
            .delete(TvgSourcesContract.getContentUri(),
                "type=?",
                new String[] { String.valueOf(2) });
    }
}
