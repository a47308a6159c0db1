/*
 * Supplies the channel pager with its pages. Page 0 is favorites, page 1 is all channels, and each
 * later page is one group named by the titles array. Every page is built by the activity's
 * createFragment with the activity's current view mode, so the adapter holds no fragments of its
 * own.
 */
package zak.iptv.playlist.common;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

final class ChannelsPagerAdapter extends FragmentStatePagerAdapter {
    final AbstractChannelsActivity activity;
    private String[] titles = null;

    public ChannelsPagerAdapter(AbstractChannelsActivity activity, FragmentManager fm) {
        super(fm);
        this.activity = activity;
    }

    public final void setTitles(String[] titles) {
        this.titles = titles;
    }

    public final boolean isTitlesUnset() {
        return titles == null;
    }

    @Override
    public final int getCount() {
        // The two fixed pages come first, so three group titles give a count of 5. Before titles
        // are set, only the two fixed pages exist.
        return isTitlesUnset() ? 2 : titles.length + 2;
    }

    @Override
    public final Fragment getItem(int position) {
        String group = null;
        Fragment result;
        switch (position) {
            case 0:
                result = activity.createFragment(true, null, activity.viewMode);
                break;
            case 1:
                result = activity.createFragment(false, null, activity.viewMode);
                break;
            default:
                // Position 4 maps to titles[2]. If titles are unset, group stays null and the page
                // is built with the same arguments as page 1.
                if (!isTitlesUnset() && position >= 2) {
                    group = titles[position - 2];
                }
                result = activity.createFragment(false, group, activity.viewMode);
                break;
        }
        return result;
    }

    @Override
    public final int getItemPosition(Object object) {
        // POSITION_NONE makes the pager rebuild every page on notifyDataSetChanged, so new titles
        // or a changed view mode take effect.
        return POSITION_NONE;
    }

    @Override
    public final CharSequence getPageTitle(int position) {
        String result;
        switch (position) {
            case 0:
                result = activity.getString(Strings.favorites);
                break;
            case 1:
                result = activity.getString(Strings.all_channels);
                break;
            default:
                position -= 2;
                // Unset titles or a position past the array yield a null title instead of
                // throwing.
                result = titles != null && position < titles.length ? titles[position] : null;
        }
        return result;
    }
}
