/*
 * Redraws the loader's list adapter; posted to the handler from background threads.
 */
package zak.iptv.playlist.common.epg;

final class MainThreadTask implements Runnable {
    final EpgLoader owner;
    MainThreadTask(EpgLoader owner) { this.owner = owner; }
    @Override
    public final void run() { this.owner.listAdapter.notifyDataSetChanged(); }
}
