/*
 * Shows PrclTransfer history entries in a list, one row per transfer with counterparty, formatted
 * amount and the date part of its timestamp. addTransfer appends and clear empties the list, and
 * each notifies the view. getTransfers hands out the backing list itself.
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
import quarodex.wallet.core.parcelables.PrclTransfer;
import quarodex.wallet.global.AppState;
import quarodex.wallet.global.Utility;

/**
 * Адаптер для вывода таблицы списка
 */
public class HistoryAdapter extends BaseAdapter {
    private final Context context;
    private final LayoutInflater inflater;

    /**
     * Holds only PrclTransfer objects; getView casts each element.
     */
    private final ArrayList transfers;

    public HistoryAdapter(Context context) {
        this.context = context;
        inflater = (LayoutInflater) this.context.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        transfers = new ArrayList();
    }

    /**
     * Returns the same list object, so changes made through it skip notifyDataSetChanged.
     */
    public ArrayList getTransfers() {
        return transfers;
    }

    public void addTransfer(PrclTransfer transfer) {
        if (transfers != null) {
            transfers.add(transfer);
            notifyDataSetChanged();
        }
    }

    public void clear() {
        if (transfers != null) {
            transfers.clear();
            notifyDataSetChanged();
        }
    }

    public int getCount() {
        return transfers.size();
    }

    public Object getItem(int position) {
        return transfers.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        PrclTransfer transfer = (PrclTransfer) transfers.get(position);

        View root = convertView;

        if (root == null) {
            root = inflater.inflate(R.layout.history_item_adapter, parent, false);
        }

        // Ищем поля
        TextView name = (TextView) root.findViewById(R.id.HistList_item_Name);
        // An empty counterparty falls back to a fixed label.
        if(transfer.getCounterparty().length() > 0)
            name.setText(transfer.getCounterparty());
        else
            name.setText("SAMPLECOM PAY MOSCOW");

        TextView summa = (TextView) root.findViewById(R.id.HistList_item_Summa);
        summa.setText(Utility.formatMoney(transfer.getAmount()));

        // Дата
        TextView date = (TextView) root.findViewById(R.id.HistList_item_Date);
        AppState.logger.log("HistoryItemAdapter", "Data = " + transfer.getDate(), 1);
        AppState.logger.log("HistoryItemAdapter", "DateTime = " + transfer.getDateTime(), 1);
        // The date text is everything before the first space of getDateTime, the same as
        // substring(0, indexOf(' ')); for example, "A B" shows "A". The value must contain a
        // space, or charAt runs past the end and throws.
        String tmpDate = transfer.getDateTime();
        int size = 0;
        for (int i = 0; tmpDate.charAt(i) != ' '; i++) {
            size++;
        }
        date.setText(tmpDate.substring(0, size));

        return root;
    }
}
