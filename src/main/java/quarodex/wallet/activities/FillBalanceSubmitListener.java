/*
 * Validates the fill-balance form and moves on to the confirm screen. The source and amount fields
 * must both be non-empty. The amount must be a whole number from 100 to 3000 inclusive, otherwise
 * a toast names the limit that failed. On success the amount text is cached as summa, a
 * show_confirm event goes to AnalyticsTracker and to Flurry, and ConfirmFill is opened.
 */
package quarodex.wallet.activities;

import android.view.View;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

import quarodex.wallet.AnalyticsTracker;
import quarodex.wallet.R;
import quarodex.wallet.global.AppState;

class FillBalanceSubmitListener implements View.OnClickListener
{
    final FillBalance activity;

    FillBalanceSubmitListener(FillBalance activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View view)
    {
        if (activity.sourceView.getText().toString().length() > 0 && activity.amountInput.getText().toString().length() > 0)
        {
            // parseInt throws NumberFormatException on non-digit text or on values beyond int
            // range. All-digit text that is too long counts as above the maximum; other text
            // counts as below the minimum.
            int amount;
            try
            {
                amount = Integer.parseInt(activity.amountInput.getText().toString());
            }
            catch (NumberFormatException e)
            {
                amount = activity.amountInput.getText().toString().matches("\\d+") ? Integer.MAX_VALUE : 0;
            }

            // Examples: "50" gives 50 and the minimum toast. "99999999999" overflows int, matches
            // the digit pattern, becomes MAX_VALUE and gives the maximum toast. "12.5" fails the
            // digit match, becomes 0 and gives the minimum toast.
            if (amount >= 100)
            {
                if (amount <= 3000)
                {
                    // The raw text is cached, not the parsed number, so "0150" passes as 150 but
                    // is stored as typed.
                    AppState.cacheMap.put("summa", activity.amountInput.getText().toString());

                    // Both analytics calls report the same topup/show_confirm action.
                    AnalyticsTracker.sendEvent("topup", "show_confirm", "", 0L);

                    Map<String, String> params = new HashMap<String, String>();
                    params.put("Action", "show_confirm");
                    FlurryAgent.logEvent("topup", params);

                    AppState.activityLauncher.openActivity(activity, ConfirmFill.class);
                }
                else
                {
                    Toast.makeText(activity, "Максимальная сумма пополнения 3000 рублей", Toast.LENGTH_SHORT).show();
                }
            }
            else
            {
                Toast.makeText(activity, "Минимальная сумма пополнения 100 рублей", Toast.LENGTH_SHORT).show();
            }
        }
        else
        {
            Toast.makeText(activity, R.string.Error_FillFields, Toast.LENGTH_SHORT).show();
        }
    }
}
