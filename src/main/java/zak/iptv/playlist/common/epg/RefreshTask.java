/*
 * The periodic task the loader schedules; each run calls its refresh.
 */
package zak.iptv.playlist.common.epg;

final class RefreshTask implements Runnable {
    final EpgLoader owner;
    RefreshTask(EpgLoader owner) { this.owner = owner; }
    @Override
    public final void run() { this.owner.refresh(); }
}
