/*
 * Holds process-wide Amazon Cognito and S3 clients in static fields. init builds a caching
 * credentials provider for the configured identity pool and region, then a Cognito Sync manager on
 * top of it. getInstance and getCredentialsProvider hand those back, and getS3Client lazily builds
 * one S3 client from the same provider. init must run first: getInstance throws until then,
 * getCredentialsProvider returns null, and getS3Client uses whatever provider is stored at its
 * first call.
 */
package com.gallerex.android.util;

import android.content.Context;

import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.auth.CognitoCredentialsProvider;
import com.amazonaws.auth.IdentityChangedListener;
import com.amazonaws.mobileconnectors.cognito.CognitoSyncManager;
import com.amazonaws.regions.Region;
import com.amazonaws.regions.Regions;
import com.amazonaws.regions.ServiceAbbreviations;
import com.amazonaws.services.s3.AmazonS3Client;

public class CognitoClientManager {
    /**
     * Cognito Identity Pool ID
     */
    private static final String IDENTITY_POOL_ID = "YOUR_IDENTITY_POOL_ID";

    private static final Regions REGION = Regions.US_EAST_1;

    private static final String TAG = "CognitoClientManager";

    private static CognitoSyncManager syncClient;

    protected static CognitoCachingCredentialsProvider credentialsProvider = null;

    private static AmazonS3Client amazonS3Client;

    public static void init(Context context) {
        // The guard is keyed on syncClient, so once a sync manager exists, later calls keep the
        // first provider and manager and ignore the new context.
        if (syncClient != null) {
            return;
        }

        // Initialize the Amazon Cognito credentials provider
        credentialsProvider = new CognitoCachingCredentialsProvider(
                context,
                IDENTITY_POOL_ID, // Identity Pool ID
                REGION // Region
        );

        // Register an Identity Changed Listener
        credentialsProvider.registerIdentityChangedListener(new IdentityChangedListener() {
            @Override
            public void identityChanged(String oldIdentityId, String newIdentityId) {
                Log.d(TAG, "Cognito Identity Changed");
            }
        });

        // Initialize the Cognito Sync client
        syncClient = new CognitoSyncManager(
                context,
                REGION,
                credentialsProvider
        );
    }

    /**
     * Throws IllegalStateException rather than returning null when init has not run yet.
     */
    public static CognitoSyncManager getInstance() {
        if (syncClient == null) {
            throw new IllegalStateException("CognitoSyncClientManager not initialized yet");
        }
        return syncClient;
    }

    public static CognitoCredentialsProvider getCredentialsProvider() {
        return credentialsProvider;
    }

    /**
     * The context argument is not read here; the client is created once and cached in a static
     * field, so every later call returns that same instance.
     */
    public static AmazonS3Client getS3Client(Context context) {
        if (amazonS3Client == null) {
            amazonS3Client = new AmazonS3Client(CognitoClientManager.getCredentialsProvider());
            // The S3 endpoint of REGION in the SDK's region data (s3.amazonaws.com, or what a
            // regions file names); a client without it ignores that data.
            amazonS3Client.setEndpoint(Region.getRegion(REGION).getServiceEndpoint(ServiceAbbreviations.S3));
        }
        return amazonS3Client;
    }
}
