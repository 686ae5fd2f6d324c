/*
 * Shows a list of strings, one per row in a single text view; items can only be appended, each
 * append refreshing the view.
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

public class SimpleItemAdapter extends BaseAdapter {
	
	private final Context context;
	private final LayoutInflater inflater;
	private final ArrayList items;
	
	public SimpleItemAdapter(Context context) {
		this.context = context;
        inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
        items = new ArrayList();
	}
	
	/**
	 * There is no clear method, so rows only accumulate for the adapter's lifetime.
	 */
	public void addItem(String it) {
		if (items != null) {
			items.add(it);
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int i) {
		return items.get(i); 
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int i, View convertView, ViewGroup parent) {
        View view = convertView;
        
        if (view == null) {
        	view = inflater.inflate(R.layout.simple_item, parent, false);
        }
        
        TextView tv_name = (TextView)view.findViewById(R.id.SimpleItem_Text);
        // The cast expects a String entry, which addItem is the only way to store.
        tv_name.setText((String)items.get(i));
        
        return view;
	}
}
