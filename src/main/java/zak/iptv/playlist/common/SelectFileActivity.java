/*
 * File picker that browses external storage one directory per fragment and returns the chosen file
 * as a file URI. Each opened directory is pushed on the back stack under its path, so
 * onBackStackChanged can keep currentPath and the title in step with the shown directory. Storage
 * permission is handled by a SelectFileTask, which receives the activity's result callbacks.
 * onStorageGranted reloads every list once access is given. The caller gets RESULT_OK with the
 * URI, or RESULT_CANCELED when no file is passed.
 */
package zak.iptv.playlist.common;

import android.annotation.TargetApi;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import java.io.File;

import zak.iptv.playlist.common.permission.ActivityLauncher;
import zak.iptv.playlist.common.permission.PermissionRequester;

public class SelectFileActivity extends AppCompatActivity implements FragmentManager.OnBackStackChangedListener, FileSelectListener
{
    FragmentManager fragmentManager;
    private String currentPath;
    private final PermissionRequester permissionHandler = new SelectFileTask(this);

    static void onStorageGranted(SelectFileActivity activity)
    {
        // Every fragment in this manager is cast to FileListFragment, so no other fragment type
        // may be added to it.
        for (Fragment fragment : activity.fragmentManager.getFragments()) {
            ((FileListFragment) fragment).reload();
        }
    }

    @Override
    public final void onFileSelected(File file)
    {
        // A directory opens a new list, a file ends the activity with its URI, and null ends it
        // cancelled.
        if (file != null && file.isDirectory())
        {
            currentPath = file.getAbsolutePath();
            Fragment fragment = FileListFragment.newInstance(currentPath);
            // The back-stack entry name is the path, which onBackStackChanged reads back.
            fragmentManager.beginTransaction().replace(android.R.id.content, fragment)
                    .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                    .addToBackStack(currentPath)
                    .commit();
        }
        else if (file != null)
        {
            Uri uri = Uri.fromFile(file);
            setResult(RESULT_OK, new Intent().setData(uri));
            finish();
        }
        else
        {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        permissionHandler.onActivityResult(requestCode);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackStackChanged()
    {
        int count = fragmentManager.getBackStackEntryCount();
        // For example, after opening /a and then /a/b the stack holds two entries and the title is
        // /a/b. Backing out of both leaves 0 entries and the storage root.
        currentPath = count > 0
                    ? fragmentManager.getBackStackEntryAt(count - 1).getName()
                    : Environment.getExternalStorageDirectory().getAbsolutePath();
        setTitle(currentPath);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        fragmentManager = getSupportFragmentManager();
        fragmentManager.addOnBackStackChangedListener(this);

        // On a fresh start the root list gets no back-stack entry, so backing out of it leaves the
        // activity. On recreation the fragment manager restores the fragments, and only the path
        // is read back.
        if (savedInstanceState == null) {
            currentPath = Environment.getExternalStorageDirectory().getAbsolutePath();
            Fragment listFragment = FileListFragment.newInstance(currentPath);
            fragmentManager.beginTransaction()
                    .add(android.R.id.content, listFragment).commit();
        } else {
            currentPath = savedInstanceState.getString("path");
        }

        setTitle(currentPath);

        // Runs on every creation, including recreation.
        permissionHandler.checkPermission();
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item)
    {
        boolean result;
        switch (item.getItemId())
        {
            default:
                result = super.onOptionsItemSelected(item);
                break;

            // Up starts the main activity instead of walking back through the directories.
            case android.R.id.home:
                ActivityLauncher.startMain(this);
                result = true;
                break;
        }

        return result;
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        permissionHandler.onRequestPermissionsResult(requestCode, grantResults);

        // Then call super.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // Saved under the key that onCreate reads on recreation.
        outState.putString("path", currentPath);
    }
}
