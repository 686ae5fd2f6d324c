/*
 * Validates the GetPay form when the pay button is tapped, then proceeds to confirmation, submits
 * the payment, or shows a toast. Outside test mode only users for whom isMegafonUser() is true get
 * through. For them an entered sum must lie within the good's min and max, and together with
 * summa_full it must be covered by the amount read from cards entry 0. In test mode only
 * checkRequiredFields is checked before submitPayment.
 */
package quarodex.wallet.activities;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import quarodex.wallet.ItemData;
import quarodex.wallet.R;
import quarodex.wallet.global.AppState;
import quarodex.wallet.global.Utility;

class PayClickListener
implements View.OnClickListener {

    final GetPay host;

    PayClickListener(GetPay host) {
        this.host = host;
    }

    @Override
    public void onClick(View v) {
        AppState.logger.log("GetPay", "mPay!!!!!!!!!!!!!!!!!!!!!!!", 0);
        if (!AppState.isTest) {
            if (AppState.userInfo.isMegafonUser()) {
                // Both the required fields and a non-empty cardName are needed, otherwise the
                // Error_FillFields toast appears.
                if (host.checkRequiredFields() && ((CharSequence)host.cardName.getText()).toString().length() > 0) {
                    if (!host.overLimit) {
                    	// With no cached summa, the amount checks are skipped and the flow goes
                    	// straight to proceedToConfirm.
                    	if(AppState.cacheMap.get("summa") != null && ((String) AppState.cacheMap.get("summa")).length() > 0) {
                    		Float enteredsumm = Utility.parseAmount((String) AppState.cacheMap.get("summa"));
                            // The bounds are inclusive, so with min 10 and max 15000 a sum of 10
                            // passes and 9.99 shows the ErrorFillPayLimit toast.
                            if (enteredsumm.floatValue() >= host.good.getMinAmount() && 
                            		enteredsumm.floatValue() <= host.good.getMaxAmount()) {
                            	// The entered sum plus summa_full must not exceed the leading
                            	// number in cards entry 0's type. For example, 100 + 50 ≤ 200
                            	// passes. This requires cards to be non-empty.
                            	if(enteredsumm+Utility.parseAmount((String) AppState.cacheMap.get("summa_full")) <=
                            			Utility.parseLeadingAmount(((ItemData) AppState.cards.get(0)).type))
                            		host.proceedToConfirm();
                            	else
                            		Toast.makeText(host, "Недостаточно средств для совершения платежа. " +
                            			"Необходимо пополнить баланс телефона или воспользоваться "+
                            			"банковской картой и повторить операцию.", 0).show();
                            } else {
                                Toast.makeText(host, R.string.ErrorFillPayLimit, Toast.LENGTH_SHORT).show();
                            }
                    	} else {
                    		host.proceedToConfirm();
                    	}
                    	
                    } else {
                    	 // Reached when host.overLimit is set, before any sum is parsed.
                    	 Toast.makeText(this.host, "Введена некорректная сумма.", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText((Context)host, (int)R.string.Error_FillFields, (int)0).show();
                }
            } else {
                // When isMegafonUser() is false, the button only shows this toast and does nothing
                // else.
                Toast.makeText((Context)this.host, (CharSequence)"Этот функционал будет доступен в следующей версии продукта", (int)0).show();
            }
        } else {
            AppState.logger.log("GetPay", "isAddNewFav", 0);
            AppState.logger.log("GetPay", new StringBuilder().append("GlobalData.mUserInfo.isMegafonUser() = ").append(AppState.userInfo.isMegafonUser()).toString(), 0);
            // Test mode skips the cardName, overLimit, limit and balance checks.
            if (host.checkRequiredFields()) {
                host.submitPayment();
            } else {
                Toast.makeText((Context)this.host, (int)R.string.Error_FillFields, (int)0).show();
            }
        }
    }
}
