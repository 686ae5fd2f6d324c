/*
 * Lists Reminder objects, one per row, showing name, comment and sum. addReminder and clear change
 * the list and notify the view; getView hides the status icon in every row and falls back to the
 * reminder's default name when its own name is empty.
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
import quarodex.wallet.Reminder;

public class ReminderAdapter extends BaseAdapter {

	private final Context context;
	private final LayoutInflater inflater;
	/**
	 * Unlike the other fields it is not final, but only the constructor assigns it.
	 */
	private ArrayList reminders;
	
	public ReminderAdapter(Context context) {
		this.context = context;
        inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
        reminders = new ArrayList();
	}
	
	public void clear() {
		if (reminders != null) {
			reminders.clear();
			notifyDataSetChanged();
		}
	}
	
	public void addReminder(Reminder reminder) {
		if (reminders != null) {
			reminders.add(reminder);
			notifyDataSetChanged();
		}
	}
	
	@Override
	public int getCount() {
		return reminders.size();
	}

	@Override
	public Object getItem(int position) {
		return reminders.get(position); 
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
        	view = inflater.inflate(R.layout.list_rem_item, parent, false);
        }
        
        ImageView iv_status = (ImageView)view.findViewById(R.id.RemList_item_Status);
        // Every row hides the status image, recycled ones included, since nothing here sets it
        // visible.
        iv_status.setVisibility(View.GONE);
        
        TextView tv_name = (TextView)view.findViewById(R.id.RemList_item_Name);
        // An empty name shows getDefaultName() instead; getName() must not return null or length()
        // throws.
        if (((Reminder) reminders.get(position)).getName().length() > 0) {
        	tv_name.setText((String)((Reminder) reminders.get(position)).getName());
        } else {
        	tv_name.setText((String)((Reminder) reminders.get(position)).getDefaultName());
        }
        TextView tv_comment = (TextView)view.findViewById(R.id.RemList_item_Comment);
        tv_comment.setText((String)((Reminder) reminders.get(position)).getComment());
        TextView tv_summa = (TextView)view.findViewById(R.id.RemList_item_Summa);
        // The sum is shown as getSum returns it, with no formatting here.
        tv_summa.setText((String)((Reminder) reminders.get(position)).getSum());
        
        return view;
	}
}
