package com.gallerex.android.framework;

import android.content.Loader;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

/**
 * This defines the Model side of the MVRP.
 *
 */
public interface Model {
    /**
     * Creates a CursorLoader such that the UpdatableView can initialize. The Presenter class manages
     * the initialization of CursorLoaders.
     *
     * @param id The ID of the CursorLoader to be initialized
     * @param uri The Uri of the data to be retrieved, as given by the UpdatableView.
     * @param args The arguments.
     *
     * @return Either a CursorLoader, or null if the data is not the CursorLoader case.
     */
    Loader<Cursor> createCursorLoader(int id, Uri uri, Bundle args);

    /**
     * Returns an array that includes all the QueryEnum objects corresponding to all the
     * data the Model contains.
     *
     * @return An array of QueryEnum objects.
     */
    QueryEnum[] getQueries();

    /**
     * Reads data from the Cursor and passes it into the Model.
     *
     * @param cursor The Cursor that contains the read results from the database.
     * @param query The QueryEnum object corresponding to the data incorporated in the Cursor object.
     *
     * @return  Returns true upon successful read, false otherwise.
     */
    boolean readDataFromCursor(Cursor cursor, QueryEnum query);

    /**
     * Requests the Model to update based on the user action. This function could trigger
     * database operations.
     *
     * @param action The user action that has occurred
     * @param args   The arguments that needs to be passed in for the Model to operate
     *
     * @return Returns true upon success, false otherwise
     */
    boolean requestModelUpdate(UserActionEnum action, Bundle args);
}
