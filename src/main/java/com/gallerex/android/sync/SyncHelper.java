package com.gallerex.android.sync;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SyncRequest;
import android.content.SyncResult;
import android.os.Build;
import android.os.Bundle;

import com.calrevia.efeventapp.R;
import com.gallerex.android.util.Log;

/**
 * Static helpers for the sync adapter's account and schedule. Sync intervals here are in seconds,
 * not milliseconds.
 */
public class SyncHelper {
    private static final String TAG = "SyncHelper";

    private static final long DAY_IN_MILLIS = 86400000L;

    /**
     * How often to resync the EFEvent App, in seconds.
     */
    public static final int SYNC_INTERVAL = 60 * 180;
    /**
     * 60 * 180 = 10800 s, so periodic sync runs every 3 hours. The flex is 10800 / 3 = 3600 s, so
     * on API 19+ each run may start up to an hour early.
     */
    public static final int SYNC_FLEXTIME = SYNC_INTERVAL / 3;


    private Context mContext;

    public SyncHelper(Context context){
        mContext = context;
    }

    /**
     * Manually force master chosen_account to sync.
     */
    public static void requestManualSync(Account chosenAccount) {
        // With no account, nothing is cancelled or requested; the call is only logged.
        if (chosenAccount != null) {
            Log.d(TAG, "Requesting Manual sync");
            Bundle bundle = new Bundle();
            // MANUAL makes the request ignore the auto-sync setting and any backoff. EXPEDITED
            // puts it ahead of other queued syncs.
            bundle.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true);
            bundle.putBoolean(
                    ContentResolver.SYNC_EXTRAS_EXPEDITED, true);
            boolean pending = ContentResolver.isSyncPending(
                    chosenAccount, "com.gallerex.android");
            if (pending){
                Log.d(TAG,"Warning: sync is PENDING. Will cancel.");
            }
            boolean active = ContentResolver.isSyncActive(
                    chosenAccount, "com.gallerex.android");
            if (active){
                Log.d(TAG,"Warning: sync is ACTIVE. Will cancel.");
            }
            // A pending or running sync for this account and authority is cancelled first, so the
            // request below is the one that runs.
            if (pending || active) {
                Log.d(TAG, "Cancelling previously pending/active sync.");
                ContentResolver.cancelSync(chosenAccount, "com.gallerex.android");
            }
            Log.d(TAG, "Requesting sync now");
            ContentResolver.requestSync(chosenAccount, "com.gallerex.android", bundle);

        } else {
            Log.e(TAG, "Can't request manual refresh, no chosen account available");
        }
    }


    /**
     * Placeholder for a background sync; currently does nothing.
     *
     * @return whether the sync was successful.
     */
    public boolean performSync(
            final SyncResult syncResult,
            Account account,
            Bundle extras) {
        Log.d(TAG,"Perform Sync");
        return false;
    }


    /**
     * On API 19+ flexTime lets the system batch the sync inside the flex window. addPeriodicSync
     * has no flex, so flexTime is ignored there. This may create the sync account first.
     */
    public static void configurePeriodicSync(Context context, int syncInterval, int flexTime) {
        Account account = getSyncAccount(context);
        String authority = "com.gallerex.android";

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // we can enable inexact timers in our periodic sync
            SyncRequest request = new SyncRequest.Builder().
                    syncPeriodic(syncInterval, flexTime).
                    setSyncAdapter(account, authority).
                    setExtras(new Bundle()).build();
            ContentResolver.requestSync(request);
        } else {
            ContentResolver.addPeriodicSync(account, authority,
                    new Bundle(), syncInterval);
        }
    }



    /**
     * Helper method to get the fake account to be used with SyncAdapter, or make a new one
     * if the fake account doesn't exist yet.  If we make a new account, we call the
     * onAccountCreated method so we can initialize things.
     *
     * @param context The context used to access the account service
     * @return a fake account.
     */
    public static Account getSyncAccount(Context context) {
        // Get an instance of the Android account manager
        AccountManager accountManager =
                (AccountManager) context.getSystemService(Context.ACCOUNT_SERVICE);

        // Create the account type and default account
        Account newAccount = new Account(
                context.getString(R.string.app_name), context.getString(R.string.sync_account_type));

        // If the password doesn't exist, the account doesn't exist
        if (accountManager.getPassword(newAccount) == null) {

        /*
         * Add the account and account type, no password or user data
         * If successful, return the Account object, otherwise report an error.
         */
            if (!accountManager.addAccountExplicitly(newAccount, "", null)) {
                // Null tells callers the account could not be added; onAccountCreated is then
                // skipped.
                return null;
            }
            // Reached only when the account is first created, so the periodic schedule is set up
            // once, not on every call. The account is already added at this point, so the
            // getSyncAccount call made inside configurePeriodicSync finds it.
            onAccountCreated(newAccount, context);
        }
        return newAccount;
    }

    /**
     * Sets up the periodic sync and enables automatic sync for a newly added account.
     */
    private static void onAccountCreated(Account newAccount, Context context) {
    /*
     * Since we've created an account
     */
        SyncHelper.configurePeriodicSync(context, SyncHelper.SYNC_INTERVAL, SyncHelper.SYNC_FLEXTIME);

    /*
     * Without calling setSyncAutomatically, our periodic sync will not be enabled.
     */
        ContentResolver.setSyncAutomatically(newAccount, context.getString(R.string.content_authority), true);
    }
}
