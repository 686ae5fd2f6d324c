/*
 * Saves a new payment template from the CreateFavourites form when save is clicked. It walks the
 * form rows in AppState.payData, collecting each text row as a name/value map in
 * activity.selectedItems and, in the no-auth mode, also as PrclFieldVals. In that mode the
 * template is stored locally in AppState.favourites and a template list opens. Otherwise the maps
 * go to the server through AppState.connection while a progress dialog is shown.
 */
package quarodex.wallet.activities;

import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import quarodex.wallet.R;
import quarodex.wallet.TabItem;
import quarodex.wallet.core.parcelables.PrclFavour;
import quarodex.wallet.core.parcelables.PrclFieldVals;
import quarodex.wallet.global.AppState;

class CreateFavSaveListener implements View.OnClickListener {

    final CreateFavourites activity;

    CreateFavSaveListener(CreateFavourites parent) {
        activity = parent;
    }

    @Override
    public void onClick(View v) {

        // An empty template name stops the save and only shows a toast.
        if (activity.nameField.getText().toString().length() > 0) {

            // Cleared first so that repeated clicks do not pile up rows from earlier attempts.
            activity.selectedItems.clear(); //чистим
            ArrayList<PrclFieldVals> fieldVals = new ArrayList<>();

            for (TabItem item : (ArrayList<TabItem>) AppState.payData) {

                Map<String, String> fields = new HashMap<>();
                EditText edittext;

                String tag;

                PrclFieldVals onevals;

                // Only rows with position 1 are read, and their view is cast to EditText; other
                // rows add nothing here.
                if (item.position == 1) {

                    fields.put("name", item.tag);

                    edittext = (EditText) item.view;
                    fields.put("value", edittext.getText().toString());

                    activity.selectedItems.add(fields);

                    if (AppState.isWithoutAuth) {

                        tag = item.tag;

                        onevals = new PrclFieldVals();
                        onevals.setName(tag);
                        onevals.setValue(edittext.getText().toString());

                        fieldVals.add(onevals);
                    }

                }
            }


            // When the good's category id equals this fixed value, the phone stored under
            // contact_phone in AppState.cacheMap is added as an account field to both collections.
            if (activity.connService.getTestGoodById(AppState.goodId).getCatId().equals("311726")) { //мобильник

                Map<String, String> fields = new HashMap<>();
                fields.put("name", "account");
                fields.put("value", (String) AppState.cacheMap.get("contact_phone"));

                PrclFieldVals onevals = new PrclFieldVals();
                onevals.setName("account");
                onevals.setValue((String) AppState.cacheMap.get("contact_phone"));

                fieldVals.add(onevals);
                activity.selectedItems.add(fields);

            }

            String wallet_id;

            // This map carries the extra method and wallet_id parameters; only the first-run
            // server request sends it.
            Map<String, String> fields = new HashMap<>();
            if (activity.methods != null)
                fields.put("method", activity.methods.getName());

            wallet_id = (String) AppState.cacheMap.get("card_id");
            fields.put("wallet_id", wallet_id);

            if (AppState.isWithoutAuth) {

                PrclFavour newfav = new PrclFavour();

                newfav.setGoodId(AppState.goodId);
                // The code is the current list size followed by "1", e.g. 3 saved templates give
                // "31".
                newfav.setCode(AppState.favourites.size() + "1");
                newfav.setName(activity.nameField.getText().toString());
                newfav.setMethod(activity.methods.getName());
                newfav.setFieldVals(fieldVals);

                AppState.favourites.add(newfav);

                Toast.makeText(activity, R.string.NewFav_Alert_Message, Toast.LENGTH_SHORT).show();

                // The first-run flag picks which list activity opens after a local save.
                if (AppState.isFirstRun)
                    AppState.activityLauncher.openActivity(activity, ListFavouritesTest.class);
                else
                    AppState.activityLauncher.openActivity(activity, ListFavourites.class);

        } else {

            // Shows progress, then sends the template; on first run the method and wallet_id map
            // goes too, otherwise only the name, good id and field maps are sent.
            activity.screenHelper.showDialog();

            if (AppState.isFirstRun)
                AppState.connection.requestFavoritesAdd(activity.nameField.getText().toString(), AppState.goodId, activity.selectedItems, fields);
            else
                AppState.connection.requestFavoritesAddWithFields(activity.nameField.getText().toString(), AppState.goodId, activity.selectedItems);
        }



        } else
            Toast.makeText(activity, "Введите название шаблона", Toast.LENGTH_SHORT).show();
    }

}
