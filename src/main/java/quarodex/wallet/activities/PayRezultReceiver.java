/*
 * Receives broadcasts for the payment result screen and handles four actions: favourites update,
 * receipt mailing, transfer result and server error. Every branch first hides the activity's
 * progress dialog, then shows an alert or rebuilds the result screen. Branches return early, so
 * one intent reaches one branch only. The "result", "transfer_status" and "transfer_complete"
 * extras are compared with equals, so the sender must include them.
 */
package quarodex.wallet.activities;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import quarodex.wallet.R;

class PayRezultReceiver extends BroadcastReceiver {
    final PayRezult activity;

    PayRezultReceiver(PayRezult payRezult) {
        activity = payRezult;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        final AlertDialog.Builder sentBuilder;
        AlertDialog.Builder builder;
        if (action.equals("quarodex.mfexpress.favorites_update")) {
            activity.helper.hideDialog();
            String result = intent.getStringExtra("result");
            // A successful favourites update needs no message; only "error" shows the server's
            // text, and other values are ignored.
            if (result.equals("ok")) {
                return;
            }
            if (result.equals("error")) {
                builder = new AlertDialog.Builder(activity);
                builder.setTitle(R.string.Dialog_Error_Message);
                builder.setMessage(intent.getStringExtra("text"));
                builder.setPositiveButton(R.string.Btn_OK, null);
                builder.show();
            }
            return;
        }
        if (action.equals("quarodex.mfexpress.transfer_receipt")) {
            activity.helper.hideDialog();
            String result2 = intent.getStringExtra("result");
            // The receipt reply shows a fixed confirmation that the receipt went to the user's
            // email, or a fixed error text; no server text is used.
            if (result2.equals("ok")) {
                sentBuilder = new AlertDialog.Builder(activity);
                sentBuilder.setTitle(R.string.FavList_Dialog_Info);
                sentBuilder.setMessage("Квитанция выслана вам на указанный email.");
                sentBuilder.setPositiveButton(R.string.Btn_OK, null);
                sentBuilder.show();
            } else if (result2.equals("error")) {
                AlertDialog.Builder errBuilder = new AlertDialog.Builder(activity);
                errBuilder.setTitle(R.string.Dialog_Error_Message);
                errBuilder.setMessage("Ошибка в отправке квитанции.");
                errBuilder.setPositiveButton(R.string.Btn_OK_ok, null);
                errBuilder.show();
            }
            return;
        }

        if (action.equals("quarodex.mfexpress.transfer_result")) {
            activity.helper.hideDialog();
            String message = intent.getStringExtra("result");
            // For "ok", the transfer status decides the outcome. Status "ok" stores state "ok" and
            // sets isPaymentMode from transfer_complete: "0" gives false, "1" gives true, and
            // other values leave it unchanged. Status "error" stores "error", and error_message is
            // stored in both cases.
            if (message.equals("ok")) {
                String statusKey = intent.getStringExtra("transfer_status");
                if (statusKey.equals("ok")) {
                    final String transferState0 = "ok";
                    activity.state = transferState0;
                    String transferComplete = intent.getStringExtra("transfer_complete");
                    if (transferComplete.equals("0")) {
                        activity.isPaymentMode = false;
                    } else if (transferComplete.equals("1")) {
                        activity.isPaymentMode = true;
                    }
                    activity.message = intent.getStringExtra("error_message");
                } else if (statusKey.equals("error")) {
                    activity.state = "error";
                    activity.message = intent.getStringExtra("error_message");
                }
                // The screen is rebuilt for any status, so an unknown status redraws with the
                // previous state and message.
                activity.buildResultScreen();
            } else if (message.equals("error")) {
                builder = new AlertDialog.Builder(activity);
                builder.setTitle(R.string.Dialog_Error_Message);
                builder.setMessage(intent.getStringExtra("text"));
                builder.setPositiveButton(R.string.Btn_OK, null);
                builder.show();
            }
            return;
        }

        if (action.equals("error_answer_server")) {
            activity.helper.hideDialog();
            AlertDialog.Builder serverErrorBuilder = new AlertDialog.Builder(activity);
            // The message appends the responce_key extra as the error code, so a key of 504 reads
            // as code 504.
            serverErrorBuilder.setTitle(R.string.Dialog_Error_Message).
                    setMessage("Сервер не отвечает. Код ошибки " + intent.getStringExtra("responce_key")).setPositiveButton(R.string.Btn_Yes, null).show();
        }
    }
}
