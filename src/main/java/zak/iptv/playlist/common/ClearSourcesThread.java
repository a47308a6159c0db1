package zak.iptv.playlist.common;

import zak.iptv.playlist.common.provider.TvgSourcesContract;

final class ClearSourcesThread extends Thread {
    final ClearSourcesDialogFragment fragment;
    
    ClearSourcesThread(ClearSourcesDialogFragment fragment, String name) {
        super(name);
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        // Deletes only rows whose type is 2; rows of other types are kept. getActivity() is read
        // when the thread runs.
        fragment.getActivity().getContentResolver()
            .delete(TvgSourcesContract.getContentUri(),
                "type=?",
                new String[] { String.valueOf(2) });
    }
}
