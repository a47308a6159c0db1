/*
 * Runs one background load and routes its LoadResult: with no error the data is cached and handed
 * to onResult, otherwise the error goes to onError. onStartLoading replays the cache or starts a
 * single load. Subclasses must return a LoadResult from loadInBackground, because deliverResult
 * casts to it.
 */
package zak.iptv.playlist.common.loader;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

/**
 * Base loader class
 */
public abstract class BaseLoader extends AsyncTaskLoader {
    private Object result = null;

    private boolean loading = false;

    public BaseLoader(final Context context) {
        super(context);
    }

    @Override
    public void deliverResult(final Object data) {
        handleLoadResult((LoadResult)data);
    }

    public void handleLoadResult(LoadResult loadResult) {
        loading = false;
        if(loadResult.getError() == null) {
            result = loadResult.getData();
            onResult(result);
        } else {
            // Nothing is cached on error, so the next start loads again.
            onError(loadResult.getError());
        }
    }

    @Override
    protected void onStartLoading() {
        // Reuse a cached result, otherwise start a single load
        if (result != null) {
            onResult(result);
        } else if (!loading){
            loading = true;
            forceLoad();
        }
    }

    public abstract void onResult(Object result);

    public abstract void onError(Object error);

}
