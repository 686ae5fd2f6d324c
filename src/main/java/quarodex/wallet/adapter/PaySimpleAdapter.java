/*
 * Shows a plain list of strings, one per row in a single text view. addItem and clear change the
 * list and notify the view at once.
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

public class PaySimpleAdapter extends BaseAdapter {
	
	private final Context context;
	private final LayoutInflater inflater;
	private final ArrayList items;
	
	public PaySimpleAdapter(Context context) {
		this.context = context;
        inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		items = new ArrayList();
	}
	
	public void clear() {
		if (items != null) {
			items.clear();
			notifyDataSetChanged();
		}
	}
	
	/**
	 * Notifies per item, so a bulk load refreshes the list once per string.
	 */
	public void addItem(String st) {
		if (items != null) {
			items.add(st);
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the stored string itself.
		return items.get(position); 
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
        
        if (view == null) {
        	view = inflater.inflate(R.layout.payitem_simple, parent, false);
        }
        
        TextView tv_name = (TextView)view.findViewById(R.id.payitem_Simple_text);
        // Recycled rows are overwritten with the string at this position.
        tv_name.setText((String)items.get(position));
        
        return view;
	}
}
