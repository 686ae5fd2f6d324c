/*
 * Hosts a WebView where the user adds a bank card, pays, or makes a transfer, and the AppState
 * flags isBlocked and isPayWithCard decide which. In payment or transfer mode, onCreate builds a
 * form-encoded body from the post fields of AppState.payWithCard and posts it to the acquirer URL.
 * The body's ok_url and ko_url are set to result paths under baseUrl. handleResultUrl checks a URL
 * against those same paths and opens a result dialog whose OK button uses a listener for that
 * outcome. The payment state in AppState is reset on destroy, and also on Back under some
 * conditions.
 */
package quarodex.wallet.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.slidingmenu.lib.SlidingMenu;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import quarodex.wallet.AnalyticsTracker;
import quarodex.wallet.LoadingDialog;
import quarodex.wallet.R;
import quarodex.wallet.core.parcelables.PrclFieldVals;
import quarodex.wallet.core.parcelables.PrclPayWithCard;
import quarodex.wallet.events.ScreenTracker;
import quarodex.wallet.global.AppState;
import quarodex.wallet.services.SvConnService;

import org.apache.http.util.EncodingUtils;

public class CardsEdit extends Activity {
	SvConnService service;
	ScreenTracker callback;
	LoadingDialog screenHelper;

	WebView webView;
	
	private TextView titleText;

	boolean loading = false; 

	/**
	 * Prefix for every result URL: buildPostData writes ok/ko values built from it, and
	 * handleResultUrl tests for the same prefixes, so both sides change together.
	 */
	public String baseUrl = "http://checkout.example/";
	
	/**
	 * Milliseconds at the moment the POST is sent, taken from System.currentTimeMillis.
	 */
	long startTime;
	
    private SlidingMenu slidingMenu;

	private ServiceConnection serviceConnection = new CardsEditServiceConnection(this);

	/**
	 * String.valueOf turns a null value into the text "null" before encoding. UTF-8 is always
	 * available, so the checked exception is only rewrapped as unchecked.
	 */
	private static String formEncode(Object s) {
		try {
			return URLEncoder.encode(String.valueOf(s), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}

	
	/**
	 * Создает данные для Post в зависимости от режима: добавление карты, оплата или перевод
	 * @return строка параметров запроса
	 */
    final String buildPostData() {
        // Starts empty so that the first name=value pair gets no leading "&".
        String data = "";
        
        // These flags stay true unless the incoming fields already hold ok_url or ko_url. In that
        // case the value is overwritten in place and nothing more is appended after the loop.
        boolean needKoUrl = true;
        boolean needOkUrl = true;
        
        for(PrclFieldVals param : (ArrayList<PrclFieldVals>) AppState.payWithCard.getPostFields()) {
        	// The mode is chosen for each field. isBlocked takes precedence and gives the
        	// ok_pay/ko_pay paths. isPayWithCard alone gives ok_transfer/ko_transfer. With neither
        	// flag set, the card-add paths ok_card/ko_card are used.
        	if (AppState.isPayWithCard || AppState.isBlocked) {
        		//здесть определим, то что надо заменить ok и ko переходы во время перевода или плаьежки
        		if (AppState.isBlocked) {
        			AnalyticsTracker.sendScreen("GoodPayWebViewScreen");
    				FlurryAgent.logEvent("GoodPayWebViewScreen");
    				
    				// setValue changes the field objects held by AppState.payWithCard, so the
    				// rewritten URL stays in the shared state after this call.
    				if (param.getName().equals("ok_url")) {
    					param.setValue(baseUrl + "ok_pay");
    					needOkUrl = false;
    				}
    				
    				if (param.getName().equals("ko_url")) {
    					param.setValue(baseUrl + "ko_pay");
    					needKoUrl = false;
    				}
        		} else if (AppState.isPayWithCard) {
	        		AnalyticsTracker.sendScreen("TrasnferWebViewScreen");
	                FlurryAgent.logEvent("TrasnferWebViewScreen");
	                if (param.getName().equals("ok_url")) {
    					param.setValue(baseUrl + "ok_transfer");
    					needOkUrl = false;
    				}
    				
    				if (param.getName().equals("ko_url")) {
    					param.setValue(baseUrl + "ko_transfer");
    					needKoUrl = false;
    				}
        		}
    		} else {
    			if(param.getName().equals("ok_url")) {
        			param.setValue(baseUrl + "ok_card");
        			needOkUrl = false;
    			}
    			
    			if (param.getName().equals("ko_url")) {
        			param.setValue(baseUrl + "ko_card");
        			needKoUrl = false;
    			}
    		}
        	

        	if (data.length() > 0) {
        		data += "&";
			}
        	
        	// Both name and value are URL-encoded; for example, name "amount" with value "10 RUB"
        	// becomes "amount=10+RUB".
        	data += formEncode(param.getName()) + "=" + formEncode(param.getValue());
        }
        
        // Appended after all fields and not encoded. With zero post fields the body therefore
        // begins with "&_device=Android".
        data += "&_device=Android";
        
        if (AppState.isPayWithCard || AppState.isFromFillBalance || AppState.isBlocked) {
        	if (AppState.isBlocked) {
        		if (needOkUrl) {
        			data += "&ok_url=" + baseUrl + "ok_pay";
        		}
        		if (needKoUrl) {
        			data += "&ko_url=" + baseUrl + "ko_pay";
        		}
        	} else if (AppState.isPayWithCard) {
        		if (needOkUrl) {
        			data += "&ok_url=" + baseUrl + "ok_transfer";
        		}
        		if (needKoUrl) {
        			data += "&ko_url=" + baseUrl + "ko_transfer";
        		}
        	}
        } else {
    		if (needOkUrl) {
    			data += "&ok_url=" + baseUrl + "ok_card";
    		}
    		
    		if (needKoUrl) {
    			data += "&ko_url=" + baseUrl + "ko_card";
    		}
        }
        
        return data;
    }	
	
	/**
	 * Обрабатывает урлы, если найденый урл является заключительным,
	 * то показывает диалог с результатом
	 * @param urlForProcessing
	 * @return true, если урл не является заключительным
	 */
    final boolean handleResultUrl(String urlForProcessing) {
    	// Stays false for any of the six result prefixes and becomes true only when none matches.
    	// No prefix is the start of another, so the order of the checks does not change the
    	// outcome.
    	boolean result = false;
    	
    	// startsWith also matches result URLs that carry extra query text, for example baseUrl +
    	// "ok_card?id=5".
    	if(urlForProcessing.toString().startsWith(baseUrl + "ok_card")) {

			AppState.logger.log("CardsEdit", "Yeah!!!! Это конечный запрос и все прошло успешно!!!!!!!!", 1);

			AnalyticsTracker.sendEvent("card", "add_card", "success", 0L);
			Map<String, String> params = new HashMap<String, String>();
			params.put("add_card", "success");
			FlurryAgent.logEvent("card", params);
        	// Each outcome passes its own listener class to the OK button; this method only shows
        	// the dialog, and the listener decides what happens next.
        	new AlertDialog.Builder(this)
				.setTitle("Добавление карты")
				.setMessage("Отправлен запрос на регистрацию банковской карты.")
				.setPositiveButton(R.string.Btn_OK_ok, new CardsEditConditionalCardChooseListener(this))
				.show();
		} else if (urlForProcessing.toString().startsWith(baseUrl + "ko_card")){
			AppState.logger.log("CardsEdit", "Yeah!!!! Это конечный запрос, карта не добавилась вообще!!!!!!!!", 1);

			AnalyticsTracker.sendEvent("card", "add_card", "fail", 0L);
			Map<String, String> params = new HashMap<String, String>();
			params.put("add_card", "fail");
			FlurryAgent.logEvent("card", params);
			
        	new AlertDialog.Builder(this)
				.setTitle("Добавление карты")
				.setMessage("Не удалось добавить карту, попробуйте еще раз.")
				.setPositiveButton(R.string.Btn_OK, new CardsEditCardChooseListener(this))
				.show();
        	
		} else if (urlForProcessing.toString().startsWith(baseUrl + "ok_pay")) {
			// Unlike the card-add results, payment and transfer results send no analytics events
			// here.
			AppState.logger.log("CardsEdit", "Yeah!!!! Это конечный запрос и все прошло успешно!!!!!!!!", 1);

			new AlertDialog.Builder(CardsEdit.this)
				.setTitle("Оплата с карты")
				.setMessage("Оплата с карты успешно совершена.")
				.setPositiveButton(R.string.Btn_OK, new CardsEditConfirmListener(this))
				.show();
		} else if (urlForProcessing.toString().startsWith(baseUrl + "ko_pay")){
			AppState.logger.log("CardsEdit", "Yeah!!!! Это конечный запрос, оплата по карте не прошла!!!!!!!!", 1);
			
        	new AlertDialog.Builder(this)
				.setTitle("Оплата с карты")
				.setMessage("Не удалось оплатить товар, попробуйте еще раз.")
				.setPositiveButton(R.string.Btn_OK, new CardsEditNewPayListener(this))
				.show();
		} else if (urlForProcessing.toString().startsWith(baseUrl + "ok_transfer")) {
			AppState.logger.log("CardsEdit", "Yeah!!!! Это конечный запрос и все прошло успешно!!!!!!!!", 1);

			new AlertDialog.Builder(CardsEdit.this)
				.setTitle("Перевод с карты")
				.setMessage("Перевод с карты успешно совершен.")
				.setPositiveButton(R.string.Btn_OK, new CardsEditPayListener(this))
				.show();
		} else if (urlForProcessing.toString().startsWith(baseUrl + "ko_transfer")){
			AppState.logger.log("CardsEdit", "Yeah!!!! Это конечный запрос, карта не добавилась вообще!!!!!!!!", 1);
			
        	new AlertDialog.Builder(this)
				.setTitle("Перевод с карты")
				.setMessage("Не удалось совершить перевод , попробуйте еще раз.")
				.setPositiveButton(R.string.Btn_OK, new CardsEditNewTransferListener(this))
				.show();
		} else {
			// Any other URL is treated as an ordinary page.
			result = true;
		}
    	
        return result;
    }
	

    /**
     * The LoadingDialog created here is dismissed in onDestroy.
     */
    private void initViews() {
        AppState.preferences.init(this, R.id.CardsEdit_BtnContent);
        slidingMenu = AppState.preferences.getSlidingMenu();
		screenHelper = new LoadingDialog();
		screenHelper.createDialog(this);

	}
	
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.cards_edit);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        initViews();
		
		bindService(new Intent(this, SvConnService.class), serviceConnection, Context.BIND_AUTO_CREATE);
		
		AppState.activityLauncher.pushActivity(this);
		
        // Views are looked up through slidingMenu rather than the activity, so initViews must run
        // first; otherwise slidingMenu is still null.
        webView = (WebView) slidingMenu.findViewById(R.id.CardsEdit_Web);
        
        titleText = (TextView) slidingMenu.findViewById(R.id.CardsEdit_Title_Text);
        
	        // With neither flag set this is card-add mode: it logs the add_card event, uses the
	        // first title and sets AppState.isReqCardList.
	        if (!AppState.isPayWithCard && !AppState.isBlocked) {
				AnalyticsTracker.sendEvent("card", "add_card", "", 0L);
				Map<String, String> params = new HashMap<String, String>();
				params.put("Action", "add_card");
				FlurryAgent.logEvent("card", params);
				
				titleText.setText(R.string.CardsEdit_Title1);
				
				AppState.isReqCardList = true;
	        } else {
	        	titleText.setText(R.string.CardsEdit_Title2);
	        }
			callback = new CardsEditCallback(this);
			
			WebSettings webSettings = webView.getSettings();
	        // The annotation on onCreate suppresses the lint warning that this call triggers.
	        webSettings.setJavaScriptEnabled(true);
			webView.setWebViewClient(new CardsEditWebViewClient(this));

			webView.requestFocus(View.FOCUS_DOWN);
			webView.setOnTouchListener(new CardsEditTouchListener(this));

			// Only payment and transfer modes load anything in onCreate; card-add mode posts
			// nothing here.
			if (AppState.isPayWithCard || AppState.isBlocked) {
				String data = buildPostData();
				AppState.logger.log("CardsEdit", "Data = " + data, 1);
				byte[] postData = EncodingUtils.getBytes(data, "BASE64");

				// The timed Flurry event "web" starts together with startTime, just before the
				// POST.
				startTime = System.currentTimeMillis();
				FlurryAgent.logEvent("web", true);
				
				// The body goes as a POST through postUrl, to the acquirer URL with "?view=mobile"
				// added.
				webView.postUrl(AppState.payWithCard.getAcquirerUrl() + "?view=mobile", postData);
			}
	}
	
	@Override
	public void onDestroy() {
		// Clearing the flag and replacing payWithCard with a fresh object keeps later screens from
		// reusing the rewritten post fields. isBlocked is left as it is.
		if (AppState.isPayWithCard) {
			AppState.isPayWithCard = false;
			AppState.payWithCard = new PrclPayWithCard();
		}

		// The loading dialog is dismissed before the service is unbound and super runs.
		screenHelper.dismissDialog();
		
		unbindService(serviceConnection);
		service = null;

		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (AppState.isPremium) {
				AppState.preferences.closeMenu();
				return false;
			}
	    	// Back first steps through the WebView history; returning true consumes the key, so
	    	// the activity stays open.
	    	if(webView.canGoBack()) {
				webView.goBack();
				
				return true;
			}
	    	
	    	AppState.logger.log("CardsEdit", "GlobalData.isPayWithCard = " + AppState.isPayWithCard, 0);
			AppState.logger.log("CardsEdit", "GlobalData.isAddCardOther = " + AppState.isAddCardOther, 0);
			// The payment state is reset here unless isAddCardOther is set; onDestroy still resets
			// it later if isPayWithCard is still true.
			if (AppState.isPayWithCard && !AppState.isAddCardOther) {
				AppState.isPayWithCard = false;
				AppState.payWithCard = new PrclPayWithCard();
			}

			AppState.activityLauncher.finishTopActivity();
		}

		return super.onKeyDown(keyCode, event);
	}
	

	
	@Override
	public void onPause() {
		super.onPause();
	}

	
	@Override
	public void onResume() {
		// Shared menu data is refreshed before super.onResume, on every return to this screen.
		AppState.preferences.refreshData();
		
		super.onResume();
	}

}
