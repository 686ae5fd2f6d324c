/*
 * Saves edits to an existing template from the EditFav form. On click it shows progress and
 * rebuilds editFav.selectedItems from every row in AppState.payData. Text rows are read directly,
 * while spinner rows turn the shown label into a value through the matching field of good. In the
 * no-auth mode the template is replaced in place in AppState.favourites under the same code;
 * otherwise the maps are sent to the server as an update.
 */
package quarodex.wallet.activities;

import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import quarodex.wallet.TabItem;
import quarodex.wallet.core.parcelables.PrclFavour;
import quarodex.wallet.core.parcelables.PrclField;
import quarodex.wallet.core.parcelables.PrclFieldVals;
import quarodex.wallet.core.parcelables.PrclGood;
import quarodex.wallet.core.parcelables.PrclGoodList;
import quarodex.wallet.global.AppState;

/**
 * Save handler for EditFav. good supplies the goods for spinner fields, index for index with
 * AppState.payData.
 */
class EditFavSaveClickListener implements View.OnClickListener {

    final PrclGood good;
    final EditFav editFav;

    EditFavSaveClickListener(EditFav parent, PrclGood good) {
        this.editFav = parent;
        this.good = good;
    }

    @Override
    public void onClick(View v) {

        // An empty name only shows a toast; no dialog is opened.
        if (editFav.nameField.getText().toString().length() > 0) {
            // On the local path this dialog is hidden at the end of the click; on the server path
            // it stays up.
            editFav.helper.showDialog();

            editFav.selectedItems.clear(); //чистим
            ArrayList<PrclFieldVals> fieldVals = new ArrayList<>();

            AppState.logger.log("EditFav", "click: GlobalData.mDataPay.size() = " + AppState.payData.size(), 1);

            // Each row adds one map to selectedItems even when no value was found, so a map may
            // hold only a name.
            for (int i = 0; i < AppState.payData.size(); i++) {

                TabItem item = (TabItem) AppState.payData.get(i);

                Map<String, String> fields = new HashMap<>();
                String tag = item.tag;

                EditText edittext;
                Spinner spinner;

                String name2;
                PrclFieldVals onevals;

                fields.put("name", tag);

                // Position 1 marks a text row and position 2 a spinner row; a row with any other
                // position keeps just its name.
                if (item.position == 1) {

                    edittext = (EditText) item.view;

                    fields.put("value", edittext.getText().toString());

                    if (AppState.isWithoutAuth) {

                        onevals = new PrclFieldVals();
                        onevals.setName(tag);
                        onevals.setValue(edittext.getText().toString());

                        fieldVals.add(onevals);
                    }

                } else if (item.position == 2) {

                    spinner = (Spinner) item.view;
                    // The selected label is looked up in the option list of good's field at the
                    // same index, e.g. with options A→1 and B→2, selecting B stores 2.
                    name2 = spinner.getSelectedItem().toString();

                    List<PrclGoodList> list = ((PrclField) good.getFields().get(i)).getList();

                    // without a matching good no value is stored for this field
                    for (PrclGoodList aGood : list)
                        if (name2.equals(aGood.getLabel())) {
                            fields.put("value", aGood.getValue());

                            if (AppState.isWithoutAuth) {

                                onevals = new PrclFieldVals();
                                onevals.setName(tag);
                                onevals.setValue(aGood.getValue());

                                fieldVals.add(onevals);
                            }

                            // Stops at the first option whose label matches, so a repeated label
                            // uses the earlier option's value.
                            break;
                        }
                }

                editFav.selectedItems.add(fields);
            }

            // When the good's category id equals this fixed value, the cached contact phone is
            // added as an account field to selectedItems only, not to fieldVals, so a locally
            // saved template does not get it.
            if (editFav.connService.getGoodById(AppState.goodId).getCatId().equals("311726")) { //мобильник

                Map<String, String> fields = new HashMap<>();
                fields.put("name", "account");
                fields.put("value", (String) AppState.cacheMap.get("contact_phone"));
                editFav.selectedItems.add(fields);

            }

            if (AppState.isWithoutAuth) {

                PrclFavour newfav = new PrclFavour();

                newfav.setFieldVals(fieldVals);
                newfav.setGoodId(AppState.goodId);
                newfav.setName(editFav.nameField.getText().toString());
                // Reusing favId as the code keeps later lookups by code pointing at this template.
                newfav.setCode(editFav.favId);

                // j ends as the index of the first favourite whose code equals favId; removing and
                // then inserting at j keeps the template's place in the list.
                int j = 0;
                for (PrclFavour fav : (List<PrclFavour>) AppState.favourites)
                    if (fav.getCode().equals(editFav.favId))
                        break;
                    else
                        j++;
                AppState.favourites.remove(j);      //нашли шаблон - удалили его ...
                AppState.favourites.add(j, newfav); //... добавили его с новыми параметрами
                editFav.helper.hideDialog();

            } else if (!AppState.isWithoutAuth) {
                // Sends the name, good id, template id and field maps; the progress dialog is left
                // shown here.
                AppState.connection.requestFavoritesUpdate(editFav.nameField.getText().toString(), AppState.goodId, editFav.favId, editFav.selectedItems, null);
            }
        }
        else
            Toast.makeText(editFav, "Введите название шаблона", Toast.LENGTH_SHORT).show();
    }

}
