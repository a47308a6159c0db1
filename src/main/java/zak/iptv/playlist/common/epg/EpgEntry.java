/*
 * Pairs one playlist channel with its current program, a progress value and a stale flag that
 * tells the loader to fetch that channel's program again.
 */
package zak.iptv.playlist.common.epg;

import ru.bellevio.lib.epg.EpgProgram;
import ru.bellevio.playlist.PlaylistEntry;

/**
 * EPG holder class.
 *
 */
public final class EpgEntry {

	private final PlaylistEntry channel;
	EpgProgram epg = null;
	boolean stale;
	int progress = 0;

	EpgEntry(PlaylistEntry channel) {
		this.channel = channel;
		stale = true;
	}

	void updateProgress(long now) {
		if (epg != null) {
			long start = epg.getStartTime();
			long end = epg.getEndTime();
			// A 30000 ms margin on each side keeps progress live near program boundaries; outside
			// it progress becomes -1, and a progress of 1000 also marks the entry stale.
			if (now >= start - 30000 && now <= end + 30000) {
				progress = epg.getProgress(now);
				if (progress == 1000) {
					stale = true;
				}
			} else {
				progress = -1;
				stale = true;
			}
		}
	}

	void setEpg(EpgProgram epg) {
		this.epg = epg;
		stale = this.epg == null;
	}

	boolean isAvailable() {
		return epg != null && progress != -1;
	}

	void markStale() {
		stale = true;
	}

	public final PlaylistEntry getChannel() {
		return channel;
	}

	public final EpgProgram getEpg() {
		return epg;
	}

	public final int getProgress() {
		return progress;
	}
}
