package com.gallerex.android.framework;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

/**
 * This defines the View side of the MVRP.
 *
 */
public interface UpdatableView<M> {

    /**
     * Displays the data that is contained in the provided Model
     *
     * @param model The model that contains the data to be displayed
     * @param type  Describes what type of data the model contains
     */
    void displayData(M model, QueryEnum type);

    /**
     * Displays a error message when the data that should have been retrieved is unavailable
     *
     * @param type The queried data that is not available
     */
    void displayErrorMessage(QueryEnum type);

    /**
     * Returns the Uri that contains the query to retrieve the associated data
     *
     * @param what The QueryEnum object that is associated with the data to be retrieved
     * @return The database-query containing Uri for the requested data
     */
    Uri getDataUri(QueryEnum what);

    /**
     * Gets the context that the View is using.
     *
     * @return The context that the View is using
     */
    Context getContext();

    /**
     * Adds a UserActionListener that should be notified of user actions.
     *
     * @param l to add
     */
    void addListener(UserActionListener l);

    /**
     * Allows an UpdatableView to tell the Presenter that something has happened.
     */
    interface UserActionListener {
        /**
         * The parameters match Model.requestModelUpdate, so an action and its args can be handed
         * to the Model as they are. The action is expected to be one of the UserActionEnum values
         * given to Presenter.setValidUserActions, and args carries what the Model needs for it.
         */
        void onUserAction(UserActionEnum action, Bundle args);
    }
}
