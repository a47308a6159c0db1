/*
 * Callback that receives each logo value the channel adapter reads.
 */
package zak.iptv.playlist.common.widget.recycler;

public interface LogoListener {
	public void onLogo(String logo);
}
