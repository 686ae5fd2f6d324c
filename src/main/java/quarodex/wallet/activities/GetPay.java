/*
 * Shows the payment form for the good held in the field good and keeps the shared form state in
 * AppState in step with it. buildPayForm has a new TransferFormBuilder lay out the field rows into
 * recvizitContent, handing it AppState.payData, whose TabItem entries hold the input views that
 * the other methods read back. It then appends the amount block, whose watcher recomputes the
 * amount plus commission on every edit. onCreate must run first to find the views and bind
 * SvConnService, and each resume after the first clears and rebuilds the form. The pay button goes
 * to PayClickListener, and the form's values are written to AppState.cacheMap, a favourite or
 * AppState.connection.
 */
package quarodex.wallet.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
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
import quarodex.wallet.core.parcelables.PrclGood;
import quarodex.wallet.core.parcelables.PrclGoodList;
import quarodex.wallet.events.ScreenTracker;
import quarodex.wallet.global.AppState;
import quarodex.wallet.global.Utility;
import quarodex.wallet.services.SvConnService;

/**
 * Payment form for one good. The form is built from good and AppState.payData. The amount,
 * commission and field values go to ConfirmPay, to the favourites list, or to the payment request.
 */
public class GetPay extends Activity
{

	private LinearLayout recvizitContent;
	private LinearLayout summaContent;
	private LinearLayout sourceContent;
	private LinearLayout balanceNo;
	private LinearLayout balanceCard;
	private LinearLayout balanceContent;

	private SlidingMenu slidingMenu;
	/**
	 * Amount plus its commission, overwritten by setupSummaBlock and updateSumma each time they
	 * compute it.
	 */
	private float totalSum = 0;
	private TextView title;
	private TextView card;
	private TextView balance;
	/**
	 * While true, onResume leaves the form as it is; only once it is false does each resume
	 * rebuild the rows.
	 */
	boolean firstEnter = true;
	/**
	 * Set when the over-limit toast is shown, so later over-limit edits don't repeat it;
	 * hideLimitWarning is posted at the same moment.
	 */
	boolean limitWarned = false;
	/**
	 * True while the latest total from updateSumma is above good.getMaxAmount(), false otherwise.
	 */
	boolean overLimit = false;
	TextView cardName;
	EditText summa;
	private TransferFormBuilder sourceAdapter;
	/**
	 * Created with the activity, so hideLimitWarning runs on that thread; onDestroy removes any
	 * pending post.
	 */
	private Handler handler = new Handler();
	private Runnable hideLimitWarning = new GetPayResetLockRunnable(this);
	PrclGood good;
	String text = "";
	/**
	 * Rebuilt by each submitPayment: one map per form field with keys name and value, kept in
	 * insertion order for the request.
	 */
	private LinkedHashSet fieldValues = new LinkedHashSet();
	boolean active = false;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.getpay);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// Binding finishes later through serviceConnection, so nothing in onCreate can use
		// service.
		bindService(new Intent(this, SvConnService.class), serviceConnection, BIND_AUTO_CREATE);

		// Registers this screen with AppState.activityLauncher, the same launcher onKeyDown asks
		// to finish the top activity.
		AppState.activityLauncher.pushActivity(GetPay.this);
		// Must come before the lookups below, which all search the sliding menu that
		// setupBtnContent stores.
		setupBtnContent();

		balanceNo = (LinearLayout) slidingMenu.findViewById(R.id.GetPay_BalanceNO);
		balanceCard = (LinearLayout) slidingMenu.findViewById(R.id.GetPay_BalanceCard);
		balanceContent = (LinearLayout) slidingMenu.findViewById(R.id.GetPay_BalanceContent);
		balance = (TextView) slidingMenu.findViewById(R.id.GetPay_Balance);
		card = (TextView) slidingMenu.findViewById(R.id.GetPay_Card);
		title = (TextView) slidingMenu.findViewById(R.id.GetPay_Title);
		recvizitContent = (LinearLayout) slidingMenu.findViewById(R.id.GetPay_RecvizitContent);
		dialogHelper = new LoadingDialog();
		dialogHelper.createDialog(this);
		callback = new GetPayResponseListener(this);
	}

	@Override
	public void onDestroy()
	{
		AppState.logger.log("GetPay", "Убиваем окно GetPay!!!!!!!!!!!", 1);
		// Drops a pending hideLimitWarning so it cannot run after destruction, then undoes the
		// binding made in onCreate.
		handler.removeCallbacks(hideLimitWarning);
		unbindService(serviceConnection);
		service = null;
		dialogHelper.dismissDialog();
		super.onDestroy();
	}

	private void setupBtnContent()
	{
		// init is given this activity and the button area id; the menu returned by getSlidingMenu
		// is where every view of this screen is looked up.
		AppState.preferences.init(this, R.id.GetPay_BtnContent);
		slidingMenu = AppState.preferences.getSlidingMenu();
	}

	/** Проверяет баланс для возможного списания с него. **/
	final void updateBalance()
	{
		// The balance row is shown only when isMegafonUser() is true, isHidden is false and the
		// first cards entry is neither visible nor selected; that entry's type fills the amount
		// text and its name the card text. A null cards list leaves the row as it was.
		if (AppState.userInfo.isMegafonUser() && !AppState.isHidden)
		{
			if (AppState.cards != null)
			{
				if (AppState.cards.size() > 0 && !((ItemData) AppState.cards.get(0)).visible && !((ItemData) AppState.cards.get(0)).selected)
				{
					balanceContent.setVisibility(View.VISIBLE);
					balanceNo.setVisibility(View.VISIBLE);
					balanceCard.setVisibility(View.GONE);
					balance.setText(getString(R.string.SummaCommon, ((ItemData) AppState.cards.get(0)).type));
					card.setText(((ItemData) AppState.cards.get(0)).name);
				}
				else
				{
					balanceContent.setVisibility(View.GONE);
				}
			}
		}
		else if (!AppState.userInfo.isMegafonUser() || AppState.isHidden)
		{
			balanceContent.setVisibility(View.GONE);
		}
	}

	private void updateCardName()
	{
		// cardName is assigned only in buildPayForm, so on the first resume only the balance is
		// updated and the source text is skipped.
		updateBalance();
		if (cardName != null)
		{
			if (((String) AppState.cacheMap.get("card_name")).length() == 0)
				cardName.setText("");
			else
				cardName.setText((CharSequence) AppState.cacheMap.get("card_name"));
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
	    boolean result = false;
		switch (keyCode)
		{
			case KeyEvent.KEYCODE_BACK:
			{
				// With isPremium the back key only closes the menu, and the method returns false
				// without calling super.
				if (AppState.isPremium)
				{
					AppState.preferences.closeMenu();
					break;
				}
				// Otherwise the shared form state is emptied so the next payment screen starts
				// clean: payData, goodId and every cacheMap entry.
				AppState.payData.clear();
				AppState.goodId = "";
				AppState.cacheMap.clear();
				AppState.activityLauncher.finishTopActivity();
				// без break: нажатие дальше обрабатывает super.onKeyDown
			}
			default:
			{
				result = super.onKeyDown(keyCode, event);
				break;
			}
		}
		return result;
	}

	/** Заполняет поле счета формы платежа телефоном из книги контактов. */
	final void fillPhone()
	{
		// Only the row tagged account is filled, and only when cacheMap holds a non-empty
		// contact_phone.
		ArrayList<TabItem> photoListCopy = AppState.payData;
		for (TabItem k : photoListCopy)
		{
			AppState.logger.log("GetPay", "dpc.Name = " + k.tag, 1);
			if (k.tag.equals("account"))
			{
				String phone = (String) AppState.cacheMap.get("contact_phone");
				if (phone != null && phone.length() > 0)
				{
					EditText et = (EditText) k.view;
					AppState.logger.log("GetPay", "phone = " + phone, 1);
					// Spaces, plus signs and brackets are stripped, then only the last 10
					// characters are kept: "+7 (999) 1234567" becomes "79991234567", 11
					// characters, and then "9991234567".
					phone = phone.replace(" ", "").replace("+", "").replace("(", "").replace(")", "");
					if (phone.length() > 10)
						phone = phone.substring(phone.length() - 10, phone.length());
					et.setText(phone);
					k.view = et;
				}
			}
		}
	}

	@Override
	public void onPause()
	{
		super.onPause();
	}

	@Override
	public void onResume()
	{
		updateCardName();
		AppState.logger.log("GetPay", "isFirstEnter = " + firstEnter, 1);
		// After the first entry the old rows are removed, fillPhone writes the picked contact into
		// the views still held in payData, and buildPayForm lays the form out again.
		if (!firstEnter && recvizitContent != null)
		{
			recvizitContent.removeAllViews();
			fillPhone();
			buildPayForm();
		}
		AppState.preferences.refreshData();
		super.onResume();
	}

	/** Создает интерфейс с полем ввода суммы платежа.
	 *
	 @param summaC LinearLayout
	 **/
	private void setupSummaBlock(LinearLayout summaC)
	{
		AppState.logger.log("GetPay", "Setup data for comission!!!", 0);
		TextView Limits = (TextView) summaC.findViewById(R.id.GetPay_SummaContent_Limits);
		TextView Comiss = (TextView) summaC.findViewById(R.id.GetPay_SummaContent_Comiss);
		// The amount input belongs to the form builder, so sourceAdapter must already be built, as
		// buildPayForm does just before calling this.
		summa = sourceAdapter.getSumInput();
		// A prefilled amount is reformatted first, so the total below is computed from the
		// formatted text.
		if (summa.getText().length() > 0)
			summa.setText(Utility.formatAmount(summa.getText().toString()));
		if (summa != null)
		{
			summa.setLines(1);
			summa.setImeOptions(EditorInfo.IME_ACTION_DONE);
		}
		Button payButton = (Button) summaC.findViewById(R.id.GetPay_SummaContent_PayBtn);
		// isTest gives the button the save label instead of the pay label.
		if (AppState.isTest)
			payButton.setText(R.string.Btn_Save);
		else
			payButton.setText(R.string.Btn_Oplata);
		Limits.setText(getString(R.string.GetPay_SummaContent_Limits, good.getMinAmount(), good.getMaxAmount()));
		// The commission line first shows a zero total and is overwritten below once the amount
		// has been parsed.
		if (good.getCommission() != 0)
			Comiss.setText(getString(R.string.GetPay_SummaContent_Comiss, good.getCommission(), 0.0f));
		else if (good.getCommission() == 0)
			Comiss.setText(getString(R.string.GetPay_SummaContent_Comiss_Type2, 0.0f));

		float sum = 0;
		if (summa != null)
		{
			if (summa.getText().toString().equals(""))
			{
				sum = 0.0f;
			}
			else
			{
				sum = Utility.parseAmount(summa.getText().toString());
			}
		}
		// Total is the amount plus the commission percent of it: 100 at commission 2 gives 100 + 2
		// = 102.
		float result = (float) (sum + (sum * (good.getCommission() / 100.0)));
		if (good.getCommission() != 0)
			Comiss.setText(getString(R.string.GetPay_SummaContent_Comiss, good.getCommission(), result));
		else if (good.getCommission() == 0)
			Comiss.setText(getString(R.string.GetPay_SummaContent_Comiss_Type2, result));
		totalSum = result;

		/** При обновлении данных в поле ввода суммы платежа, данные в
		 * лэйауте с комиссией и итоговой суммой тоже обновляются. **/
		if (summa != null)
			summa.addTextChangedListener(new GetPayAmountWatcher(this, Comiss));
		// The commission view is handed to GetPayAmountWatcher so updateSumma can redraw it on
		// each edit.
		payButton.setOnClickListener(new PayClickListener(this));
	}

	/** Обновляет данные в лэйауте с комиссией и итоговой суммой платежа **/
	final void updateSumma(String sumValue, TextView Comiss)
	{
		// Commas become dots so "12,5" parses as 12.5; an empty value or a lone dot leaves sum at
		// 0 and leaves the stored summa unchanged.
		String value = sumValue.replace(',', '.');
		float sum = 0;
		if (value.length() > 0 && !value.equals("."))
		{
			sum = Utility.parseAmount(value);
			AppState.cacheMap.put("summa", value);
		}
		AppState.cacheMap.put("comission", "" + good.getCommission());
		// summa_full holds only the commission part: 200 at commission 1.5 stores 3.0, while
		// result below is 203.0.
		AppState.cacheMap.put("summa_full", "" + (sum * (good.getCommission() / 100.0)));
		float result = (float) (sum + (sum * (good.getCommission() / 100.0)));
		AppState.logger.log("GetPay", "summa = " + result, 0);
		totalSum = result;
		if (good.getCommission() != 0)
			Comiss.setText(getString(R.string.GetPay_SummaContent_Comiss, good.getCommission(), result));
		else if (good.getCommission() == 0)
			Comiss.setText(getString(R.string.GetPay_SummaContent_Comiss_Type2, result));
		// Above the maximum the toast appears only if limitWarned is still false, and
		// hideLimitWarning is posted 30000 ms later; at or below the maximum overLimit is cleared.
		if (result > good.getMaxAmount())
		{
			overLimit = true;
			AppState.logger.log("GetPay", "Сумма превысила лимит. Проверим на блок!!!!!!!!!!!!!!!!", 1);
			if (!limitWarned)
			{
				AppState.logger.log("GetPay", "Сумма превысила лимит и сообщение не блокируется! =)))", 1);
				limitWarned = true;
				handler.postDelayed(hideLimitWarning, 30000);
				Toast.makeText(this, "Максимальная сумма " + good.getMaxAmount() + " руб.", Toast.LENGTH_SHORT).show();
			}
		}
		else
		{
			overLimit = false;
		}
	}

	/** Подключает адаптер к элементам формы платежа. **/
	final void buildPayForm()
	{
		// A new builder for each build, since onResume rebuilds after clearing recvizitContent;
		// setupSummaBlock reads the amount input from this one.
		sourceAdapter = new TransferFormBuilder(this, good);
		title.setText(good.getName());
		AppState.logger.log("GetPay", "mGood.getCatId() = " + good.getCatId(), 1);
		AppState.logger.log("GetPay", "mGood.getGoodId() = " + good.getGoodId(), 1);
		sourceContent = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.source_content, null);
		// The source row's text is the cardName that updateCardName and PayClickListener read.
		cardName = (TextView) sourceContent.findViewById(R.id.SourceContent_Source);
		LinearLayout receiverContent = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.receiver_content, null);
		// isTest picks the analytics screen name and the last startGoodForm flag; in both branches
		// only catId 311726 gets the receiver block and true as the fourth argument.
		if (!AppState.isTest)
		{
			/** Отправляем данные об открытии экрана в аналитику **/
			AnalyticsTracker.sendScreen("GoodScreen");
			FlurryAgent.logEvent("GoodScreen");
			if (good.getCatId().equals("311726"))
			{
				sourceAdapter.startGoodForm(recvizitContent, sourceContent, receiverContent, AppState.payData, true, false);
			}
			else
			{
				sourceAdapter.startGoodForm(recvizitContent, sourceContent, null, AppState.payData, false, false);
			}
		}
		else if (AppState.isTest)
		{
			/** Отправляем данные об открытии экрана в аналитику **/
			AnalyticsTracker.sendScreen("FavItemScreen");
			FlurryAgent.logEvent("FavItemScreen");
			if (good.getCatId().equals("311726"))
			{
				sourceAdapter.startGoodForm(recvizitContent, sourceContent, receiverContent, AppState.payData, true, true);
			}
			else
			{
				sourceAdapter.startGoodForm(recvizitContent, sourceContent, null, AppState.payData, false, true);
			}
		}
		ImageView getSources = (ImageView) receiverContent.findViewById(R.id.ReceiverContent_GetSources);
		TextView sourcesText = (TextView) receiverContent.findViewById(R.id.ReceiverContent_Source);
		// The receiver row shows the contact name, else the contact phone, else nothing.
		String contactName = (String) AppState.cacheMap.get("contact_name");
		String contactPhone = (String) AppState.cacheMap.get("contact_phone");
		if (contactName != null && contactName.length() > 0)
			sourcesText.setText(contactName);
		else if (contactPhone != null && contactPhone.length() > 0)
			sourcesText.setText(contactPhone);
		else
			sourcesText.setText("");
		getSources.setOnClickListener(new GetPayContactListListener(this));
		// The amount block is filled by setupSummaBlock before the builder adds it to
		// recvizitContent with the argument 0.
		summaContent = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.getpay_summacontent, null);
		setupSummaBlock(summaContent);
		sourceAdapter.addLayout(recvizitContent, summaContent, 0);
		AppState.logger.log("GetPay", "Stop generation!!!!!!!!!!!!!!!", 0);
	}

	/** Проверяет, заполнил ли пользователь все обязательные поля.
	 *
	 @return boolean
	 **/
	final boolean checkRequiredFields()
	{
		// Returns false at the first required field whose value is empty and true otherwise;
		// position 1 rows are read as text inputs, position 2 rows as spinners.
		ArrayList<PrclField> fields = good.getFields();
		String fieldValue = "";
		boolean hasRequired = true;
		// Here payData index i matches good.getFields() index i.
		if (!AppState.isTest)
		{
			for (int i = 0; i < AppState.payData.size(); i++)
			{
				if (((TabItem) AppState.payData.get(i)).position == 1)
				{
					fieldValue = ((EditText) ((TabItem) AppState.payData.get(i)).view).getText().toString();
					AppState.logger.log("GetPay", "EditText и данные из него равны " + fieldValue, 0);
				}
				else if (((TabItem) AppState.payData.get(i)).position == 2)
				{
					fieldValue = ((Spinner) ((TabItem) AppState.payData.get(i)).view).getSelectedItem().toString();
					AppState.logger.log("GetPay", "Spinner и данные из него равны " + fieldValue, 0);
				}
				AppState.logger.log("GetPay", "fields.get(" + i + ").getRequired() = " + fields.get(i).getRequired(), 0);
				if (fields.get(i).getRequired().equals("true"))
				{
					if (fieldValue.length() <= 0)
					{
						hasRequired = false;
						return hasRequired;
					}
				}
			}
		}
		else if (AppState.isTest)
		{
			// In test mode index 0 must be non-empty whatever the fields say, and index i is
			// checked against field i - 1.
			String summaValue = "";
			for (int i = 0; i < AppState.payData.size(); i++)
			{
				if (((TabItem) AppState.payData.get(i)).position == 1)
				{
					summaValue = ((EditText) ((TabItem) AppState.payData.get(i)).view).getText().toString();
					AppState.logger.log("GetPay", "EditText и данные из него равны " + summaValue, 0);
				}
				else if (((TabItem) AppState.payData.get(i)).position == 2)
				{
					summaValue = ((Spinner) ((TabItem) AppState.payData.get(i)).view).getSelectedItem().toString();
					AppState.logger.log("GetPay", "EditText и данные из него равны " + summaValue, 0);
				}
				if (i == 0)
				{
					if (summaValue.length() <= 0)
					{
						hasRequired = false;
						return hasRequired;
					}
				}
				else
				{
					AppState.logger.log("GetPay", "fields.get(" + (i - 1) + ").getRequired() = " + fields.get(i - 1).getRequired(), 0);
					if (fields.get(i - 1).getRequired().equals("true"))
					{
						if (summaValue.length() <= 0)
						{
							hasRequired = false;
							return hasRequired;
						}
					}
				}
			}
		}
		return hasRequired;
	}

	/** Передает заполненную форму платежа на страницу подтверждения. **/
	final void proceedToConfirm()
	{
		// The good name, transfer_type -1 and the amount data go into cacheMap before ConfirmPay
		// is opened.
		AppState.cacheMap.put("good_name", good.getName());
		AppState.cacheMap.put("transfer_type", "-1");
		EditText summa;
		ArrayList<TabItem> photoListCopy = AppState.payData;
		for (TabItem k : photoListCopy)
		{
			if (k.tag.equals("sum"))
			{
				summa = (EditText) k.view;
				AppState.cacheMap.put("summa", summa.getText().toString());
				AppState.logger.log("GetPay", "getSumma() = " + (String) AppState.cacheMap.get("summa"), 0);
				AppState.cacheMap.put("comission", "" + good.getCommission());
				// Commission part only: "250,5" becomes 250.5, and at commission 2 that gives
				// 5.01.
				float comission_summa = (float) ((Utility.parseAmount(summa.getText().toString().replace(',', '.')) * good.getCommission()) / 100.0);
				AppState.cacheMap.put("summa_full", "" + comission_summa);
			}
		}
		AppState.activityLauncher.openActivity(GetPay.this, ConfirmPay.class);
	}

	ScreenTracker callback;
	LoadingDialog dialogHelper;

	/** Переводит заполненную форму платежа в набор данных и либо
	 * сохраняет его в избранное, либо отправляет платеж.
	 **/
	public void submitPayment()
	{
		fieldValues.clear();
		EditText summa;
		EditText editText;
		Spinner spinner;
		String spinner_Value = "";
		// payData index 0 is always the amount input. The fields start at index 1 and map to
		// good.getFields() index i - 1.
		summa = (EditText) ((TabItem) AppState.payData.get(0)).view;
		ArrayList<PrclFieldVals> fieldValList = new ArrayList<PrclFieldVals>();
		for (int i = 1; i < AppState.payData.size(); i++)
		{
			TabItem itemCopy = (TabItem) AppState.payData.get(i);
			// Each map takes its name from the row tag and its value from the typed text, or for a
			// spinner from the value of the option whose label is selected.
			Map hm = new HashMap();
			hm.put("name", itemCopy.tag);
			if (itemCopy.position == 1)
			{
				editText = (EditText) itemCopy.view;
				hm.put("value", editText.getText().toString());
				if (AppState.isWithoutAuth)
				{
					PrclFieldVals fVal = new PrclFieldVals();
					fVal.setName(itemCopy.tag);
					fVal.setValue(editText.getText().toString());
					fieldValList.add(fVal);
				}
			}
			else if (itemCopy.position == 2)
			{
				spinner = (Spinner) itemCopy.view;
				spinner_Value = spinner.getSelectedItem().toString();
				// If no option label matches the spinner text, the map gets no value entry.
				ArrayList<PrclGoodList> elemList = ((PrclField) good.getFields().get(i - 1)).getList();
				for (PrclGoodList s : elemList)
				{
					if (spinner_Value.equals(s.getLabel()))
					{
						hm.put("value", s.getValue());
						if (AppState.isWithoutAuth)
						{
							PrclFieldVals fVal = new PrclFieldVals();
							fVal.setName(itemCopy.tag);
							fVal.setValue(s.getValue());
							fieldValList.add(fVal);
						}
						break;
					}
				}
			}
			fieldValues.add(hm);
		}
		// With isWithoutAuth the form is saved as a favourite and nothing is sent.
		if (AppState.isWithoutAuth)
		{
			PrclFavour fav = new PrclFavour();
			fav.setGoodId(AppState.goodId);
			// The code is the current favourites count followed by "1": with 3 saved it becomes
			// "31".
			fav.setCode(AppState.favourites.size() + "1");
			fav.setSumma(summa.getText().toString());
			fav.setFieldVals(fieldValList);
			AppState.favourites.add(fav);
			AppState.activityLauncher.openActivity(GetPay.this, ListFavourites.class);
		}
		else
		{
			// Otherwise the loading dialog is shown and the amount, goodId and field maps go out
			// through AppState.connection.
			dialogHelper.showDialog();
			AppState.connection.requestFavoritesAddWithFields(summa.getText().toString(), AppState.goodId, fieldValues);
		}
	}

	/**
	 * Set through serviceConnection; onDestroy sets it back to null after unbinding.
	 */
	SvConnService service;
	private ServiceConnection serviceConnection = new PayServiceConnection(this);
}
