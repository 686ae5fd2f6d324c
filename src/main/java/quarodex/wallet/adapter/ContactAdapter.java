/*
 * Shows contact groups in a list, one ItemGroup per row. addContacts appends a new ItemGroup built
 * from each input entry's title, ids and names and refreshes the list; getView puts the group
 * title on the first line and a summary of its names on the second.
 */
package quarodex.wallet.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import quarodex.wallet.ItemGroup;
import quarodex.wallet.R;
import quarodex.wallet.global.AppState;

public class ContactAdapter extends BaseAdapter {

	private final Context context;
	private final LayoutInflater inflater;
	/**
	 * Holds ItemGroup objects, read back with casts in getItem and getView.
	 */
	private final ArrayList contacts;
	
	public ContactAdapter(Context context) {
		this.context = context;
        inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		contacts = new ArrayList();
	}
	
	public void clear() {
		if (contacts != null) {
			contacts.clear();
			notifyDataSetChanged();
		}
	}
	
	public void addContacts(ArrayList cArray) {
		if (contacts != null) {
			// Each element of cArray must be an ItemGroup or the loop's cast throws
			// ClassCastException; each one is rebuilt as a new ItemGroup rather than stored as
			// given.
			for (ItemGroup saldo : (ArrayList<ItemGroup>)cArray) {
				contacts.add(new ItemGroup(saldo.getTitle(), saldo.getIds(), saldo.getNames()));
			}
			// Notifies once after the whole batch, not per entry.
			notifyDataSetChanged();
		}
	}
	
	@Override
	public int getCount() {
		return contacts.size();
	}

	@Override
	public Object getItem(int position) {
		return contacts.get(position); 
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        
        if (view == null) {
        	//Если строка создается в первый раз - наполняем ее данными
        	view = inflater.inflate(R.layout.contact_item, parent, false);
        }
        
        // A position past the end returns the row without touching its text.
        if (contacts.size() > 0) {
	        if (position < contacts.size()) {
	        	TextView tv_name = (TextView) view.findViewById(R.id.SimpleItem_Text);
	        	tv_name.setText((String)((ItemGroup) contacts.get(position)).getTitle());
	        	
	        	TextView tv_tel = (TextView) view.findViewById(R.id.SimpleItem_Text2);
	        	AppState.logger.log("AdapterContacts", "position = " + position, 1);
	        	AppState.logger.log("AdapterContacts", "mContact.get(position).getName() = " + (String)((ItemGroup) contacts.get(position)).getTitle(), 1);
	        	// With one name, it is shown as is. With two or more, the first is shown followed
	        	// by " ...", so ["A", "B"] shows "A ...". With none, the second line is cleared.
	        	if (((ItemGroup) contacts.get(position)).getNames().size() > 0) {
	        		if (((ItemGroup) contacts.get(position)).getNames().size() > 1) {
	        			tv_tel.setText((String)((ItemGroup) contacts.get(position)).getNames().get(0) + " ...");
	        		} else {
	        			tv_tel.setText((String)((ItemGroup) contacts.get(position)).getNames().get(0));
	        		}
	        	} else {
	        		tv_tel.setText("");
	        	}
	        }
        }
        return view;
	}
}
