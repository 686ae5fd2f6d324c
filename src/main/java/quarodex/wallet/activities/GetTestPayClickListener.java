/*
 * Validates the payment screen when the pay button is pressed and decides whether GetTestPay may
 * move to its confirm screen. Outside test mode the checks run in a fixed order: form fields, a
 * non-empty card_name in AppState.cacheMap, the overLimit flag, the amount range of pay.mMethod,
 * and finally a balance check against the first AppState.cards entry. The first failing check
 * shows a toast and stops. In test mode the form is saved as a favourite once checkFields passes.
 */
package quarodex.wallet.activities;

import android.view.View;
import android.widget.Toast;

import quarodex.wallet.ItemData;
import quarodex.wallet.R;
import quarodex.wallet.global.AppState;
import quarodex.wallet.global.Utility;

class GetTestPayClickListener implements View.OnClickListener
{
	final GetTestPay pay;
	
	GetTestPayClickListener(GetTestPay pay)
	{
		this.pay = pay;
	}
	
	@Override
	public void onClick(View v)
	{
	    AppState.logger.log("GetTestPay", "mPay!!!!!!!!!!!!!!!!!!!!!!!", 0);
	    
	    if (!AppState.isTest)
	    {
	        if (pay.checkFields())
            {
	            // A missing or empty card_name counts as an unfilled form and gets the same
	            // message as failed field checks.
	            if (!(AppState.cacheMap.get("card_name") != null && ((String) AppState.cacheMap.get("card_name")).length() > 0))
	            {
	                Toast.makeText(pay, R.string.Error_FillFields, Toast.LENGTH_SHORT).show();
	            }
	            else
	            {
	                if (!pay.overLimit)
	                {
	                    String enable2 = (String) AppState.cacheMap.get("summa");
	                    // With no summa entered, the range and balance checks are skipped and the
	                    // confirm screen opens directly.
	                    if (enable2 != null && enable2.length() > 0)
	                    {
	                        Float summa = Utility.parseAmount(enable2);
	                        Float paylimit_min = Utility.parseAmount(pay.mMethod.getMinAmount());
	                        Float paylimit_max = Utility.parseAmount(pay.mMethod.getMaxAmount());
	                        // Both bounds are inclusive: with a range of 10 to 500, a summa of 10
	                        // or 500 passes and 500.01 fails.
	                        if ((summa >= paylimit_min) && (summa <= paylimit_max))
	                        {
	                            // summa_full is added to summa, so the checked total includes it:
	                            // summa 100 plus summa_full 3 gives 103.
	                            Float comiss_summa = Utility.parseAmount((String) AppState.cacheMap.get("summa_full"));
	                            comiss_summa += summa;
	                            String methodType = (String) AppState.cacheMap.get("method_type");
	                            // The balance comes from the first cards entry, so cards
	                            // must not be empty here.
	                            float test = Utility.parseAmount(((ItemData) AppState.cards.get(0)).type);
	                            // The first method type needs the total to be at most the balance,
	                            // so with a balance of 100 a total of 103 falls through to the
	                            // message below. The "card" type never consults the balance, and a
	                            // null or other type ends with no screen change.
	                            if (comiss_summa <= test && methodType != null && methodType.equals("megafon"))
	                            {
	                                pay.moveToConfirmScreen();
	                            }
	                            else if (methodType != null && methodType.equals("card"))
	                            {
	                                pay.moveToConfirmScreen();
	                            }
	                            else
	                            {
	                                // Only the balance-checked type gets a message here; any other
	                                // type reaching this point gets no feedback.
	                                if (comiss_summa > test && methodType != null && methodType.equals("megafon"))
	                                {
	                                    Toast.makeText(pay, "Недостаточно средств для совершения платежа. Необходимо пополнить баланс телефона или воспользоваться банковской картой и повторить операцию.", Toast.LENGTH_SHORT).show();
	                                }
	                            }
	                        }
	                        else
	                        {
	                            Toast.makeText(pay, R.string.ErrorFillPayLimit, Toast.LENGTH_SHORT).show();
	                        }
	                    }
	                    else
	                    {
	                        pay.moveToConfirmScreen();
	                    }
	                }
	                else
	                {
	                    // overLimit is only read here; when it is true the amount is rejected
	                    // before any range check.
	                    Toast.makeText(pay, "Введена некорректная сумма.", Toast.LENGTH_SHORT).show();
	                }
	            }
	        }
	        else
	        {
	            Toast.makeText(pay, R.string.Error_FillFields, Toast.LENGTH_SHORT).show();
	        }
	    }
	    else
	    {
	        AppState.logger.log("GetTestPay", "isAddNewFav", 0);
	        AppState.logger.log("GetTestPay", "GlobalData.mUserInfo.isMegafonUser() = " + AppState.userInfo.isMegafonUser(), 0);
	         
	        if (pay.checkFields())
	            pay.addToFavourites();
	        
	        else
	            Toast.makeText(pay, R.string.Error_FillFields, Toast.LENGTH_SHORT).show();
	    }
	}
}
