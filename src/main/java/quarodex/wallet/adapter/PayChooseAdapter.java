/*
 * Lists payment choices as rows of an icon and a label, held in two parallel lists filled by
 * addItem. getView reads both lists at the row index, setting the icon as the image view's
 * background and the label as its text.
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

public final class PayChooseAdapter extends BaseAdapter {

	private final Context context;
	private final LayoutInflater inflater;
	private final ArrayList texts;
	private final ArrayList icons;
	
	public PayChooseAdapter(Context context) {
		this.context = context;
        inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		texts = new ArrayList();
		icons = new ArrayList();
	}
	
	/**
	 * Appends to both lists together so text and icon stay at the same index.
	 */
	public void addItem(String text, int icon) {
		if ((texts != null) && (icons != null)) {
			texts.add(text);
			icons.add(icon);
			notifyDataSetChanged();
		}
	}
	
	@Override
	public int getCount() {
		// Row count comes from texts alone.
		return texts.size();
	}

	@Override
	public Object getItem(int i) {
		return texts.get(i); 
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
        	view = inflater.inflate(R.layout.paychoose_item, parent, false);
        }
        
        ImageView iv_icon = (ImageView) view.findViewById(R.id.paychoose_item_pic);
        // The icon resource fills the background, not the image source.
        iv_icon.setBackgroundResource((Integer)icons.get(i));
        
        TextView tv_name = (TextView)view.findViewById(R.id.paychoose_item_text);
        tv_name.setText((String)texts.get(i));
        
        return view;
	}
}
