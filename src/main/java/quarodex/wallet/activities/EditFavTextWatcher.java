/*
 * Filters edits of EditFav.sourceField. beforeTextChanged stores the old length in
 * activity.position, and onTextChanged compares the new length with it. While AppState.hasCard is
 * false, dots are removed from the text. While it is true, the field holds a picked contact, and a
 * one-character addition or any shrink replaces that contact.
 */
package quarodex.wallet.activities;

import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;

import quarodex.wallet.global.AppState;

class EditFavTextWatcher implements TextWatcher {

    final EditFav activity;

    EditFavTextWatcher(EditFav parent) {
        activity = parent;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        String text = activity.sourceField.getText().toString();

        AppState.logger.log("EditFav", "text = " + text, 1);

        if (!AppState.hasCard) {
            // Only the first dot goes per call, e.g. "1.2.5" becomes "12.5"; setText fires this
            // watcher again, which then removes the next dot.
            if (text.contains(".")) {
                int pos = text.indexOf(".");
                text = text.substring(0, pos) + text.substring(pos + 1, text.length());
                activity.sourceField.setText(text);
                // setText moves the cursor, so it is put back at the end.
                activity.sourceField.setSelection(text.length());
            }
        }

        if (AppState.hasCard) {
            // Equal lengths, e.g. one character replaced by another, and an empty field are left
            // untouched.
            if (text.length() > 0 && text.length() != activity.position) {//Если текст какой-то есть, проверяем, что за текст ввели
                AppState.logger.log("EditFav", "Текст какой-то есть, проверяем, что за текст ввели", 1);
                AppState.logger.log("EditFav", "text.length() = " + text.length(), 1);

                // Example: "Ivan" gives position 4; typing "5" at the end gives "Ivan5" of length
                // 5, so the field becomes "5", its final character. Pasting two or more characters
                // matches neither branch.
                if (activity.position < text.length() && text.length() - activity.position == 1) {//Добавили всего один символ
                    AppState.logger.log("EditFav", "Добавили всего один символ", 1);
                    // hasCard is cleared before setText so that the nested watcher call made by
                    // setText takes the dot branch instead of this one.
                    AppState.hasCard = false;
                    activity.sourceField.setText(text.substring(text.length() - 1, text.length()));

                    InputFilter[] FilterArray = new InputFilter[1];
                    // Replaces any filters on the field with one that caps input at 10 characters.
                    FilterArray[0] = new InputFilter.LengthFilter(10);
                    activity.sourceField.setFilters(FilterArray);

                    activity.sourceField.setSelection(activity.sourceField.getText().toString().length());

                    AppState.hasCard = false;
                } else if (activity.position > text.length()) {//Удалили всего один символ
                    AppState.logger.log("EditFav", "Удалили всего один символ", 1);
                    activity.sourceField.setText("");
                    InputFilter[] FilterArray = new InputFilter[1];
                    FilterArray[0] = new InputFilter.LengthFilter(10);
                    activity.sourceField.setFilters(FilterArray);

                    AppState.cacheMap.put("contact_phone", "");
                    AppState.cacheMap.put("contact_name", "");
                    AppState.hasCard = false;
                }
            }
        }
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Records the length before each edit, including the nested setText calls, for the
        // comparison in onTextChanged.
        activity.position = activity.sourceField.getText().length();
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
