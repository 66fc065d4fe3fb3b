package com.gallerex.android.api.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of the validate_token reply. The token is valid when status is 200.
 */
public class AuthValid {

    /**
     * A primitive, so a missing key reads as 0 (invalid) rather than null.
     */
    @SerializedName("status")
    @Expose
    private int status;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
