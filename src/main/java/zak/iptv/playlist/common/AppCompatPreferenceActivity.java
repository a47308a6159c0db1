/*
 * Gives a framework PreferenceActivity the AppCompat look and action bar by routing its lifecycle,
 * menu and content-view calls through one AppCompatDelegate. The delegate is created on first use
 * and kept for the activity's life. For post-create, resume, stop, destroy and configuration
 * changes, it is called after super. Content-view, menu-inflater and invalidate calls go only to
 * the delegate.
 */
package zak.iptv.playlist.common;

import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatDelegate;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class AppCompatPreferenceActivity extends PreferenceActivity {
    private AppCompatDelegate delegate;

    private AppCompatDelegate getDelegate() {
        if (delegate == null) {
            // Created with a null callback on the first call and reused after that, so every
            // forwarded call reaches the same delegate.
            delegate = AppCompatDelegate.create(this, null);
        }
        return delegate;
    }

    public final ActionBar getActionBarCompat() {
        return getDelegate().getSupportActionBar();
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // installViewFactory must run before super.onCreate, so that the delegate can supply
        // AppCompat widgets for every view inflated from then on.
        getDelegate().installViewFactory();
        getDelegate().onCreate(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onPostCreate(final Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        getDelegate().onPostCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        getDelegate().onDestroy();
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        getDelegate().onPostResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        getDelegate().onStop();
    }

    @Override
    public void addContentView(final View view, final ViewGroup.LayoutParams params) {
        getDelegate().addContentView(view, params);
    }

    @Override
    public MenuInflater getMenuInflater() {
        return getDelegate().getMenuInflater();
    }

    @Override
    public void invalidateOptionsMenu() {
        getDelegate().invalidateOptionsMenu();
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        getDelegate().onConfigurationChanged(newConfig);
    }

    @Override
    public void setContentView(final int layoutResId) {
        // Content goes through the delegate, which places it under its own decor with the compat
        // action bar.
        getDelegate().setContentView(layoutResId);

    }

    @Override
    public void setContentView(final View view) {
        getDelegate().setContentView(view);
    }

    @Override
    public void setContentView(final View view, final ViewGroup.LayoutParams params) {
        getDelegate().setContentView(view, params);
    }

    @Override
    protected void onTitleChanged(final CharSequence title, final int color) {
        super.onTitleChanged(title, color);
        // Title changes are copied to the delegate so that the compat action bar shows them.
        getDelegate().setTitle(title);
    }
}
