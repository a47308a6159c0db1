/*
 * Main channel screen for this build; it supplies the layout, about dialog and routes to the
 * schedule and proxy screens that IptvChannelsActivity asks for. Opened stream URIs go through an
 * AdAwareUriOpener, which may show an ad first. onCreate first looks for a playlist URL in a VIEW
 * intent, converting file URLs to plain paths and remembering the URL with the intent's "name"
 * extra. If there is none, it falls back to the saved channels URL. With no URL on a fresh start
 * it calls setPlaylist(null); otherwise it calls checkWifi.
 */
package zak.iptv.playlist;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.TextView;

import zak.iptv.playlist.ads.AdAwareUriOpener;
import zak.iptv.playlist.network.AdPolicy;
import zak.iptv.playlist.common.IptvChannelsActivity;
import zak.iptv.playlist.common.analytics.Tracker;
import zak.iptv.playlist.common.loader.DataListener;
import zak.iptv.playlist.common.permission.AppSettings;

public class ChannelsActivity extends IptvChannelsActivity implements DataListener {

    private static final String TAG = ChannelsActivity.class.getSimpleName();

    /**
     * Assigned in onCreate, so openUri works only after onCreate has run.
     */
    private AdAwareUriOpener uriOpener;

    @Override
    public final void openSchedule(long id, String name) {
        ScheduleActivity.start(this, name, id);
    }

    @Override
    protected final void openUri(Uri uri, String title) {
        uriOpener.openUri(uri, title);
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.activity_channels;
    }

    @Override
    protected final void openProxySetup() {
        startActivity(new Intent(this, ProxySetupActivity.class));
    }

    @Override
    protected final Dialog createAboutDialog() {
        // The view is inflated without a parent because the AlertDialog attaches it through
        // setView.
        LayoutInflater factory = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View view = factory.inflate(R.layout.dialog_about, null);

        TextView appVersionView = (TextView) view.findViewById(R.id.app_version);
        // The version label and getAppVersion() are joined directly, with no separator added here.
        appVersionView.setText(new StringBuilder().append(getString(R.string.dialog_about_version)).append(getAppVersion()).toString());

        TextView translatorsView = (TextView) view.findViewById(R.id.translators);
        // The translators row is hidden when the layout leaves its text empty.
        if (translatorsView.getText().length() == 0) {
            translatorsView.setVisibility(View.GONE);
        }

        TextView proView = (TextView) view.findViewById(R.id.pro_version);
        // The string resource is parsed as HTML, and LinkMovementMethod makes its links tappable.
        proView.setText(Html.fromHtml(getString(R.string.dialog_about_pro_version)));
        proView.setMovementMethod(LinkMovementMethod.getInstance());

        TextView contactsView = (TextView) view.findViewById(R.id.contacts);
        contactsView.setText(Html.fromHtml(getString(R.string.dialog_about_contacts)));
        contactsView.setMovementMethod(LinkMovementMethod.getInstance());

        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.menu_about);
        builder.setView(view);
        builder.setPositiveButton(R.string.button_ok, new AboutDialogClickListener(this));
        return builder.create();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The screen view is tracked on every creation, including recreation after rotation.
        Tracker.getInstance().trackScreen("/Channels");

        uriOpener = AdAwareUriOpener.create(this);

        // Checking savedInstanceState keeps a second banner fragment from being added when the
        // activity is recreated.
        if (savedInstanceState == null && AdPolicy.shouldShowAds(this)) {
            final FragmentManager fm = getSupportFragmentManager();
            final AdBannerFragment ads = new AdBannerFragment();
            fm.beginTransaction()
                .add(R.id.ad_frame, ads)
                .commit();
        }

        String url = null;

        final Intent intent = getIntent();
        if (intent != null && Intent.ACTION_VIEW.equals(intent.getAction())) {
            Log.i(TAG, "Received intent: " + intent);
            url = intent.getDataString();
            if (url != null && URLUtil.isFileUrl(url)) {
                Uri uri = Uri.parse(url);
                url = uri.getPath();
            }
            if (url != null) {
                final String name = intent.getStringExtra("name");
                rememberPlaylist(url, name, 6);
                // After clearing, later reads of this intent's data see no URL.
                intent.setData(null); // consume the intent's URI
            }
        }

        // The saved channels URL is used only when no VIEW intent supplied one.
        if (url == null) {
            url = AppSettings.getInstance(this).getChannelsUrl();
        }

        // setPlaylist(null) runs only when there is no URL and no saved state; a recreated
        // activity goes to checkWifi even without a URL.
        if (url == null && savedInstanceState == null) {
            setPlaylist(null);
        } else {
            checkWifi();
        }
    }

}
