/*
 * Hands the bound service to GetTestPay, then sets up the screen from the good that
 * getTestGoodById returns for AppState.goodId. pay.callback becomes the connection listener before
 * the lookup. When a good is found, its methods go into mFields, then selectPaymentMethod and
 * buildLayout run in that order and isFirstEnter is cleared.
 */
package quarodex.wallet.activities;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import quarodex.wallet.global.AppState;
import quarodex.wallet.services.LocalBinder;

/**
 * Binds GetTestPay to the local service. Once connected, it loads the good named by
 * AppState.goodId and builds the screen.
 */
class GetTestPayServiceConnection implements ServiceConnection
{
	final GetTestPay pay;
	
	GetTestPayServiceConnection(GetTestPay pay)
	{
		this.pay = pay;
	}
		
	@Override
	public void onServiceConnected(ComponentName name, IBinder service)
	{
	    pay.mSvConnService = ((LocalBinder) service).getService();
		AppState.connection.setListener(pay.callback);
		
		AppState.logger.log("GetTestPay", "GoodID = " + AppState.goodId, 0);
        
        pay.mGood = pay.mSvConnService.getTestGoodById(AppState.goodId);
        
        // With no matching good, nothing is built and isFirstEnter keeps its previous value.
        if (pay.mGood != null)
        {
            AppState.logger.log("GetTestPay", "mGood != null !!!!!!!!!!!!!", 1);
            
            pay.mFields = pay.mGood.getMethods();
		    pay.selectPaymentMethod();
		    pay.buildLayout();
            pay.isFirstEnter = false;
            AppState.logger.log("GetTestPay", "onServiceConnected : isFirstEnter = " + pay.isFirstEnter, 1);
        }
	}//onServiceConnected

	@Override
	public void onServiceDisconnected(ComponentName name)
	{
	    // Only the service reference is dropped; mGood and the registered listener stay as they
	    // were.
	    pay.mSvConnService = null;
	}//onServiceDisconnected
}
