/*
 * Callback that receives the adapter position of a clicked row or button.
 */
package zak.iptv.playlist.common.widget.recycler;

public interface ItemClickListener {
	public void onItemClick (int position);
}
