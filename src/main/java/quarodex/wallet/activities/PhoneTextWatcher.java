/*
 * Watches GetTestPay's phoneSource field by storing the old length in host.outMessages before each
 * change and comparing it with the new length. While AppState.hasCard is false, the watcher strips
 * dots. After ContactPickClickListener sets the flag, one typed character replaces the whole text,
 * while a deletion clears the field and the cached contact_phone and contact_name. Both of those
 * cases clear the flag and set a 10-character limit.
 */
package quarodex.wallet.activities;

import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;

import quarodex.wallet.global.AppState;

class PhoneTextWatcher
implements TextWatcher {

    final GetTestPay host;

    PhoneTextWatcher(GetTestPay host) {
        this.host = host;
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // This must run before onTextChanged, which compares the new length against this previous
        // one.
        host.outMessages = this.host.phoneSource.getText().length();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String text = this.host.phoneSource.getText().toString();
        AppState.logger.log("GetTestPay", new StringBuilder().append("text = ").append(text).toString(), 1);
        // Removes the first dot, so "12.34" becomes "1234". setText fires this watcher again, so
        // any further dot is removed on that pass.
        if (!AppState.hasCard && text.contains(".")) {
            int dotpos = text.indexOf(".");
            String str = new StringBuilder().append(text.substring(0, dotpos)).append(text.substring(dotpos + 1, text.length())).toString();
            this.host.phoneSource.setText((CharSequence)str);
            this.host.phoneSource.setSelection(str.length());
        }
        if (AppState.hasCard && text.length() > 0 && text.length() != host.outMessages) {
            AppState.logger.log("GetTestPay", "\u0422\u0435\u043a\u0441\u0442 \u043a\u0430\u043a\u043e\u0439-\u0442\u043e \u0435\u0441\u0442\u044c, \u043f\u0440\u043e\u0432\u0435\u0440\u044f\u0435\u043c, \u0447\u0442\u043e \u0437\u0430 \u0442\u0435\u043a\u0441\u0442 \u0432\u0432\u0435\u043b\u0438", 1);
            AppState.logger.log("GetTestPay", new StringBuilder().append("text.length() = ").append(text.length()).toString(), 1);
            // Only growth by exactly one character counts, such as 10 to 11. A paste that adds
            // more leaves both the text and the flag untouched.
            if (host.outMessages < text.length() && text.length() - host.outMessages == 1) {
                AppState.logger.log("GetTestPay", "\u0414\u043e\u0431\u0430\u0432\u0438\u043b\u0438 \u0432\u0441\u0435\u0433\u043e \u043e\u0434\u0438\u043d \u0441\u0438\u043c\u0432\u043e\u043b", 1);
                // The flag is cleared before setText, so the nested watcher call that setText
                // triggers skips this branch.
                AppState.hasCard = false;
                // Keeps only the last character, so "12345" becomes "6" after a "6" is typed at
                // the end.
                this.host.phoneSource.setText((CharSequence)text.substring(text.length() - 1, text.length()));
                this.host.phoneSource.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
                this.host.phoneSource.setSelection(this.host.phoneSource.getText().toString().length());
                AppState.hasCard = false;
            } else if (host.outMessages > text.length()) {
                AppState.logger.log("GetTestPay", "\u0423\u0434\u0430\u043b\u0438\u043b\u0438 \u0432\u0441\u0435\u0433\u043e \u043e\u0434\u0438\u043d \u0441\u0438\u043c\u0432\u043e\u043b", 1);
                this.host.phoneSource.setText((CharSequence)"");
                this.host.phoneSource.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
                AppState.cacheMap.put("contact_phone", "");
                AppState.cacheMap.put("contact_name", "");
                AppState.hasCard = false;
            }
        }
    }
}
