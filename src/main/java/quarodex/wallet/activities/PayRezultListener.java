/*
 * Turns purchase-tracker callbacks into UI-thread tasks on the PayRezult screen. Start events
 * handle the balance and receipt codes, and item events route errors and results by code. Detail
 * events record the payment outcome on PayRezult and then refresh its list, and codes that match
 * no branch are ignored.
 */
package quarodex.wallet.activities;

import quarodex.wallet.events.PurchaseTracker;

class PayRezultListener implements PurchaseTracker {
    final PayRezult rezult;

    PayRezultListener(PayRezult r) {
        rezult = r;
    }

    @Override
    public void trackPurchaseStart(String purchaseCode) {
        if (purchaseCode.equals("quarodex.mfexpress.balance")) {
            rezult.runOnUiThread(new RefreshBalanceTask(this));
        } else if (purchaseCode.equals("quarodex.mfexpress.transfer_receipt")) {
            rezult.runOnUiThread(new ShowTicketSentDialog(this));
        }
    }

    @Override
    public void trackPurchaseItem(String purchaseCode, String error) {
        if (purchaseCode.equals("quarodex.wallet.internet_off")) {
            rezult.runOnUiThread(new ShowToastMessage(this, error));
        } else if (purchaseCode.equals("error_answer_server")) {
            rezult.runOnUiThread(new ShowErrorDialog(this, error));
        } else if (purchaseCode.equals("quarodex.mfexpress.balance")) {
            rezult.runOnUiThread(new ReloadAfterError(this));
        } else if (purchaseCode.equals("quarodex.mfexpress.transfer_receipt")) {
            rezult.runOnUiThread(new ShowTicketErrorDialog(this));
        } else if (purchaseCode.equals("quarodex.mfexpress.transfer_result")) {
            rezult.runOnUiThread(new ShowMessageDialog(this, error));
        }
    }

    @Override
    public void trackPurchaseDetails(String purchaseCode, String transId, String state, String mess) {
        // The outcome is keyed on transId. "ok" records state, mode and message, while "error"
        // records state and message only. Any other value changes nothing, but the list is still
        // refreshed.
        if (transId.equals("ok")) {
            rezult.state = "ok";
            // state "0" clears isPaymentMode and "1" sets it; any other value keeps the previous
            // mode.
            if (state.equals("0")) {
                rezult.isPaymentMode = false;
            } else if (state.equals("1")) {
                rezult.isPaymentMode = true;
            }
            rezult.message = mess;
        } else if (transId.equals("error")) {
            rezult.state = "error";
            rezult.message = mess;
        }

        rezult.runOnUiThread(new RefreshListTask(this));
    }
}
