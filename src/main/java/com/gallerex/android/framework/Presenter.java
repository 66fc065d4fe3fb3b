package com.gallerex.android.framework;

import android.content.Context;

/**
 * This defines the Presenter side of the MVRP. This is the "glue" that contains lower-level
 * implementation details in order for the View/Model to function.
 *
 */
public interface Presenter {

    /**
     * Cleans up all the resources and references that it has allocated
     */
    void cleanUp();

    /**
     * Sets the QueryEnum objects to be loaded initially.
     *
     * @param query The QueryEnum arrays to be loaded initially
     */
    void setInitialQueriesToLoad(QueryEnum[] query);

    /**
     * Sets the UpdatableView that the Presenter will display MVRP data on.
     *
     * @param view UpdatableView to be displayed on
     */
    void setUpdatableView(UpdatableView view);

    /**
     * Sets the Model that the Presenter will use as the Model in MVRP
     *
     * @param model Model to be used for MVRP
     */
    void setModel(Model model);

    /**
     * Sets the valid UserActionEnum objects that the UpdatableView will report as user action feedback
     *
     * @param validUserActions The UserActionEnum arrays that are used to report valid user actions
     */
    void setValidUserActions(UserActionEnum[] validUserActions);

    /**
     * Gets the context that the Presenter is using
     *
     * @return The context that the Presenter is using
     */
    Context getContext();
}
