/*
 * Concrete channel behaviour for the IPTV screens. openChannel adds a default UDP port and can
 * route UDP and RTP through an HTTP proxy set in AppSettings. It then records the last channel and
 * tries the built-in opener, then an external player, then the subclass's openUri. Load errors
 * become readable text, and a refresh menu item reloads the playlist.
 */
package zak.iptv.playlist.common;

import android.app.Dialog;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import java.io.FileNotFoundException;
import java.net.MalformedURLException;
import java.net.URISyntaxException;

import ru.bellevio.playlist.parser.PlaylistFormatException;

import zak.iptv.playlist.common.loader.FileLoadError;
import zak.iptv.playlist.common.loader.LoadException;
import zak.iptv.playlist.common.loader.UrlLoadError;
import zak.iptv.playlist.common.player.ExternalPlayerLauncher;
import zak.iptv.playlist.common.player.StreamOpener;
import zak.iptv.playlist.common.permission.AppSettings;

abstract public class IptvChannelsActivity extends NavigationChannelsActivity {
    protected abstract void openUri(Uri uri, String name);

    protected abstract Dialog createAboutDialog();

    protected abstract void openProxySetup();

    @Override
    public final void openChannel(String url, final String name, final int channelNumber) {
        // A null url gives a null uri, and then nothing is saved or opened.
        Uri uri = url == null ? null : Uri.parse(url);

        if (uri != null) {
            // udp address without a port: use 1234 by default
            String scheme = uri.getScheme();
            if (scheme != null) {
                if (uri.getPort() == -1 && scheme.equalsIgnoreCase("udp")) {
                    uri = uri.buildUpon().encodedAuthority(uri.getEncodedAuthority() + ":1234")
                            .build();
                }

                AppSettings appSettings = AppSettings.getInstance(this);
                if (appSettings.isProxyUsed()
                        && (scheme.equalsIgnoreCase("udp")
                        || scheme.equalsIgnoreCase("rtp"))) {
                    String host = appSettings.getProxyIpAddress();
                    int port = appSettings.getProxyPort();
                    // A null host or port -1 means the proxy is not set up. Dialog 2 warns about
                    // it, and the uri is cleared so nothing plays.
                    if (host != null && port != -1) {
                        Uri.Builder builder = new Uri.Builder();
                        builder.scheme("http");
                        builder.encodedAuthority(host + ":" + port);

                        if (appSettings.getProxyType() == 0) {
                            builder.appendPath("udp");
                        } else {
                            builder.appendPath(scheme);
                        }

                        builder.appendEncodedPath(uri.getHost() + ":" + uri.getPort());

                        uri = builder.build();
                    } else {
                        showDialog(2);
                        uri = null;
                    }
                }
            }
        }

        if (uri != null) {
            // The last channel is saved, with the current playlist id, only for a uri that reaches
            // this point.
            AppSettings.getInstance(this).saveLastChannel(channelNumber, getPlaylistId());

            // StreamOpener is tried first when it accepts the uri. Otherwise an external player is
            // tried, and openUri runs only when launch returns false.
            if (StreamOpener.canOpen(uri)) {
                StreamOpener.open(this, uri);
            } else if (!ExternalPlayerLauncher.launch(this, uri, name)) {
                openUri(uri, name);
            }
        }
    }

    @Override
    protected final String describeError(LoadException exception) {
        // The text starts with the load-error header, a colon and a newline, then one line chosen
        // by the exception type and cause. URL errors separate malformed URLs or URIs, not found
        // and bad format. File errors separate not found, access denied and bad format. Anything
        // else falls back to toString.
        StringBuilder sb = new StringBuilder(getString(R.string.playlist_load_error)).append(":\n");
        if (exception instanceof UrlLoadError) {
            Throwable cause = exception.getCause();
            UrlLoadError error = (UrlLoadError) exception;
            String url = error.getUrl();
            if (cause instanceof MalformedURLException
                    || cause instanceof URISyntaxException) {
                sb.append(String.format(getString(R.string.invalid_url), url));
            } else if (cause instanceof FileNotFoundException) {
                sb.append(String.format(getString(R.string.url_not_found), url));
            } else if (cause instanceof PlaylistFormatException) {
                sb.append(getString(R.string.unsupported_playlist_format));
            } else {
                sb.append(cause.toString());
            }
        } else if (exception instanceof FileLoadError) {
            Throwable cause = exception.getCause();
            FileLoadError error = (FileLoadError) exception;
            String url = error.getUrl();
            if (cause instanceof FileNotFoundException) {
                sb.append(String.format(getString(R.string.file_not_found), url));
            } else if (cause instanceof SecurityException) {
                sb.append(String.format(getString(R.string.file_access_denied), url));
            } else if (cause instanceof PlaylistFormatException) {
                sb.append(getString(R.string.unsupported_playlist_format));
            } else {
                sb.append(cause.toString());
            }
        } else {
            sb.append(exception.toString());
        }

        return sb.toString();
    }

    @Override
    protected final void showAboutDialog() {
        showDialog(3);
    }

    @Override
    protected Dialog onCreateDialog(final int id) {
        Dialog result;
        // Ids 3 and 2 match the showDialog calls in showAboutDialog and openChannel.
        switch (id) {
            case 3:
                result = createAboutDialog();
                break;
            case 2:
                // Proxy warning: the positive button opens settings through OpenSettingsListener,
                // and the negative one goes to CancelListener.
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
                dialogBuilder.setTitle(R.string.proxy_warning_title);
                dialogBuilder.setMessage(R.string.proxy_warning_message);
                dialogBuilder.setPositiveButton(R.string.proxy_warning_settings, new OpenSettingsListener(this));
                dialogBuilder.setNegativeButton(R.string.proxy_warning_cancel, new CancelListener(this));
                result = dialogBuilder.create();
                break;
            default:
                result = super.onCreateDialog(id);
        }
        return result;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        // The main menu is inflated here, and super then adds its view and sort submenus to the
        // same menu.
        inflater.inflate(R.menu.main_menu, menu);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean consumed;

        if (item.getItemId() == R.id.refresh) {
            // Refresh reloads through resetLoadState, which does nothing when no loader is set, as
            // when the playlist has no URL.
            resetLoadState();
            consumed = true;
        } else {
            consumed = super.onOptionsItemSelected(item);
        }

        return consumed;
    }
}
