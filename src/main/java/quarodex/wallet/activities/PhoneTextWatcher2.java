/*
 * Rewrites the NewTransfer receiver field as the user types. beforeTextChanged records the old
 * length in pendingCount, and onTextChanged compares the new text against it. Without
 * AppState.hasCard, dots are stripped; with it set, growth by one character or any shrink replaces
 * the content and clears hasCard.
 */
package quarodex.wallet.activities;

import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;

import quarodex.wallet.global.AppState;

class PhoneTextWatcher2 implements TextWatcher {
    final NewTransfer transfer;

    PhoneTextWatcher2(NewTransfer t) {
        transfer = t;
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start,
                                  int count, int after) {
        transfer.pendingCount = transfer.receiverEdit.getText().length();
        AppState.logger.log("NewTransfer", "Before text change:    lenText = " + transfer.pendingCount, 1);
    }

    @Override
    public void onTextChanged(CharSequence s, int start,
                              int before, int count) {
        AppState.logger.log("NewTransfer", "isChooseCont = " + AppState.hasCard, 1);
        AppState.logger.log("NewTransfer", "s = " + s, 1);
        String fieldText = transfer.receiverEdit.getText().toString();
        // Only the first dot is removed per pass, but setText re-enters this watcher, so "12.3.4"
        // loses one dot per pass until none remain. The caret is then moved to the end.
        if (!AppState.hasCard && (fieldText.contains("."))) {
            int point = fieldText.indexOf(".");
            String tmpString = fieldText.substring(0, point) + fieldText.substring(point + 1, fieldText.length());
            transfer.receiverEdit.setText(tmpString);
            transfer.receiverEdit.setSelection(tmpString.length());
        }

        if (AppState.hasCard) {
            String text = transfer.receiverEdit.getText().toString();
            AppState.logger.log("NewTransfer", "text = " + text, 1);
            // An empty field or an unchanged length skips this block. The empty check also stops
            // the re-entry triggered by setText("") below from acting.
            if (text.length() > 0 && transfer.pendingCount != text.length()) {
                AppState.logger.log("NewTransfer", "Текст какой-то есть, проверяем, что за текст ввели", 1);
                AppState.logger.log("NewTransfer", "text.length() = " + text.length(), 1);
                // Example: pendingCount 15 and new length 16 keeps only the last character and
                // limits the field to 10 characters. A jump of two or more, such as a paste, is
                // left as typed.
                if (transfer.pendingCount < text.length() && text.length() - transfer.pendingCount == 1) {
                    //добавился один символ - оставляем в поле только его
                    AppState.logger.log("NewTransfer", "Добавили всего один символ", 1);
                    // hasCard is cleared before setText so that the re-entered call skips this
                    // block.
                    AppState.hasCard = false;
                    transfer.receiverEdit.setText(text.substring(text.length() - 1, text.length()));
                    transfer.receiverEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
                    transfer.receiverEdit.setSelection(transfer.receiverEdit.getText().toString().length());
                } else if (transfer.pendingCount > text.length()) {
                    //удалился символ - надо стирать все поле
                    AppState.logger.log("NewTransfer", "Удалили всего один символ - стираем все поле", 1);
                    transfer.receiverEdit.setText("");
                    transfer.receiverEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
                    AppState.cacheMap.put("contact_phone", "");
                    AppState.cacheMap.put("contact_name", "");
                    AppState.hasCard = false;
                }
            }
        }
    }
}
