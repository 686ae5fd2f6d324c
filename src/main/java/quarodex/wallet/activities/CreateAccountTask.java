/*
 * Creates the app's device account on a background thread, then on the main thread dismisses the
 * progress dialog and finishes the Login activity if the account was added. The account name is
 * the app_name string, and the password is the second argument passed to execute. On success, the
 * account name and type are handed back to Login as its authenticator result. The progress dialog
 * is built in the constructor.
 */
package quarodex.wallet.activities;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;

import quarodex.wallet.R;
import quarodex.wallet.global.AppState;

public class CreateAccountTask extends AsyncTask <String, Void, Boolean>
{
    ProgressDialog progressDialog;
    Context context;
    final Login login;

    CreateAccountTask(final Login login, Context context)
    {
        this.login = login;
        this.context = context;
        progressDialog = new ProgressDialog ( this.context );
        progressDialog.setTitle("Создание аккаунта");

        progressDialog.setMessage("Идет создание аккаунта");
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(true);
    }

    public Boolean createAccount(String... _args)
    {
        String accountName = login.getString(R.string.app_name);
        // Only the second argument is read; execute must get at least two strings or this throws
        // ArrayIndexOutOfBoundsException.
        String password = _args[1];

        boolean result = false;

        Account account = new Account(accountName, "quarodex.wallet.account");
        AccountManager mAccountManager = AccountManager.get(context);
        // Turns on automatic sync for the account before it is added; the sync authority string is
        // the same as the account type.
        ContentResolver.setSyncAutomatically(account, "quarodex.wallet.account", true);

        // addAccountExplicitly returns false when the account cannot be added, for example when
        // one with the same name and type already exists; result then stays false and Login is not
        // finished.
        if (mAccountManager.addAccountExplicitly(account, password, null)) {

            AppState.logger.log("Login", "Аккаунт создан, возвращяем данные))", 0);

            result = true;

            Bundle result2 = new Bundle();

            result2.putString(AccountManager.KEY_ACCOUNT_NAME, account.name);

            result2.putString(AccountManager.KEY_ACCOUNT_TYPE, account.type);

            // Hands the name and type to Login, which passes them back as the authenticator
            // result.
            login.setAccountAuthenticatorResult(result2);

        }

        return result;

    }

    public void onAccountCreated(Boolean result )
    {
        AppState.logger.log("Login", "Конец создания аккаунта", 0);

        if (progressDialog != null)
            progressDialog.dismiss();

        // result comes from createAccount, which returns only true or false, so unboxing it here
        // cannot hit null.
        if(result)
            login.finish();

    }

    /* Этот метод будет выполнен в фоновом потоке */
    @Override
    protected Boolean doInBackground(String...
                                             param )
    {
        return createAccount( param );
    }

    /* А этот уже в главном */
    @Override
    protected void onPostExecute( Boolean result )
    {
        onAccountCreated( result );
    }
}
