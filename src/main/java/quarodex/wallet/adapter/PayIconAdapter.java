/*
 * Lists labelled icons in two parallel lists: addItem and clear change both together and refresh
 * the view, and getView shows the icon at a row's index as the image source with its label as
 * text.
 */
package quarodex.wallet.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import quarodex.wallet.R;

public class PayIconAdapter extends BaseAdapter {

	private final Context context;
	private final LayoutInflater inflater;
	private final ArrayList labels;
	private final ArrayList icons;
	
	public PayIconAdapter(Context context) {
		this.context = context;
        inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		labels = new ArrayList();
		icons = new ArrayList();
	}
	
	/**
	 * Empties both lists so the count and content drop to zero together.
	 */
	public void clear() {
		if ((labels != null) && (icons != null)) {
			labels.clear();
			icons.clear();
			notifyDataSetChanged();
		}
	}
	
	public void addItem(String text, int icon) {
		if ((labels != null) && (icons != null)) {
			labels.add(text);
			icons.add(icon);
			notifyDataSetChanged();
		}
	}
	
	@Override
	public int getCount() {
		return labels.size();
	}

	@Override
	public Object getItem(int i) {
		// Returns the label; icons are read only inside getView.
		return labels.get(i); 
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int i, View convertView, ViewGroup parent) {
        View view = convertView;
        
        if (view == null) {
        	//Если строка создается в первый раз - наполняем ее данными
        	view = inflater.inflate(R.layout.payitem, parent, false);
        }
        
        ImageView iv_icon = (ImageView) view.findViewById(R.id.pay_item_pic);
        // Unlike PayChooseAdapter, the icon is set as the image, not the background.
        iv_icon.setImageResource((Integer)icons.get(i));
        
        TextView tv_name = (TextView)view.findViewById(R.id.pay_item_text);
        tv_name.setText((String)labels.get(i));
        
        return view;
	}
}
