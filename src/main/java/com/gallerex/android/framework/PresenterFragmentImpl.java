/*
 * Setters inject the model, the view, the initial queries and the allowed actions, and they must
 * be called before onActivityCreated, which starts one loader per initial query. setModel must
 * come before any loader callback, because mModel is used without a null check. A loader's id is
 * its query's id: onCreateLoader asks the view for the Uri and the model for the loader, and
 * onLoadFinished lets the model read the cursor before telling the view to show data or an error.
 * An optional ContentObserver restarts loaders on data changes until cleanUp removes it.
 */
package com.gallerex.android.framework;

import android.app.Fragment;
import android.app.LoaderManager;
import android.content.Loader;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;

import com.gallerex.android.util.Log;

/**
 * A headless Fragment that joins a Model to an UpdatableView: it runs the Model's cursor loaders,
 * hands what they read to the view, and passes the view's user actions to the Model.
 */
public class PresenterFragmentImpl extends Fragment implements Presenter, UpdatableView.UserActionListener,
        LoaderManager.LoaderCallbacks<Cursor> {

    private static final String TAG = PresenterFragmentImpl.class.getSimpleName();
    private static final String KEY_RUN_QUERY_ID = "RUN_QUERY_ID";

    private UpdatableView mUpdatableView;
    private Model mModel;
    private QueryEnum[] mInitialQueriesToLoad;
    private UserActionEnum[] mValidUserActions;
    private ContentObserver mContentObserver;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A null array starts no loaders.
        if (mInitialQueriesToLoad != null) {
            for (QueryEnum query : mInitialQueriesToLoad) {
                // initLoader reuses an existing loader with the same id, such as one kept across a
                // configuration change, instead of creating a new one.
                getLoaderManager().initLoader(query.getId(), null, this);
            }
        }
    }

    @Override
    public void onDestroy() {
        // Removing the observer here means it no longer restarts loaders once the fragment is
        // destroyed.
        cleanUp();
        super.onDestroy();
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        QueryEnum query = getQuery(id);
        // When the id matches none of the model's queries or no view is set, the model still
        // builds a loader, but for Uri.EMPTY.
        Uri uri = query == null || mUpdatableView == null ? Uri.EMPTY : mUpdatableView.getDataUri(query);
        return mModel.createCursorLoader(id, uri, args);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        QueryEnum query = getQuery(loader.getId());
        // Results for unknown ids, or arriving after the view was cleared, are dropped.
        if (mUpdatableView == null || query == null) {
            return;
        }
        // When readDataFromCursor returns false, the view shows an error for that query instead of
        // the data.
        if (mModel.readDataFromCursor(data, query)) {
            mUpdatableView.displayData(mModel, query);
        } else {
            mUpdatableView.displayErrorMessage(query);
        }
    }

    /**
     * No cursor reference is kept, so there is nothing to clear.
     */
    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }

    @Override
    public void onUserAction(UserActionEnum action, Bundle args) {
        // With no valid actions set, every action is ignored and nothing is logged.
        if (mValidUserActions == null) {
            return;
        }
        for (UserActionEnum validAction : mValidUserActions) {
            // Actions match by id, not identity, and the first match wins.
            if (validAction.getId() == action.getId()) {
                mModel.requestModelUpdate(action, args);
                // Example: args holding RUN_QUERY_ID 3 reruns query 3 after the model update is
                // requested; restartLoader discards the old loader rather than reusing it.
                if (args != null && args.containsKey(KEY_RUN_QUERY_ID)) {
                    getLoaderManager().restartLoader(args.getInt(KEY_RUN_QUERY_ID), null, this);
                }
                return;
            }
        }
        // Unmatched actions are only logged; the model is never called.
        Log.e(TAG, "Invalid user action " + action);
    }

    /**
     * Reloads the given queries whenever the data at the Uri changes.
     */
    public void registerContentObserverOnUri(Uri uri, final QueryEnum[] queries) {
        // new Handler() binds to the calling thread's Looper, so register from a thread that has
        // one, such as the main thread.
        mContentObserver = new ContentObserver(new Handler()) {
            @Override
            public void onChange(boolean selfChange) {
                // The isAdded check keeps getLoaderManager from being used once the fragment is
                // detached.
                if (isAdded()) {
                    for (QueryEnum query : queries) {
                        getLoaderManager().restartLoader(query.getId(), null, PresenterFragmentImpl.this);
                    }
                }
            }
        };
        // Passing true also reports changes to any Uri below this one.
        getContext().getContentResolver().registerContentObserver(uri, true, mContentObserver);
    }

    private QueryEnum getQuery(int id) {
        // Linear search over the model's queries; it returns null when no query has the id.
        for (QueryEnum query : mModel.getQueries()) {
            if (query.getId() == id) {
                return query;
            }
        }
        return null;
    }

    @Override
    public void cleanUp() {
        if (mContentObserver != null) {
            getContext().getContentResolver().unregisterContentObserver(mContentObserver);
            mContentObserver = null;
        }
    }

    @Override
    public void setInitialQueriesToLoad(QueryEnum[] queries) {
        mInitialQueriesToLoad = queries;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void setUpdatableView(UpdatableView view) {
        mUpdatableView = view;
        // A null view only clears the field; no listener is added.
        if (view != null) {
            view.addListener(this);
        }
    }

    @Override
    public void setModel(Model model) {
        mModel = model;
    }

    @Override
    public void setValidUserActions(UserActionEnum[] validUserActions) {
        mValidUserActions = validUserActions;
    }
}
