/*
 * A splash activity that resets the shared AppState flags and collections and chooses a background
 * and page index from the screen's density, pixel size and physical diagonal. It then runs
 * StartAuthorizationRunnable after two seconds. onCreate does all of this in order: resetGlobals
 * runs first, three flags are then overridden, and the screen checks follow. adjustForScreen
 * depends on the image views found just before it is called. The other lifecycle overrides, apart
 * from onStart, only call super.
 */
package quarodex.wallet.activities;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.flurry.android.FlurryAgent;

import quarodex.wallet.R;
import quarodex.wallet.global.AppState;

public class Load extends Activity {
	
	private ImageView backgroundView;
	private ImageView logoView;
	private FrameLayout contentLayout;
	
	/**
	 * Restores each flag to its start value and empties the transfer lists, cards, user info and
	 * cache; onCreate overrides three of these flags right after this call.
	 */
	private void resetGlobals() {

		AppState.sendInProgress = false;
		AppState.isCanceled = false;
		AppState.isConnected = false;
		AppState.showHints = true;
		AppState.isReqCardList = true;
		AppState.allowBackground = true;
		AppState.enableVibration = true;
		AppState.allowNotifications = true;
		AppState.isLoadCatalog = false;
		AppState.isRefreshing = false;
		AppState.isPaused = false;
		AppState.isLoadTerms = false;
		AppState.isWithoutAuth = false;
		AppState.confirmOrder = true;
		AppState.isReqContacts = true;
		AppState.autoLogin = true;
		AppState.autoSync = true;

		AppState.incomingTransfers.clear();
		AppState.outgoingTransfers.clear();
		AppState.cards.clear();

		AppState.userInfo.reset();
		AppState.cacheMap.clear();
	}
	
	//Корректировка размеров для планшетов
	public void adjustForScreen () {
		
		// Diagonal in inches from pixel size over physical dpi: 720x1280 at 320 dpi on both axes
		// gives sqrt(2.25² + 4²) ≈ 4.59, which falls in the last branch.
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		
		int width = metrics.widthPixels;
		int height = metrics.heightPixels;
		
		AppState.logger.log("Load", "width : " + width, 1);
		AppState.logger.log("Load", "height : " + height, 1);

		double x = Math.pow(width/metrics.xdpi, 2);
		double y = Math.pow(height/metrics.ydpi, 2);
		double screenInches = Math.sqrt(x+y); 	
		
		AppState.logger.log("Load", "Screen inches : " + screenInches, 1);
		
		// Branches are tested in order, so 6 to under 9 inches sets pageIndex 1, 9 and up sets 2,
		// and the last branch only sees diagonals under 6; hasError ends true for both larger
		// cases and false for the smallest.
		if (screenInches >= 6 && screenInches < 9) {
			
			AppState.hasError = true;
			AppState.pageIndex = 1;
			
			backgroundView.setImageDrawable(getResources().getDrawable(R.drawable.ic_load_fone_common));
			logoView.setImageResource(R.drawable.load_logo4);
			logoView.setVisibility(View.VISIBLE);
			
            AppState.logger.log("Load", "Планшет всего лишь 7 дюймовый.", 1);
		} else if (screenInches >= 9){
			
			AppState.hasError = true;
			AppState.pageIndex = 2;
			
			backgroundView.setImageDrawable(getResources().getDrawable(R.drawable.ic_load_fone_common));
			logoView.setImageResource(R.drawable.load_logo4);
			logoView.setVisibility(View.VISIBLE);
			
            AppState.logger.log("Load", "Планшет 10 дюймовый!!!!", 1);
		} else if (screenInches < 7){
			
			AppState.hasError = false;
			AppState.pageIndex = 0;
			
			AppState.logger.log("Load", "This is not TABLET!!!!!!!!!!!!!!!", 1);
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.load);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		resetGlobals();
		
		// These override resetGlobals, so isCanceled and isWithoutAuth start as true.
		AppState.isConnected = false;
		AppState.isCanceled = true;
		AppState.isWithoutAuth = true;
		
		contentLayout = (FrameLayout) findViewById(R.id.Load_Content);
		backgroundView = (ImageView) contentLayout.findViewById(R.id.Load_Background);
		logoView = (ImageView) contentLayout.findViewById(R.id.Load_Logo);
		
		
		DisplayMetrics metrics = new DisplayMetrics ();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		
		AppState.logger.log("Load", "!!!!!!!!!!!!!!!Density = " + metrics.densityDpi, 1);
		
		// Each listed density bucket stores its own dpi value (120, 160, 240, 320); any other
		// density stores 0.
		switch (metrics.densityDpi) {
		
			case DisplayMetrics.DENSITY_LOW:
				AppState.retryCount = 120;
				break;
			case DisplayMetrics.DENSITY_MEDIUM:
				AppState.retryCount = 160;
				break;
			case DisplayMetrics.DENSITY_HIGH:
				AppState.retryCount = 240;
				break;
			case DisplayMetrics.DENSITY_XHIGH:
				AppState.retryCount = 320;
				break;
			default:
                AppState.retryCount = 0;
                AppState.logger.log("Load", "Что-то пошло не так, не получается определить разрешение экрана....", 1);
                break;
            }
		
		// Exact pixel-size matches set a matching background, which adjustForScreen may replace
		// again for diagonals of 6 inches or more.
		if (metrics.heightPixels == 960 && metrics.widthPixels == 540) {
			
			AppState.logger.log("Load", "!!!!!!!!!!!!!!!!!!!!!!!540x960!!!!!!!!!!!!!!!!!", 1);
			backgroundView.setImageDrawable(getResources().getDrawable(R.drawable.ic_load_fone_960));
		} else if (metrics.heightPixels == 1280 && metrics.widthPixels == 720) {
			
			AppState.logger.log("Load", "!!!!!!!!!!!!!!!!!!!!!!!720x1024!!!!!!!!!!!!!!!!!", 1);
			backgroundView.setImageDrawable(getResources().getDrawable(R.drawable.ic_load_fone_1024));
		}
		
		AppState.logger.log("Load", "metrics.heightPixels = " + metrics.heightPixels + " metrics.widthPixels = " + metrics.widthPixels, 1);
		
		adjustForScreen();
		
		// Reads hasError, so it must follow adjustForScreen; it is true only for a 600x1024 screen
		// that measured under 6 inches.
		if (metrics.heightPixels == 1024 && metrics.widthPixels == 600 && AppState.hasError == false) 
			AppState.isSaved = true;
		
		
		// The handler is created on the main thread in onCreate, so the runnable runs on the UI
		// thread two seconds later.
		Handler handler = new Handler();
		Runnable checker = new StartAuthorizationRunnable(this);
		handler.postDelayed(checker, 2000);
	}
	
	@Override
	public void onDestroy() {

		super.onDestroy();
	}
	
	@Override
	public void onPause() {

		super.onPause();
	}
	
	@Override
	public void onResume() {
		
		super.onResume();
	}
	
	@Override
	protected void onStart() {
	    super.onStart();
	    // The analytics session starts each time the activity becomes visible.
	    FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	}
}
