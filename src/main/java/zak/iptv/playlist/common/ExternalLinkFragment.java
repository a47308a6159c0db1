/*
 * URL dialog with its own title whose save step passes the entered URL and name, with the current
 * activity, to ActivityLauncher.startUrl.
 */
package zak.iptv.playlist.common;

import zak.iptv.playlist.common.permission.ActivityLauncher;

public final class ExternalLinkFragment extends UrlDialogFragment {

    public ExternalLinkFragment() {
    }

    @Override
    protected final String getDialogTitle() {
        return getString(Strings.external_link_title);
    }

    @Override
    protected final void onSave(String url, String name) {
        ActivityLauncher.startUrl(getActivity(), url, name);
    }
}
