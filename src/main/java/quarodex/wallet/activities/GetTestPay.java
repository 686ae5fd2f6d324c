/*
 * Shows the payment form for the good whose id is in AppState.goodId, so the user can set the
 * receiver, the source card and the amount, then opens the confirm screen or saves the entries as
 * a favourite. onCreate binds SvConnService; once it connects, onServiceConnected loads the good
 * and its methods, selectPaymentMethod sets mMethod, and buildLayout builds the form through
 * TransferFormBuilder, with setupSumma wiring the amount field. selectPaymentMethod must run
 * before buildLayout, because the builder and the sum labels read mMethod. State is shared with
 * other screens through AppState.cacheMap (keys such as summa, card_id, card_name, method_type and
 * contact_phone) and through AppState.payData, whose TabItem views the checks read back. Each
 * later onResume rebuilds the form, so values chosen on other screens show up here.
 */
package quarodex.wallet.activities;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.slidingmenu.lib.SlidingMenu;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;

import quarodex.wallet.AnalyticsTracker;
import quarodex.wallet.ItemData;
import quarodex.wallet.LoadingDialog;
import quarodex.wallet.R;
import quarodex.wallet.TabItem;
import quarodex.wallet.TransferFormBuilder;
import quarodex.wallet.core.parcelables.PrclFavour;
import quarodex.wallet.core.parcelables.PrclField;
import quarodex.wallet.core.parcelables.PrclFieldVals;
import quarodex.wallet.core.parcelables.PrclGoodList;
import quarodex.wallet.core.parcelables.PrclGoodMetods;
import quarodex.wallet.core.parcelables.PrclTestGood;
import quarodex.wallet.events.ScreenTracker;
import quarodex.wallet.global.AppState;
import quarodex.wallet.global.Utility;
import quarodex.wallet.services.SvConnService;

public class GetTestPay extends Activity {
	
	/**
	 * Set in onServiceConnected and cleared on disconnect and in onDestroy, so addToFavourites can
	 * only use it while the service is bound.
	 */
	SvConnService mSvConnService;
	PrclTestGood mGood;
	/**
	 * The good's methods as a raw list, searched by type in selectPaymentMethod.
	 */
	ArrayList mFields;
	/**
	 * The chosen method. Its min, max and commission strings drive every amount label and check in
	 * this class.
	 */
	PrclGoodMetods mMethod;
	/**
	 * The sum input taken from the form builder. It is null when the method form has no sum field.
	 */
	EditText mAmountEditText;
	/**
	 * The receiver field. It is only set by buildLayout, so saveContactPhone and checkFields rely
	 * on the form having been built.
	 */
	EditText phoneSource;
    int outMessages;
    private TextView tvTitle;
    private TextView tvBalance;
    private TextView tvCard;
    private ImageView ivSource;
    private TextView tvSource;
    private LinearLayout layout;
    private LinearLayout llBalance;
    private LinearLayout llBalanceContent;
    private LinearLayout summaLayout;
    private TransferFormBuilder mFormBuilder;
    ScreenTracker callback;
    /**
     * The first build happens in onServiceConnected, not in onResume. On first launch onResume
     * runs before the service connects, when mGood and mFields are still unset.
     */
    boolean isFirstEnter = true;
    /**
     * Written by validateSumma on each edit: true while the total with commission is above the
     * method maximum.
     */
    boolean overLimit = false;
    /**
     * False when the form has no sum field. checkFields then skips the "sum entered" check.
     */
    private boolean isEditSumm = true;
    private boolean mStatChecked = false;
    /**
     * Runs r on the main thread 30000 ms after a max-amount toast.
     */
    private Handler handler = new Handler();
    // releases the "maximum amount" toast lock
    private Runnable r = new Runnable() {
    	public void run() {
    		timeIsReached = false;
    	}
    };
    
    /**
     * Rebuilt from scratch on each addToFavourites call. The LinkedHashSet keeps the entries in
     * form order for the request.
     */
    private LinkedHashSet<Map<String, String>> mFavourites = new LinkedHashSet<Map<String,String>>();
    
	private void setupSumma(LinearLayout container) {
        AppState.logger.log("GetTestPay", "Setup data for comission!!!", 0);
		TextView tvSummaLimits = (TextView)container.findViewById(R.id.GetPay_SummaContent_Limits);
		final TextView tvSummaComiss = (TextView)container.findViewById(R.id.GetPay_SummaContent_Comiss);
		
		// Must run after startMethodForm, because the sum input only exists once the builder has
		// made the form.
		mAmountEditText = mFormBuilder.getSumInput();
		if (mAmountEditText != null) {
			isEditSumm = true;
			// Text restored by a rebuild is shown in display format straight away.
			if (mAmountEditText.getText().length() > 0) {
				mAmountEditText.setText(Utility.formatAmount(mAmountEditText.getText().toString()));
			}
			if (mAmountEditText != null) {
				mAmountEditText.setLines(1);
				mAmountEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
			}
			// The amount switches to the plain parsed number while the field has focus and back to
			// display format when it loses focus. This keeps editing on raw digits.
			mAmountEditText.setOnFocusChangeListener(new OnFocusChangeListener() {
				
				@Override
				public void onFocusChange(View view, boolean hasFocus) {
					if (hasFocus) {
						if (mAmountEditText.getText().length() > 0) {
							mAmountEditText.setText(Utility.parseAmount(mAmountEditText.getText().toString()) + "");
						}
					} else {
						if (mAmountEditText.getText().length() > 0) {
							mAmountEditText.setText(Utility.formatAmount(mAmountEditText.getText().toString()));
						}
					}
				}
			});
		} else {
			isEditSumm = false;
		}
		
		Button payBtn = (Button)container.findViewById(R.id.GetPay_SummaContent_PayBtn);
		// In test mode the same button reads Save instead of the pay label.
		if (AppState.isTest) {
			payBtn.setText(R.string.Btn_Save);
		} else {
			payBtn.setText(R.string.Btn_Oplata);
		}
		
        tvSummaLimits.setText(getString(R.string.GetPay_SummaContent_Limits, 
        		Utility.parseAmount(mMethod.getMinAmount()),
        		Utility.parseAmount(mMethod.getMaxAmount())));
        // This first label uses a total of 0. It is replaced below once the current amount is
        // known.
        if (mMethod.getComission().length() > 0) {
            tvSummaComiss.setText(getString(R.string.GetPay_SummaContent_Comiss,
            		Utility.parseAmount(mMethod.getComission()),
            		0.0f));
        } else if (mMethod.getComission().length() == 0) {
	        tvSummaComiss.setText(getString(R.string.GetPay_SummaContent_Comiss_Type2,
	        		0.0f));        	
        }
		float currentAmount = 0;
		if (mAmountEditText != null) {
			if (mAmountEditText.getText().toString().equals("")) {
				currentAmount = 0;
			} else {
				currentAmount = Utility.parseAmount(mAmountEditText.getText().toString());
			}
		}
		// Total is the amount plus a percentage. For example, amount 100 and commission "2" give
		// 100 + 2 / 100 * 100 = 102.
		float fullSum = currentAmount + Utility.parseAmount(mMethod.getComission()) / 100.0f * currentAmount;
		
        if (mMethod.getComission().length() > 0) {
            tvSummaComiss.setText(getString(R.string.GetPay_SummaContent_Comiss,
        		Utility.parseAmount(mMethod.getComission()),
        		fullSum));
        } else if (mMethod.getComission().length() == 0) {
	        tvSummaComiss.setText(getString(R.string.GetPay_SummaContent_Comiss_Type2,
	        		fullSum));        	
        }
	    // Each edit re-runs validateSumma, which keeps the total label, the cacheMap sum and
	    // overLimit current.
	    if (mAmountEditText != null) {
	    	mAmountEditText.addTextChangedListener(new TextWatcher() {
							
				@Override
				public void onTextChanged(CharSequence text, int start, int before, int count) {
					
				}
				
				@Override
				public void beforeTextChanged(CharSequence text, int start, int count, int after) {
					
				}
				
				@Override
				public void afterTextChanged(Editable text) {
					validateSumma(text.toString(), tvSummaComiss);
				}
			});
	    }
	    // Paying is blocked while the last validation left overLimit set or a required field is
	    // empty.
	    // Pay runs GetTestPayClickListener, which also tells the user why paying is refused
	    // (empty fields, sum out of limits, balance).
	    payBtn.setOnClickListener(new GetTestPayClickListener(this));
    }

	/**
	 * True while the max-amount toast is suppressed. validateSumma sets it and r clears it 30
	 * seconds later, so at most one such toast shows per window.
	 */
	boolean timeIsReached = false;
	
	SlidingMenu mSlidingMenu;
	/**
	 * Must run before onCreate looks up views, because all of them are found through the sliding
	 * menu built here.
	 */
	private void setupSlidingMenu() {
        AppState.preferences.init(this, R.id.GetPay_BtnContent);
        mSlidingMenu = AppState.preferences.getSlidingMenu();
    }
	
	final void validateSumma(String inputText, TextView tvSummaComiss) {
		// A comma is taken as the decimal point, and a lone "." counts as empty. For example,
		// "1,5" becomes "1.5".
		String text = inputText.replace(',', '.');

        float amount = 0;
        if (text.length() > 0 && !text.equals(".")) {
        	amount = Utility.parseAmount(text);
        	// checkFields later tests this key to decide whether a sum was entered. Empty input
        	// stores null.
        	AppState.cacheMap.put("summa", text);
        } else {
        	amount = 0;
        	AppState.cacheMap.put("summa", null);
        }
    	AppState.cacheMap.put("comission", mMethod.getComission());
        // summa_full receives only the commission part, amount * commission / 100. For "1.5" with
        // commission "10" that is 0.15, while fullSum below is 1.65.
        AppState.cacheMap.put("summa_full", (Utility.parseAmount(mMethod.getComission()) / 100.0f * amount) + "");
        
        float fullSum = amount + Utility.parseAmount(mMethod.getComission()) / 100.0f * amount;
        AppState.logger.log("GetTestPay", "summa = " + fullSum, 0);
        if (mMethod.getComission().length() != 0) {
            tvSummaComiss.setText(getString(R.string.GetPay_SummaContent_Comiss,
            		Utility.parseAmount(mMethod.getComission()),
            		fullSum));
        } else if (mMethod.getComission().length() == 0) {
    	        tvSummaComiss.setText(getString(R.string.GetPay_SummaContent_Comiss_Type2,
    	        		fullSum));        	
        }
        boolean alreadyEdited = false;
        // While the user is a MegaFon user, the first cards item's type holds the balance. A
        // total above it is cut back instead of flagged.
        if (AppState.userInfo.isMegafonUser() && text.length() > 0
        		&& fullSum > Utility.parseAmount(((ItemData) AppState.cards.get(0)).type)) {
            AppState.logger.log("GetTestPay", "Сумма превысила баланс. Дальнейшие проверки опускаем. amount = " + text, 1);
            
            // drop trailing digits until the amount with commission fits the balance
            String currAmount = text.substring(0, text.length() - 1);
            float tmpAmount = Utility.parseAmount(currAmount);
            fullSum = tmpAmount + Utility.parseAmount(mMethod.getComission()) / 100.0f * tmpAmount;
        	
            while (currAmount.length() > 0 && fullSum > Utility.parseAmount(((ItemData) AppState.cards.get(0)).type)) {
            	currAmount = currAmount.substring(0, currAmount.length() - 1);
            	tmpAmount = Utility.parseAmount(currAmount);
            	fullSum = tmpAmount + Utility.parseAmount(mMethod.getComission()) / 100.0f * tmpAmount;
            }
            AppState.logger.log("GetTestPay", "Поправили сумму: currAmount = " + currAmount, 1);
            alreadyEdited = true;
			// setText fires the text watcher again, so validateSumma runs once more on the trimmed
			// text. That pass makes the maximum check that this pass skips through alreadyEdited.
			mAmountEditText.setText(currAmount);
			mAmountEditText.setSelection(currAmount.length());
            Toast.makeText(this, "У вас недостаточно средств на счете для платежа", Toast.LENGTH_SHORT).show();
        }
        // With max "15000", a total of 15000.5 sets overLimit and, unless a toast showed in the
        // last 30 seconds, shows the maximum.
        if (fullSum > Utility.parseAmount(mMethod.getMaxAmount()) && !alreadyEdited) {
        	overLimit = true;
        	AppState.logger.log("GetTestPay", "Сумма превысила лимит. Проверим на блок!!!!!!!!!!!!!!!!", 1);
        	if (!timeIsReached) {
                AppState.logger.log("GetTestPay", "Сумма превысила лимит и сообщение не блокируется! =)))", 1);
            	timeIsReached = true;
            	// r clears timeIsReached after 30 s, and onDestroy removes it if it is still
            	// pending.
            	handler.postDelayed(r, 30000);
            	Toast.makeText(this, "Максимальная сумма " + mMethod.getMaxAmount() + " руб.", Toast.LENGTH_SHORT).show();
        	}
        } else {
        	overLimit = false;
        }		
	}
	
	/**
	 * The balance block is shown only when the user is a MegaFon user and not hidden, and the
	 * first cards item is neither visible nor selected. Otherwise the balance content is
	 * hidden.
	 */
	final void updateBalanceView() {
		if (AppState.userInfo.isMegafonUser() && !AppState.isHidden) {
			if (AppState.cards != null) {
	    		if (AppState.cards.size() > 0 && 
	    				(!((ItemData) AppState.cards.get(0)).visible && 
	    						!((ItemData) AppState.cards.get(0)).selected)) {
					llBalanceContent.setVisibility(View.VISIBLE);
					llBalance.setVisibility(View.VISIBLE);
					// The balance view replaces the card view, so both are not shown together.
					layout.setVisibility(View.GONE);
	                // The balance figure is read from the first cards item's type field, the same
	                // value validateSumma compares totals against.
	                tvBalance.setText(getString(R.string.SummaCommon, ((ItemData) AppState.cards.get(0)).type));
                    tvCard.setText(((ItemData) AppState.cards.get(0)).name);
	    		} else {
	    			llBalanceContent.setVisibility(View.GONE);
	    		}				
			}
		} else if (!AppState.userInfo.isMegafonUser() || AppState.isHidden) {
			llBalanceContent.setVisibility(View.GONE);
		}
	}
	
	/**
	 * card_name in cacheMap is read again on each resume, so a source chosen on the methods screen
	 * shows when the user returns.
	 */
	private void updateSourceView() {
        updateBalanceView();
		if (tvSource != null) {
			String name = (String)AppState.cacheMap.get("card_name");
			if (name != null && name.length() == 0) {
				tvSource.setText("");
			} else {
				tvSource.setText(name);
			}				
		}
	}
	
	final void selectPaymentMethod() {
		// A saved contact phone is copied into the form's "account" field. Spaces, plus signs and
		// parentheses are removed and only the last 10 characters are kept. For example, "+7 (912)
		// 3456789" becomes "79123456789" and then "9123456789".
		for (TabItem item : (ArrayList<TabItem>) AppState.payData) {
			AppState.logger.log("GetTestPay", "dpc.Name = " + item.tag, 1);
			if (item.tag.equals("account")) {

        		String phoneValue = (String)AppState.cacheMap.get("contact_phone");
	        	if (phoneValue != null && phoneValue.length() > 0) {
	        		EditText phoneET = (EditText)item.view;
		        	AppState.logger.log("GetTestPay", "phone = " + phoneValue, 1);
		        	phoneValue = phoneValue.replace(" ", "").replace("+","").replace("(", "").replace(")", "");
		        	if (phoneValue.length() > 10) {
		        		phoneValue = phoneValue.substring(phoneValue.length() - 10, phoneValue.length());
		        	}
		        	phoneET.setText(phoneValue);
	        		item.view = phoneET;
	        	}
        		
			}				
		}

        AppState.logger.log("GetTestPay", "Предустановка метода для данного платежа", 1);
		// A saved method type is preferred. If no method in mFields has that type, mMethod stays
		// null and the automatic choice below runs.
		String methodType = (String)AppState.cacheMap.get("method_type");
		if (methodType != null && methodType.length() > 0) {
			AppState.logger.log("GetTestPay", "Метод был запомнен, возьмем его из списка", 1);
			mMethod = Utility.findMethodByType(methodType, mFields);
			if (mMethod == null) {
				AppState.logger.log("GetTestPay", "Метод сохранен был ошибочный, проведем автоподстановку метода!", 1);
			}
		}
        if (mMethod == null) {
			AppState.logger.log("GetTestPay", "Метод не был запомнен, сделаем автоподстановку метода", 1);
			// For a MegaFon user, "megafon" is preferred and "card" is the fallback.
			// Otherwise "card" is used. The chosen type is written back so later passes reuse it.
			if (AppState.userInfo.isMegafonUser()) {
				mMethod = Utility.findMethodByType("megafon", mFields);
				if (mMethod == null) {
					mMethod = Utility.findMethodByType("card", mFields);
					AppState.cacheMap.put("method_type", "card");
				} else {
					AppState.cacheMap.put("method_type", "megafon");
				}
			} else {
				mMethod = Utility.findMethodByType("card", mFields);
				AppState.cacheMap.put("method_type", "card");
			}
		}
	}
	
	final void buildLayout() {
        // The builder is given mMethod here, so the form fields follow the method
        // selectPaymentMethod chose.
        mFormBuilder = new TransferFormBuilder(this, mMethod);
        tvTitle.setText(mGood.getName());
        AppState.logger.log("GetTestPay", "mGood.getCatId() = " + mGood.getCatId(), 1);
        AppState.logger.log("GetTestPay", "mGood.getGoodId() = " + mGood.getGoodID(), 1);
		if (mMethod == null) {
	        AppState.logger.log("GetTestPay", "mMethod = null !!!!! Что-то не так произошло", 1);		
		}

        LinearLayout sourceLayout = (LinearLayout)LayoutInflater.from(this).inflate(R.layout.source_content, null);

	    LinearLayout recvizitLayout = (LinearLayout)LayoutInflater.from(this).inflate(R.layout.receiver_content, null);

        // Outside test mode the screen is logged as GoodScreen, otherwise as FavItemScreen. The
        // last flag passed to startMethodForm follows the same mode.
        if (!AppState.isTest) {
        	AnalyticsTracker.sendScreen("GoodScreen");
        	FlurryAgent.logEvent("GoodScreen");
    	    // For this category id the receiver block with the contacts button is passed in, and
    	    // the boolean flag is true. Other goods get no receiver block.
    	    if (mGood.getCatId().equals("311726")) {
	            AppState.logger.log("GetTestPay", "генерируем с кнопкой контактов", 1);
	    		mFormBuilder.startMethodForm(recvizitContent, sourceLayout, recvizitLayout, AppState.payData, true, false);
	    	} else {
	            AppState.logger.log("GetTestPay", "генерируем без кнопки контактов", 1);
	    		mFormBuilder.startMethodForm(recvizitContent, sourceLayout, null, AppState.payData, false, false);
	    	}
        } else {
        	AnalyticsTracker.sendScreen("FavItemScreen");
        	FlurryAgent.logEvent("FavItemScreen");
    	    if (mGood.getCatId().equals("311726")) {
	            AppState.logger.log("GetTestPay", "генерируем с кнопкой контактов", 1);
	    		mFormBuilder.startMethodForm(recvizitContent, sourceLayout, recvizitLayout, AppState.payData, true, true);
	    	} else {
	            AppState.logger.log("GetTestPay", "генерируем без кнопки контактов", 1);
	    		mFormBuilder.startMethodForm(recvizitContent, sourceLayout, null, AppState.payData, false, true);
	    	}
        	
        }
        ImageView contactsImageView = (ImageView)recvizitLayout.findViewById(R.id.ReceiverContent_GetSources);
        phoneSource = (EditText)recvizitLayout.findViewById(R.id.ReceiverContent_Source);
		String contact_firstname = (String)AppState.cacheMap.get("contact_name");
		String contact_phone = (String)AppState.cacheMap.get("contact_phone");

		// A picked contact name wins over the phone and is allowed up to 30 characters. Otherwise
		// the saved phone, or an empty field, is shown.
		if (contact_firstname != null && contact_firstname.length() > 0) {
			phoneSource.setFilters(new InputFilter[]{new InputFilter.LengthFilter(30)});					
			phoneSource.setText(contact_firstname);        						
		} else if (contact_phone != null && contact_phone.length() > 0) {
			phoneSource.setText(contact_phone);        						
		} else {
			phoneSource.setText("");
		}			

        // Each edit passes through saveContactPhone, so a typed number is kept in cacheMap across
        // rebuilds.
        phoneSource.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				saveContactPhone();
			}
		});

		// The contacts button runs ContactPickClickListener: the app's ContactList leaves the
		// picked name and phone in cacheMap, which the rebuild in onResume shows.
		contactsImageView.setOnClickListener(new ContactPickClickListener(this));

		sourceLayout.setVisibility(View.VISIBLE);
		ivSource = (ImageView)sourceLayout.findViewById(R.id.SourceContent_GetSources);
		tvSource = (TextView)sourceLayout.findViewById(R.id.SourceContent_Source);

		AppState.logger.log("GetTestPay", "GlobalData.mDataConfirmContainer.getCardID() = " + (String)AppState.cacheMap.get("card_id"), 1);
		AppState.logger.log("GetTestPay", "GlobalData.mDataConfirmContainer.getMethodType() = " + (String)AppState.cacheMap.get("method_type"), 1);
		String cardId = (String)AppState.cacheMap.get("card_id");
        // No source has been chosen yet, so a default is picked from cards.
        if (cardId == null || cardId.length() == 0) {
        	// ind selects the cards item to use as source. -1 marks the bank-card branch, where no
        	// item is copied.
        	int ind = 0;
			if (AppState.userInfo.isMegafonUser() && AppState.cards.size() > 0) {
	        	// For the card method with more than one entry, item 1 is used, and with a single
	        	// entry the bank card is used. Item 0 is used for every other case.
	        	if (((String)AppState.cacheMap.get("method_type")).equals("card")) {
	        		if (AppState.cards.size() > 1) {
	        			ind = 1;
	        		} else if (AppState.cards.size() == 1) {
	        			AppState.cacheMap.put("card_name", "Оплатить с банковской карты");
			        	AppState.cacheMap.put("card_id", "-1");
			        	AppState.cacheMap.put("aquier_id", "");
			        	AppState.cacheMap.put("is_card", "true");
				        tvSource.setText("Оплатить с банковской карты");
				        ind = -1;
	        		}
	        	}
	        	if (ind >= 0) {
				tvSource.setText(((ItemData) AppState.cards.get(ind)).name);
		        AppState.cacheMap.put("card_name", ((ItemData) AppState.cards.get(ind)).name);
		        AppState.cacheMap.put("card_id", ((ItemData) AppState.cards.get(ind)).value);
		        AppState.cacheMap.put("aquier_id", ((ItemData) AppState.cards.get(ind)).description);
		        AppState.cacheMap.put("is_card", Boolean.toString(((ItemData) AppState.cards.get(ind)).visible));
	        	}
				// With one cards item there is nothing else to choose, so the source picker is
				// disabled.
				if (AppState.cards.size() == 1) {
			        ivSource.setEnabled(false);
			        tvSource.setEnabled(false);
				}
			} else if (!AppState.userInfo.isMegafonUser() && AppState.cards.size() > 1) {
				tvSource.setText(((ItemData) AppState.cards.get(1)).name);
		        AppState.cacheMap.put("card_name", ((ItemData) AppState.cards.get(1)).name);
		        AppState.cacheMap.put("card_id", ((ItemData) AppState.cards.get(1)).value);
		        AppState.cacheMap.put("aquier_id", ((ItemData) AppState.cards.get(1)).description);
		        AppState.cacheMap.put("is_card", Boolean.toString(((ItemData) AppState.cards.get(1)).visible));
				if (AppState.cards.size() == 2) {
			        ivSource.setEnabled(false);
			        tvSource.setEnabled(false);
				}
			} else if (!AppState.userInfo.isMegafonUser() && AppState.cards.size() == 1) {
		        ivSource.setEnabled(false);
		        tvSource.setEnabled(false);
				AppState.cacheMap.put("card_name", "Оплатить с банковской карты");
		        AppState.cacheMap.put("card_id", "-1");
				AppState.cacheMap.put("aquier_id", "");
				AppState.cacheMap.put("is_card", "true");
		        tvSource.setText("Оплатить с банковской карты");
			}
        } else {
        	// A source saved earlier is only shown here; cacheMap is left as it is.
        	if (cardId != null && cardId.length() > 0) {
	    		tvSource.setText((CharSequence)AppState.cacheMap.get("card_name"));
        	}
        }
        // Opens GetPayMethods. The returned choice shows through card_name in cacheMap when
        // onResume runs.
        ivSource.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				AppState.activityLauncher.openActivity(GetTestPay.this, GetPayMethods.class);
			}
		});

		// The sum block is built after the method form because setupSumma needs the builder's sum
		// input. It is then added to recvizitContent at index 0.
		summaLayout = (LinearLayout)LayoutInflater.from(this).inflate(R.layout.getpay_summacontent, null);
		
		setupSumma(summaLayout);
		mFormBuilder.addLayout(recvizitContent, summaLayout, 0);
		
        AppState.logger.log("GetTestPay", "Stop generation!!!!!!!!!!!!!!!", 0);		
	}
	
	// remembers the receiver field as contact phone when it holds a number
	final void saveContactPhone() {
		String phone = phoneSource.getText().toString();
		// Only text starting with a digit is stored. A contact name leaves the previously saved
		// phone in place.
		if (phone.length() > 0 && Character.isDigit(phone.charAt(0))) {
			AppState.cacheMap.put("contact_phone", phone);
		}
	}
	
	/**
	 * Checks required fields against payData. It returns false on the first empty required field
	 * and shows no message itself.
	 */
	final boolean checkFields() {
		ArrayList fields = mMethod.getFields();
		String value = "";
		if (!AppState.isTest) {
			// payData index i is matched to method field i. The value carries over from the
			// previous item when a view's position is neither 1 (EditText) nor 2 (Spinner).
			for (int i = 0; i < AppState.payData.size(); i++) {
				TabItem item = (TabItem) AppState.payData.get(i);
				if (item.position == 1) {
					value = ((EditText) item.view).getText().toString();
					AppState.logger.log("GetTestPay", "EditText и данные из него равны " + value, 0);
				} else if (item.position == 2) {
					value = ((Spinner) item.view).getSelectedItem().toString();
					AppState.logger.log("GetTestPay", "Spinner и данные из него равны " + value, 0);
				}
				AppState.logger.log("GetTestPay", "fields.get(" + i + ").getRequired() = " + ((PrclField) fields.get(i)).getRequired(), 0);
				if (((PrclField) fields.get(i)).getRequired().equals("true") && value.length() <= 0) {
					return false;
				}
			}
			AppState.logger.log("GetTestPay", "Проверяем сумму на заполненность: isEditSumm = " + isEditSumm, 1);
			// Reads the summa key that validateSumma writes, not the field itself, so a cleared
			// field (stored as null) fails here.
			if (isEditSumm) {
				AppState.logger.log("GetTestPay", "Сумма предусмотрена для товара", 1);
				if (AppState.cacheMap.get("summa") == null
						|| ((String) AppState.cacheMap.get("summa")).length() <= 0) {
					AppState.logger.log("GetTestPay", "Сумма не введена, скажем об этом пользователю!", 1);
					return false;
				}
				AppState.logger.log("GetTestPay", "Сумма была введена, продолжим проверку дальше", 1);
			}
			// For this category the receiver field must also be filled.
			if (mGood.getCatId().equals("311726")
					&& (phoneSource.getText() == null || phoneSource.getText().toString().length() <= 0)) {
				return false;
			}
		} else {
			// In test mode payData item 0 is the favourite name field, so method field k lines up
			// with payData item k + 1.
			String favouriteValue = "";
			for (int i = 0; i < AppState.payData.size(); i++) {
				TabItem item = (TabItem) AppState.payData.get(i);
				if (item.position == 1) {
					favouriteValue = ((EditText) item.view).getText().toString();
					AppState.logger.log("GetTestPay", "EditText и данные из него равны " + favouriteValue, 0);
				} else if (item.position == 2) {
					favouriteValue = ((Spinner) item.view).getSelectedItem().toString();
					AppState.logger.log("GetTestPay", "EditText и данные из него равны " + favouriteValue, 0);
				}
				// the first field holds the favourite's name, the method fields follow it
				if (i == 0) {
					if (favouriteValue.length() <= 0) {
						return false;
					}
				} else {
					AppState.logger.log("GetTestPay", "fields.get(" + (i - 1) + ").getRequired() = " + ((PrclField) fields.get(i - 1)).getRequired(), 0);
					if (((PrclField) fields.get(i - 1)).getRequired().equals("true") && favouriteValue.length() <= 0) {
						return false;
					}
				}
			}
		}
		return true;
	}
	
	/**
	 * Stores everything ConfirmTestPay reads into cacheMap, then opens it. saveContactPhone runs
	 * first, so the receiver typed last is kept.
	 */
	final void moveToConfirmScreen() {
		saveContactPhone();
		AppState.cacheMap.put("transfer_type", "-1");
		AppState.cacheMap.put("good_name", mGood.getName());
		for (TabItem item : (ArrayList<TabItem>) AppState.payData) {
			// The amount is read again from the payData item tagged "sum". summa_full again holds
			// the commission only. For example, "200" with commission "1.5" gives 3.0.
			if (item.tag.equals("sum")) {
				EditText sumInput = (EditText) item.view;
				AppState.cacheMap.put("summa", sumInput.getText().toString());
				AppState.logger.log("GetTestPay", "getSumma() = " + (String) AppState.cacheMap.get("summa"), 0);
				AppState.cacheMap.put("comission", mMethod.getComission());
				float comission = Utility.parseAmount(sumInput.getText().toString().replace(',', '.'))
						* Utility.parseAmount(mMethod.getComission()) / 100.0f;
				AppState.cacheMap.put("summa_full", "" + comission);
			}
		}
		AnalyticsTracker.sendEvent("pay", "show_confirm", (String) AppState.cacheMap.get("method_type"),
				Long.valueOf((long) Utility.parseAmount((String) AppState.cacheMap.get("summa"))));
		Map<String, String> params = new HashMap<String, String>();
		params.put("Action", "show_confirm");
		params.put((String) AppState.cacheMap.get("method_type"), (String) AppState.cacheMap.get("summa"));
		FlurryAgent.logEvent("pay", params);
		AppState.activityLauncher.openActivity(this, ConfirmTestPay.class);
	}
	
	/**
	 * Turns payData items 1 onward into name/value pairs (item 0 is the favourite name). Without
	 * auth it saves a PrclFavour locally and opens ListFavouritesTest; otherwise it shows the
	 * loading dialog and sends an add request, and receiver closes the dialog when a reply
	 * broadcast arrives.
	 */
	public void addToFavourites() {
		saveContactPhone();
		mFavourites.clear();
		EditText nameInput = (EditText) ((TabItem) AppState.payData.get(0)).view;
		ArrayList<PrclFieldVals> fieldValues = new ArrayList<PrclFieldVals>();
		for (int i = 1; i < AppState.payData.size(); i++) {
			TabItem item = (TabItem) AppState.payData.get(i);
			Map<String, String> value = new HashMap<String, String>();
			value.put("name", item.tag);
			if (item.position == 1) {
				EditText editText = (EditText) item.view;
				value.put("value", editText.getText().toString());
				if (AppState.isWithoutAuth) {
					PrclFieldVals vals = new PrclFieldVals();
					vals.setName(item.tag);
					vals.setValue(editText.getText().toString());
					fieldValues.add(vals);
				}
			} else if (item.position == 2) {
				String selected = ((Spinner) item.view).getSelectedItem().toString();
				// store the id of the list entry whose caption is selected
				Iterator iterator = ((PrclField) mMethod.getFields().get(i - 1)).getList().iterator();
				while (iterator.hasNext()) {
					PrclGoodList listItem = (PrclGoodList) iterator.next();
					if (selected.equals(listItem.getLabel())) {
						value.put("value", listItem.getValue());
						if (AppState.isWithoutAuth) {
							PrclFieldVals vals = new PrclFieldVals();
							vals.setName(item.tag);
							vals.setValue(listItem.getValue());
							fieldValues.add(vals);
						}
						break;
					}
				}
			}
			mFavourites.add(value);
		}
		// For this category the saved contact phone is added as an "account" entry, both to the
		// request and to the local field values.
		if (mSvConnService.getTestGoodById(AppState.goodId).getCatId().equals("311726")) {
			Map<String, String> account = new HashMap<String, String>();
			account.put("name", "account");
			account.put("value", (String) AppState.cacheMap.get("contact_phone"));
			PrclFieldVals vals = new PrclFieldVals();
			vals.setName("account");
			vals.setValue((String) AppState.cacheMap.get("contact_phone"));
			fieldValues.add(vals);
			mFavourites.add(account);
		}
		Map<String, String> method = new HashMap<String, String>();
		String cardId = (String) AppState.cacheMap.get("card_id");
		method.put("method", mMethod.getName());
		method.put("wallet_id", cardId);
		if (AppState.isWithoutAuth) {
			PrclFavour favour = new PrclFavour();
			favour.setGoodId(AppState.goodId);
			// The code is the current favourites count with "1" appended. For example, 3 existing
			// favourites give "31".
			favour.setCode(AppState.favourites.size() + "1");
			favour.setName(nameInput.getText().toString());
			favour.setMethod(mMethod.getName());
			favour.setFieldVals(fieldValues);
			AppState.favourites.add(favour);
			AppState.activityLauncher.openActivity(this, ListFavouritesTest.class);
		} else {
			mPayHelper.showDialog();
			AnalyticsTracker.sendEvent("fav", "add", AppState.goodId, Long.valueOf(0L));
			Map<String, String> params = new HashMap<String, String>();
			params.put("add", AppState.goodId);
			FlurryAgent.logEvent("fav", params);
			AppState.connection.requestFavoritesAdd(nameInput.getText().toString(), AppState.goodId, mFavourites, method);
		}
	}

	/**
	 * Binds the service that feeds the good and its methods, then finds all views through the
	 * sliding menu. The form itself is built only after the service connects.
	 */
	@Override public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.getpay);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        
        // выполняем привязку к сервису
    	bindService(new Intent(this, SvConnService.class), 
				mServiceConnection, 
    			Context.BIND_AUTO_CREATE);

        AppState.activityLauncher.pushActivity(this);

        setupSlidingMenu();
        layout = (LinearLayout)mSlidingMenu.findViewById(R.id.GetPay_BalanceCard);
        llBalanceContent = (LinearLayout)mSlidingMenu.findViewById(R.id.GetPay_BalanceContent);
        llBalance = (LinearLayout)mSlidingMenu.findViewById(R.id.GetPay_BalanceNO);
        tvBalance = (TextView)mSlidingMenu.findViewById(R.id.GetPay_Balance);
        tvCard = (TextView)mSlidingMenu.findViewById(R.id.GetPay_Card);
        tvTitle = (TextView)mSlidingMenu.findViewById(R.id.GetPay_Title);
        recvizitContent = (LinearLayout)mSlidingMenu.findViewById(R.id.GetPay_RecvizitContent);
 	    mPayHelper = new LoadingDialog();
 	    mPayHelper.createDialog(this);
     	
        // Registered with AppState.connection once the service connects, and removed on disconnect
        // and in onDestroy.
        callback = new TestPayEventListener(this);        
    }

    @Override
	public void onDestroy() {
        AppState.logger.log("GetTestPay", "Убиваем окно GetPay!!!!!!!!!!!", 1);
    	// отсоединяемся от сервиса
        handler.removeCallbacks(r);
        unbindService(mServiceConnection);
        AppState.connection.removeListener(callback);
		mSvConnService = null;
		mPayHelper.dismissDialog();
		super.onDestroy();
	}

	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
	    switch (keyCode) {
	        case KeyEvent.KEYCODE_BACK:
		        // Returns false without calling super, so this path closes the menu and does not
		        // finish the activity.
		        if (AppState.isPremium) {
		            AppState.preferences.closeMenu();
		        	return false;
		        } else {
		            // Clears payData, goodId and the whole cacheMap, so the next payment starts
		            // with no saved method, source, sum or contact.
		            AppState.payData.clear();
		            AppState.goodId = "";
		            AppState.cacheMap.clear();
			        AppState.isWaiting = true;
			        AppState.activityLauncher.finishTopActivity();
		        }
	    }
	    return super.onKeyDown(keyCode, event);
    }

	 /**
	  * Closes the loading dialog on any of the filtered actions, including error_answer_server, so
	  * a failed request does not leave it showing.
	  */
	 private BroadcastReceiver receiver 	= new BroadcastReceiver() {
		   @Override
		public void onReceive(Context context, Intent intent) {
			   mPayHelper.dismissDialog();
		   }
		 };
		 private IntentFilter receiverFilter;
	
	LoadingDialog mPayHelper;
	
    /**
     * Pairs with the registration in onResume, so the receiver only listens while the screen is in
     * front.
     */
    @Override public void onPause() {
        unregisterReceiver(receiver);
        super.onPause();
    }

    @Override
	public void onResume() {
    	// Runs on every resume, including the first, to refresh the balance and source labels from
    	// AppState.
    	updateSourceView();
        AppState.logger.log("GetTestPay", "isFirstEnter = " + isFirstEnter, 1);
    	// After the first build, each resume clears the form and builds it again. This picks up
    	// changes made on other screens to method_type, card_id and the contact entries.
    	if (!isFirstEnter && recvizitContent != null) {
			recvizitContent.removeAllViews();
			selectPaymentMethod();
			buildLayout();
    	}
        // The filter is created anew each time and registered until the next onPause.
        receiverFilter = new IntentFilter();
        receiverFilter.addAction("quarodex.mfexpress.transfer_add");
        receiverFilter.addAction("quarodex.mfexpress.good_by_id");
        receiverFilter.addAction("quarodex.mfexpress.favorites_add");
        receiverFilter.addAction("error_answer_server");

        registerReceiver(receiver, receiverFilter);

        AppState.preferences.refreshData();
        super.onResume();
	}

    private LinearLayout recvizitContent;

   private ServiceConnection mServiceConnection = new ServiceConnection(){
	   @Override
	public void onServiceConnected(ComponentName name, IBinder service) {
			// The binder is cast to the app's LocalBinder to reach the service.
			mSvConnService = ((quarodex.wallet.services.LocalBinder)service).getService();
			AppState.connection.setListener(callback);
			// The good's methods and description are both looked up by AppState.goodId.
			mFields = mSvConnService.getTestGoodById(AppState.goodId).getMethods();
	        mGood = mSvConnService.getTestGoodById(AppState.goodId);

			// isFirstEnter is cleared after the build, so a later reconnect leaves the form to
			// onResume.
			if (isFirstEnter) {
		        selectPaymentMethod();        
		        buildLayout();
				isFirstEnter = false;
			}
	   }
	   @Override
	public void onServiceDisconnected(ComponentName name) {
	        // Stops connection events from reaching this screen while the service is gone.
	        AppState.connection.removeListener(callback);
	        mSvConnService = null;
	   }
   };
   
}
