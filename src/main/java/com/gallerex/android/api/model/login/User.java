/*
 * Gson fills the top-level status and app ARN and the nested Data that carries the user's id,
 * names and API token. Any key the server leaves out stays null, because every field here is an
 * object type.
 */
package com.gallerex.android.api.model.login;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of the log-in reply: the user and the API token.
 */
public class User {

    @SerializedName("status")
    @Expose
    private String status;
    /**
     * Read from the "app_arn" key; null when absent.
     */
    @SerializedName("app_arn")
    @Expose
    private String appARN;
    @SerializedName("data")
    @Expose
    private Data data;

    /**
     * Kept as raw text; compare it with equals, not ==.
     */
    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getAppARN() {
        return appARN;
    }

    public void setAppARN(String appARN) {
        this.appARN = appARN;
    }

    /**
     * Null when "data" is absent, so check it before reading the token or the id.
     */
    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Static, so Gson can create it without an enclosing User instance.
     */
    public static class Data {

        /**
         * Callers unbox it into an int, so the server must always send it.
         */
        @SerializedName("id")
        @Expose
        private Integer id;
        @SerializedName("first_name")
        @Expose
        private String firstName;
        @SerializedName("last_name")
        @Expose
        private String lastName;
        /**
         * Null when the key is absent, so a missing token shows up only when it is read.
         */
        @SerializedName("api_auth_token")
        @Expose
        private String apiAuthToken;

        public Integer getId() {
            return id;
        }

        public void setId(Integer id) {
            this.id = id;
        }

        public String getFirstName() {
            return firstName;
        }

        public void setFirstName(String firstName) {
            this.firstName = firstName;
        }

        public String getLastName() {
            return lastName;
        }

        public void setLastName(String lastName) {
            this.lastName = lastName;
        }

        public String getApiAuthToken() {
            return apiAuthToken;
        }

        public void setApiAuthToken(String apiAuthToken) {
            this.apiAuthToken = apiAuthToken;
        }
    }
}
