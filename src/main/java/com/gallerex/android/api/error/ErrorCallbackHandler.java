/*
 * Routes the outcome of Retrofit calls to a single registered ErrorCodesCallback. HTTP error
 * responses are sorted by status code, and thrown failures are sorted by whether they are
 * IOExceptions. There is only one listener slot, so registering replaces the previous listener.
 * With no listener registered, every event is only logged and then dropped.
 */
package com.gallerex.android.api.error;

import com.gallerex.android.util.Log;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Response;

public class ErrorCallbackHandler<T extends Object> implements BaseErrorCallback<T> {

    private ErrorCodesCallback<T> errorCodesCallback;
    private static final String TAG = "ErrorCallbackHandler";

    public void registerErrorCallback(ErrorCodesCallback<T> errorCodesCallback) {
        this.errorCodesCallback = errorCodesCallback;
    }

    /**
     * Clears the slot whatever listener is passed in, even if it is not the one currently
     * registered.
     */
    public void unregisterErrorCallback(ErrorCodesCallback<T> errorCodesCallback) {
        this.errorCodesCallback = null;
    }

    @Override
    public void onError(Call<T> call, Response<T> response) {
        int errorType = response.code();
        Log.d(TAG, "onError: " + response.message());
        // 401 is tested before the 400–499 range, so it reaches authenticationError and not
        // clientError. A status outside 400–599, such as 302, ends in unexpectedError wrapping the
        // response's text.
        if (errorType == 401) {
            if (errorCodesCallback != null) errorCodesCallback.authenticationError(response);
        }
        else if (errorType >= 400 && errorType < 500) {
            if (errorCodesCallback != null) errorCodesCallback.clientError(response);
        }
        else if (errorType >= 500 && errorType < 600) {
            if (errorCodesCallback != null) errorCodesCallback.serverError(response);
        }
        else {
            if (errorCodesCallback != null)
                errorCodesCallback.unexpectedError(new RuntimeException("Unexpected response " + response));
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        if (t instanceof IOException) {
            Log.e(TAG, "onFailure: instanceOf IOException");
            if (errorCodesCallback != null) errorCodesCallback.networkError((IOException) t);
        } else {
            Log.e(TAG, "onFailure: unexpected error");
            if (errorCodesCallback != null) errorCodesCallback.unexpectedError(t);
        }
    }

    /**
     * Uses the same split as onFailure, except that IOExceptions go to
     * networkErrorInitialDownloads, giving the listener a separate entry point for these calls.
     */
    public void onFailureInitial(Call<T> call, Throwable t) {
        if (t instanceof IOException) {
            Log.e(TAG, "onFailureInitial: instanceOf IOException");
            if (errorCodesCallback != null)
                errorCodesCallback.networkErrorInitialDownloads((IOException) t);
        } else {
            Log.e(TAG, "onFailureIntial: unexpected error");
            if (errorCodesCallback != null) errorCodesCallback.unexpectedError(t);
        }
    }
}
