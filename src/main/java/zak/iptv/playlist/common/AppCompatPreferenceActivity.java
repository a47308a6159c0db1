package zak.iptv.playlist.common;

import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ae;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class AppCompatPreferenceActivity extends PreferenceActivity {
    /**
     * Created on first use by getDelegate. All lifecycle, menu and content-view calls are
     * forwarded to it.
     */
    private ae delegate;

    private ae getDelegate() {
        if (delegate == null) {
            delegate = ae.a(this, null);
        }
        return delegate;
    }

    public final ActionBar getActionBarCompat() {
        return getDelegate().a();
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // These delegate calls run before super.onCreate. In the other lifecycle callbacks, the
        // delegate is called after super.
        getDelegate().j();
        getDelegate().c();
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onPostCreate(final Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        getDelegate().d();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        getDelegate().h();
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        getDelegate().f();
    }

    @Override
    protected void onStop() {
        super.onStop();
        getDelegate().e();
    }

    @Override
    public void addContentView(final View view, final ViewGroup.LayoutParams params) {
        getDelegate().b(view, params);
    }

    @Override
    public MenuInflater getMenuInflater() {
        return getDelegate().b();
    }

    @Override
    public void invalidateOptionsMenu() {
        getDelegate().g();
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        getDelegate().a(newConfig);
    }

    @Override
    public void setContentView(final int layoutResId) {
        // The content view goes only to the delegate. super.setContentView is never called.
        getDelegate().a(layoutResId);

    }

    @Override
    public void setContentView(final View view) {
        getDelegate().a(view);
    }

    @Override
    public void setContentView(final View view, final ViewGroup.LayoutParams params) {
        getDelegate().a(view, params);
    }

    @Override
    protected void onTitleChanged(final CharSequence title, final int color) {
        super.onTitleChanged(title, color);
        getDelegate().a(title);
    }
}
