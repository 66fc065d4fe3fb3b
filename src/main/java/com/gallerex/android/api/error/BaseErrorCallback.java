package com.gallerex.android.api.error;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Receives a Retrofit call's error response or failure.
 */
public interface BaseErrorCallback<T> {

    void onError(Call<T> call, Response<T> response);

    void onFailure(Call<T> call, Throwable t);
}
