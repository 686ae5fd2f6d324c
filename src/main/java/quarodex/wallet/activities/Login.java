package quarodex.wallet.activities;

import android.accounts.AccountAuthenticatorActivity;
import android.os.Bundle;

import quarodex.wallet.R;
import quarodex.wallet.global.AppState;

public class Login extends AccountAuthenticatorActivity {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		
		// Starts account creation during onCreate, with the userInfo login and "1" as
		// arguments.
		new CreateAccountTask(this, this).execute(new String[]{AppState.userInfo.getLogin(), "1"});
	}
}
