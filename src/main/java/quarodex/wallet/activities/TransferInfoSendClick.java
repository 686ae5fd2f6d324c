package quarodex.wallet.activities;

import android.view.View;
import android.widget.Toast;

import quarodex.wallet.global.AppState;

/** Обработчик кнопки отправки */
class TransferInfoSendClick implements View.OnClickListener {
  final private TansferInfo activity;
  TransferInfoSendClick(TansferInfo activity) {
    this.activity = activity;
  }
  @Override
  public void onClick(View view) {
    // An empty destination field makes the click do nothing, with no message.
    if (activity.whereEdit.getText().toString().length() > 0) {
      // The two flags choose the next screen: neither set opens TransferConfirm, only isToCard
      // opens CardForm, only isToUnistream opens UnistreamForm, and both set shows a toast.
      if (AppState.isToUnistream == false && AppState.isToCard == false) {
        AppState.activityLauncher.openActivity(activity, TransferConfirm.class);
      } else if (AppState.isToUnistream == false && AppState.isToCard == true) {
        AppState.activityLauncher.openActivity(activity, CardForm.class);
      } else if (AppState.isToUnistream == true && AppState.isToCard == false) {
        AppState.activityLauncher.openActivity(activity, UnistreamForm.class);
      } else {
        Toast.makeText(activity, "Заполните все поля", Toast.LENGTH_SHORT).show();
      }
    }
  }
}
