package com.gallerex.android.api.error;

import java.io.IOException;

import retrofit2.Response;

/**
 * The kinds of error that ErrorCallbackHandler reports, one method each.
 */
public interface ErrorCodesCallback<T> {

    void authenticationError(Response<T> response);

    void clientError(Response<T> response);

    void serverError(Response<T> response);

    void networkError(IOException e);

    void networkErrorInitialDownloads(IOException e);

    void unexpectedError(Throwable t);
}
