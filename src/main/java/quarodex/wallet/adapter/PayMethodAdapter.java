/*
 * Lists payment methods, each row an ArrayList whose element 2 is the label and element 1 a
 * numeric id held as a string. getView parses that id, maps it with getIconIndex to an index into
 * IconIds.iconIds and sets the resource found there as the row icon's background.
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
import java.util.Iterator;

import quarodex.wallet.R;
import quarodex.wallet.global.IconIds;

public class PayMethodAdapter extends BaseAdapter {
	
	private final Context context;
	private final LayoutInflater inflater;
	private final ArrayList items;
	
	public PayMethodAdapter(Context context) {
		this.context = context;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		items = new ArrayList();
	}
	
	// Maps a payment id to its index in the icon table
	private int getIconIndex(int albId) {
		
		// Several ids share an index, e.g. 311743 and 319709 both give 1; any id not listed gives
		// 21.
		switch (albId) {
		
		case 311692:
			return 5;
		
		case 311709:
			return 6;
			
		case 311726:
			return 0;
			
		case 311743:
			return 1;
			
		case 319709:
			return 1;
			
		case 311834:
			return 2;

		case 311920:
			return 3;

		case 311942:
			return 4;

		case 318185:
			return 20;

		case 312602:
			return 7;

		case 312619:
			return 8;

		case 312708:
			return 9;

		case 312824:
			return 10;

		case 313137:
			return 11;

		case 313283:
			return 12;

		case 313744:
			return 13;

		case 313843:
			return 14;

		case 313922:
			return 15;

		case 315478:
			return 16;

		case 315547:
			return 17;

		case 315596:
			return 18;

		case 316571:
			return 19;

		case 320314:
			return 6;

		case 318678:
			return 17;

		default:
			return 21;
		}
	}
	
	public void clear() {
		if (items != null) {
			items.clear();
			notifyDataSetChanged();
		}
	}
	
	/**
	 * Each element of payArray must itself be an ArrayList, or the cast throws ClassCastException.
	 */
	public void addItems(ArrayList payArray) {
		if (items != null) {
			Iterator i = payArray.iterator();
			while (i.hasNext()) {
				items.add((ArrayList)i.next());
			}
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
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
        	view = inflater.inflate(R.layout.payitem, parent, false);
        }
        
        TextView tv_name = (TextView)view.findViewById(R.id.pay_item_text);
        // Element 2 of the row list is the text shown.
        tv_name.setText((String)((ArrayList)items.get(position)).get(2));
        
        ImageView iv_icon = (ImageView)view.findViewById(R.id.pay_item_pic);
        // Element 1 must parse as an int or NumberFormatException is thrown; e.g. "311834" maps to
        // index 2, so the background is IconIds.iconIds[2].
        iv_icon.setBackgroundResource(IconIds.iconIds[getIconIndex(Integer.parseInt((String)(((ArrayList)items.get(position)).get(1))))]);

        return view;
	}
}
