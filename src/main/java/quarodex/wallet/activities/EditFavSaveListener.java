/*
 * Builds the field values of an edited favourite from the form rows in AppState.payData. Each row
 * becomes a name/value map in activity.selectedItems. Text rows take the typed text, and spinner
 * rows turn the chosen label into a good value from activity.methods. Without auth, a matching
 * list of PrclFieldVals is also built, wrapped in a PrclFavour and put in place of the old entry.
 * With auth, the maps and a second method/wallet map go to requestFavoritesUpdate.
 */
package quarodex.wallet.activities;

import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import quarodex.wallet.TabItem;
import quarodex.wallet.core.parcelables.PrclFavour;
import quarodex.wallet.core.parcelables.PrclFieldVals;
import quarodex.wallet.core.parcelables.PrclGoodList;
import quarodex.wallet.global.AppState;

/**
 * Saves edits to a favourite template. With AppState.isWithoutAuth set, the entry in
 * AppState.favourites is replaced locally; otherwise the edit is sent through
 * AppState.connection.
 */
class EditFavSaveListener implements View.OnClickListener
{
    final EditFavTest activity;

    EditFavSaveListener(EditFavTest activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View view)
    {
        // An empty template name only shows a toast, and nothing is saved or sent.
        if (activity.nameField.getText().toString().length() > 0)
        {
            // The progress dialog is shown first. The local path hides it below, but the server
            // path does not hide it in this method.
            activity.helper.showDialog();

            // selectedItems is cleared so that a repeated click does not append to the maps built
            // by the previous click.
            activity.selectedItems.clear();

            ArrayList<PrclFieldVals> itemsList = new ArrayList<PrclFieldVals>();
            Map<String, String> tempMap;

            AppState.logger.log("EditFav", "click: GlobalData.mDataPay.size() = " + AppState.payData.size(), 1);

            // Index i reads both payData and methods.getFields(), so the two lists must stay in
            // the same order and length.
            for (int i = 0; i < AppState.payData.size(); i++)
            {
                TabItem item = (TabItem) AppState.payData.get(i);

                tempMap = new HashMap<String, String>();
                tempMap.put("name", item.tag);

                // position 1 marks a text row backed by an EditText, and position 2 marks a
                // spinner row. A row with any other position gets a map that holds only its name.
                if (item.position == 1)
                {
                    EditText edit = (EditText) item.view;
                    tempMap.put("value", edit.getText().toString());

                    if (AppState.isWithoutAuth)
                    {
                        PrclFieldVals val = new PrclFieldVals();
                        val.setName(item.tag);
                        val.setValue(edit.getText().toString());
                        itemsList.add(val);
                    }
                }
                else if (item.position == 2)
                {
                    Spinner spin = (Spinner) item.view;
                    String name = spin.getSelectedItem().toString();

                    // The first good whose label equals the selected text wins. If none matches,
                    // the map gets no value and, without auth, no PrclFieldVals is added for that
                    // row.
                    List<PrclGoodList> goods = activity.methods.getFields().get(i).getList();

                    // The spinner shows good names; the stored value is the matching good id
                    for (PrclGoodList g : goods)
                    {
                        if (name.equals(g.getLabel()))
                        {
                            tempMap.put("value", g.getValue());

                            if (AppState.isWithoutAuth)
                            {
                                PrclFieldVals val = new PrclFieldVals();
                                val.setName(item.tag);
                                val.setValue(g.getValue());
                                itemsList.add(val);
                            }

                            break;
                        }
                    }
                }

                activity.selectedItems.add(tempMap);
            }

            // For goods in this category an extra account entry holding the cached contact phone
            // is appended. It goes only into selectedItems, not into the local itemsList.
            if (activity.connService.getTestGoodById(AppState.goodId).getCatId().equals("311726"))
            {
                tempMap = new HashMap<String, String>();
                tempMap.put("name", "account");
                tempMap.put("value", (String) AppState.cacheMap.get("contact_phone"));
                activity.selectedItems.add(tempMap);
            }

            // This second map carries the method name and the cached card_id as wallet_id, and
            // only the server request uses it.
            tempMap = new HashMap<String, String>();
            String walletId = (String) AppState.cacheMap.get("card_id");
            tempMap.put("method", activity.methods.getName());
            tempMap.put("wallet_id", walletId);

            if (AppState.isWithoutAuth)
            {
                PrclFavour favour = new PrclFavour();
                favour.setFieldVals(itemsList);
                favour.setGoodId(AppState.goodId);
                favour.setName(activity.nameField.getText().toString());
                // The new favourite takes favId as its code, so it keeps the code of the entry it
                // replaces.
                favour.setCode(activity.favId);

                // pos counts the entries before the first favourite whose code equals favId.
                // Example: with codes [a, b, c] and favId b, the loop stops at pos 1. Entry b is
                // removed and the new favourite is inserted at index 1, so list order is kept.
                int pos = 0;

                Iterator<PrclFavour> it = AppState.favourites.iterator();

                // Replace the stored favourite with the same code in place
                while (it.hasNext())
                {
                    PrclFavour f = it.next();
                    if (f.getCode().equals(activity.favId))
                        break;

                    pos++;
                }

                AppState.favourites.remove(pos);
                AppState.favourites.add(pos, favour);
                activity.helper.hideDialog();
            }
            else if (!AppState.isWithoutAuth)
            {
                // The server path sends the template name, good id and favourite code along with
                // the field maps and the method/wallet map.
                AppState.connection.requestFavoritesUpdate(activity.nameField.getText().toString(), AppState.goodId, activity.favId, activity.selectedItems, tempMap);
            }
        }
        else
        {
            Toast.makeText(activity, "Введите название шаблона", Toast.LENGTH_SHORT).show();
        }
    }
}
