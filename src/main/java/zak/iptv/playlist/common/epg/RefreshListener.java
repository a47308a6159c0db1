/*
 * Forwards cache invalidation to the loader, which restarts refreshing with its entries marked
 * stale.
 */
package zak.iptv.playlist.common.epg;

import ru.bellevio.android.tvg.InvalidationListener;

final class RefreshListener implements InvalidationListener {

    final EpgLoader owner;

    RefreshListener(EpgLoader owner) { this.owner = owner; }

    @Override
    public final void invalidate() {
        this.owner.scheduleRefresh(true);
    }
}
