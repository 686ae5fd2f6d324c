/*
 * Lists phone numbers, each with a label for its type, read from two parallel lists matched by
 * index. setData appends to both lists and notifies the view. The row count follows the phone
 * list, so the type list must be at least as long for getView to find a type for every row.
 */
package quarodex.wallet.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import quarodex.wallet.R;

/**
 * Адаптер списка типов телефонов.
 */
public class PhoneTypeAdapter extends BaseAdapter {
    private final Context context;
    private final LayoutInflater inflater;

    private final ArrayList types;
    private final ArrayList phones;

    public PhoneTypeAdapter(Context context) {
        this.context = context;
        inflater = (LayoutInflater) this.context.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        types = new ArrayList();
        phones = new ArrayList();
    }

    /**
     * Appends to the existing data rather than replacing it; tempTypes must hold Integer values
     * and tempPhones String values, or the casts fail.
     */
    public void setData(ArrayList tempTypes, ArrayList tempPhones) {
        if (types != null && phones != null) {
            for (int type : (ArrayList<Integer>) tempTypes) {
                types.add(type);
            }

            for (String phone : (ArrayList<String>) tempPhones) {
                phones.add(phone);
            }

            notifyDataSetChanged();
        }
    }

    public int getCount() {
        return phones.size();
    }

    public Object getItem(int position) {
        return phones.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View root = convertView;

        if (root == null) {
            root = inflater.inflate(R.layout.phone_type_item, parent, false);
        }

        // Ищем поля
        TextView type = (TextView) root.findViewById(R.id.PhoneType_Type);

        // Type codes 1, 2 and 3 map to home, mobile and work labels; any other code, such as 0 or
        // 7, shows the "other" label.
        if ((Integer) types.get(position) == 1)
            type.setText("Домашний");
        else if ((Integer) types.get(position) == 2)
            type.setText("Мобильный");
        else if ((Integer) types.get(position) == 3)
            type.setText("Рабочий");
        else type.setText("Другой");

        TextView phone = (TextView) root.findViewById(R.id.PhoneType_Phone);
        phone.setText((String) phones.get(position));

        return root;
    }
}
