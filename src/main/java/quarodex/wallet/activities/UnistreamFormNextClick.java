/*
 * Handles the next button of UnistreamForm: after validateFields and a non-empty check on the
 * three name fields, it caches them in AppState.cacheMap and opens TransferConfirm.
 */
package quarodex.wallet.activities;

import android.view.View;
import android.widget.Toast;

import quarodex.wallet.global.AppState;

/** Обработчик нажатия на кнопку "далее". */
class UnistreamFormNextClick implements View.OnClickListener {
  final private UnistreamForm activity;
  UnistreamFormNextClick(UnistreamForm activity) {
    this.activity = activity;
  }
  @Override
  public void onClick(View view) {
    // If validateFields returns false, this handler does nothing further.
    if (activity.validateFields()) {
      // All three fields must be non-empty; otherwise a format toast is shown and nothing is
      // cached.
      if (activity.firstNameEdit.getText().toString().length() > 0 &&
              activity.familyEdit.getText().toString().length() > 0 &&
              activity.secondNameEdit.getText().toString().length() > 0) {
        // Кэшируем данные для отправки
        AppState.cacheMap.put("first_name", activity.firstNameEdit.getText().toString());
        // familyEdit is stored under second_name and secondNameEdit under last_name.
        AppState.cacheMap.put("second_name", activity.familyEdit.getText().toString());
        AppState.cacheMap.put("last_name", activity.secondNameEdit.getText().toString());

        AppState.activityLauncher.openActivity(activity, TransferConfirm.class);
      } else {
        Toast.makeText(activity, "Введенные вами данные не соответствуют формату. Исправьте их, пожалуйста.",
                Toast.LENGTH_SHORT).show();
      }
    }
  }
}
