/*
 * Runnable that, when run, asks for input focus on the tab layout reached through the holder's
 * owner.
 */
package zak.iptv.playlist.common;

final class FocusRequester implements Runnable {
    final ContentHolder holder;

    FocusRequester(ContentHolder contentholder) {
        holder = contentholder;
    }

    @Override
    public final void run() {
        holder.owner.tabLayout.requestFocus();
    }
}
