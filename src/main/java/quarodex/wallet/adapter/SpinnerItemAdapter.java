/*
 * Spinner adapter whose drop-down rows are drawn from its own copy of the strings, while the
 * closed spinner view comes from ArrayAdapter using textViewResourceId. Drop-down text size and
 * row height switch on AppState.hasError.
 */
package quarodex.wallet.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import quarodex.wallet.R;
import quarodex.wallet.global.AppState;

public class SpinnerItemAdapter extends ArrayAdapter implements SpinnerAdapter {
    private final Context context;
    private LayoutInflater inflater;

    private ArrayList texts;

    public SpinnerItemAdapter(Context context, int textViewResourceId, List objects) {
        super(context, textViewResourceId, objects);
        this.context = context;
        inflater = (LayoutInflater) context.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // The copy is taken once, so items later added to or removed from the ArrayAdapter are not
        // reflected in drop-down rows. objects must hold only String values.
        texts = new ArrayList(objects.size());
        for (String obj : (List<String>) objects) {
            texts.add(obj);
        }
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        View root = convertView;
        if (root == null) {
            // Inflated without a parent, so the layout's own params are not applied; the code
            // below sets explicit AbsListView params on the text view instead.
            root = inflater.inflate(R.layout.spinner_item, null);
        }

        TextView text = (TextView) root.findViewById(R.id.SpinnerText);

        text.setText((String) texts.get(position));
        // Error mode uses 35 dip text in 90 dip rows, otherwise 15 dip text in 50 dip rows.
        // applyDimension turns dip into pixels from the display density; for example, 50 dip at a
        // density of 2.0 gives 100 px.
        if (AppState.hasError) {
            text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 35);
            int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 90, context.getResources().getDisplayMetrics());
            text.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, px));
        } else {
            text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, context.getResources().getDisplayMetrics());
            text.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, px));
        }

        return root;
    }
}
