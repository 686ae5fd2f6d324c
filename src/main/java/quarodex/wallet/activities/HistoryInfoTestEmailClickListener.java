/*
 * Opens a dialog on HistoryInfoTest that asks where to e-mail the transfer receipt. Suggestions
 * are built from the filters of every AppState.contacts group. Send passes the field to
 * HistoryInfoTestEmailSendListener, which reads the address only when pressed, and Cancel closes
 * the dialog without a request.
 */
package quarodex.wallet.activities;

import android.app.AlertDialog;
import android.text.InputType;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;

import java.util.ArrayList;
import java.util.Iterator;

import quarodex.wallet.ItemGroup;
import quarodex.wallet.R;
import quarodex.wallet.global.AppState;
import quarodex.wallet.global.Utility;

class HistoryInfoTestEmailClickListener implements View.OnClickListener
{
	final HistoryInfoTest test;
	
	HistoryInfoTestEmailClickListener(HistoryInfoTest test)
	{
		this.test = test;
	}
	
	@Override
	public void onClick(View v)
	{
		// When isWithoutAuth is set, no dialog opens and Utility.showRestrictedNotice is shown
		// instead.
		if (!AppState.isWithoutAuth)
        {
            AutoCompleteTextView mail = new AutoCompleteTextView(test);
            // The email-address variation together with the text class selects an address keyboard
            // for the field.
            mail.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS | InputType.TYPE_CLASS_TEXT);

            ArrayList<String> addresList = new ArrayList<String>();

            // Each address is added as found, so duplicates across groups are kept, and an empty
            // contacts list gives a field with no suggestions.
            Iterator<ItemGroup> iterator = AppState.contacts.iterator();

            // collect the known e-mail addresses as suggestions
            while (iterator.hasNext())
            {
                ArrayList<String> mails = iterator.next().getFilters();

                for (String address : mails)
                {
                    addresList.add(address);
                }
            }

            ArrayAdapter<String> suggestionsAdapter = new ArrayAdapter<String>(test, android.R.layout.simple_dropdown_item_1line, addresList);

            mail.setAdapter(suggestionsAdapter);

            AlertDialog.Builder mailDialog = new AlertDialog.Builder(test);
            mailDialog.setTitle(R.string.PayRezult_DialogMail_Title);
            mailDialog.setMessage(R.string.PayRezult_DialogMail_Message);
            mailDialog.setView(mail);
            // The send listener holds this listener to reach test and holds the field to read its
            // text later.
            mailDialog.setPositiveButton(R.string.Btn_Send, new HistoryInfoTestEmailSendListener(this, mail));
            mailDialog.setNegativeButton(R.string.Btn_Cancel, null);
            mailDialog.show();
        }
        else
        {
            // In that mode Utility.showDemoDialog is called on test.
            Utility.showDemoDialog(test);
        }
	}
}
