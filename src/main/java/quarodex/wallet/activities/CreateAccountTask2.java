/*
 * Background task that adds an account with the account manager and, on success, hands its name
 * and type back to the SendAutorization activity as the authenticator result. doInBackground does
 * the work off the UI thread, and onPostExecute only logs that creation ended. AuthResultListener
 * starts this task when the stored login differs from the current user's.
 */
package quarodex.wallet.activities;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;

import quarodex.wallet.R;
import quarodex.wallet.global.AppState;

/**
 * Registers the application's account with the account manager
 * and passes the result back to the authenticator activity.
 */
public class CreateAccountTask2 extends AsyncTask<String, Void, Boolean> {
    final SendAutorization activity;
    Context context;

    CreateAccountTask2(SendAutorization activity, Context context) {
        this.activity = activity;
        this.context = context;
    }

    @Override
    protected Boolean doInBackground(String... params) {
        // Stays false when no parameters are passed, when addAccountExplicitly returns false (for
        // example, if the account already exists), or when anything in the try block throws.
        boolean result = false;
        if (params.length > 0) {
            // Only the second parameter is read, and it becomes the account password; the caller
            // passes the prefixed phone number first and "1" second.
            String acc_password = params[1];
            try {
                String AUTHTOKEN_TYPE = "quarodex.wallet.account";
                // The name comes from the app_name string and the type is the fixed AUTHTOKEN_TYPE
                // value, so repeated runs target the same account and later adds return false.
                final Account account = new Account(activity.getString(R.string.app_name), AUTHTOKEN_TYPE);
                AccountManager am = AccountManager.get(context);
                // Automatic contacts sync is switched on for the account before it is added.
                ContentResolver.setSyncAutomatically(account, ContactsContract.AUTHORITY, true);
                boolean explicitlyAdded = am.addAccountExplicitly(account, acc_password, null);

                if (explicitlyAdded) {
                    result = true;
                    AppState.logger.log("SendAutorization", "Аккаунт создан, возвращаем данные))", 0);
                    // now tell the calling service the results
                    Bundle intentBundle = new Bundle();
                    intentBundle.putString(AccountManager.KEY_ACCOUNT_NAME, account.name);
                    intentBundle.putString(AccountManager.KEY_ACCOUNT_TYPE, account.type);
                    // The bundle is handed to the activity only when the account was actually
                    // added.
                    activity.setAccountAuthenticatorResult(intentBundle);
                }
            } catch (Exception x) {
                x.printStackTrace();
                result = false;
            }
        }
        return result;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        AppState.logger.log("SendAutorization", "Конец создания аккаунта", 0);
    }
}
