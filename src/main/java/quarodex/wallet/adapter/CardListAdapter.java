/*
 * Backs a list of cards and other payment sources with six parallel lists, one entry per row at
 * the same index. The add methods append to the lists and notify the list view; getView reads the
 * lists at a row's index to pick the image view to show, the text of the two lines and, for cards,
 * the brand drawable matching the number's leading digits. Rows are recycled, so getView resets
 * the visibility it relies on before filling them.
 */
package quarodex.wallet.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import quarodex.wallet.R;
import quarodex.wallet.global.AppState;

public class CardListAdapter extends BaseAdapter {
	
	private final Context context;
	private final LayoutInflater inflater;
	/**
	 * Indexed by row like the other lists; names alone sets the row count.
	 */
	private final ArrayList names;
	private final ArrayList cardNumbers;
	private final ArrayList amounts;
	private final ArrayList isCard;
	private final ArrayList showPicture;
	/**
	 * Grows only in addCardWithIcon, so its indexes match rows only when every row was added that
	 * way.
	 */
	private final ArrayList iconResources;
	
	public CardListAdapter(Context context) {
		this.context = context;
        inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
        names = new ArrayList();
        cardNumbers = new ArrayList();
        amounts = new ArrayList();
        isCard = new ArrayList();
        showPicture = new ArrayList();
        iconResources = new ArrayList();
	}
	
	/**
	 * Returns -1 for a negative or too-large index instead of throwing.
	 */
	public int getIconResource(int index) {
		if ((names != null) && (iconResources != null)) {
			if ((index >= 0) && (index < iconResources.size())) {
				return (Integer)iconResources.get(index);
			} else {
				return -1;
			}
		} else {
			return -1;
		}
	}
	
	public void clear() {
		if ((names != null) && (cardNumbers != null)) {
			names.clear();
			cardNumbers.clear();
			amounts.clear();
			isCard.clear();
			showPicture.clear();
			iconResources.clear();
			notifyDataSetChanged();
		}
	}
	
	/**
	 * Rows added here always show the picture and record their icon resource.
	 */
	public void addCardWithIcon(String name, String cardNumber, String amount, boolean cardFlag, int iconResourceParam) {
		if ((names != null) && (cardNumbers != null)) {
			names.add(name);
			cardNumbers.add(cardNumber);
			amounts.add(amount);
			isCard.add(cardFlag);
			showPicture.add(true);
			iconResources.add(iconResourceParam);
			
			notifyDataSetChanged();
		}
	}
	
	/**
	 * Appends to five of the lists and leaves iconResources unchanged.
	 */
	public void addCard(String name, String cardNumber, String amount, boolean cardFlag, boolean showPictureFlag) {
		if ((names != null) && (cardNumbers != null)) {
			names.add(name);
			cardNumbers.add(cardNumber);
			amounts.add(amount);
			isCard.add(cardFlag);
			showPicture.add(showPictureFlag);
			
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return names.size();
	}

	@Override
	public Object getItem(int position) {
		return names.get(position); 
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
        
        if (view == null) {
        	view = inflater.inflate(R.layout.cardlist_item, parent, false);
        }
        
        ImageView iv_cardPic = (ImageView)view.findViewById(R.id.cardchoose_CardPic);
        ImageView iv_cardPic2 = (ImageView)view.findViewById(R.id.cardchoose_item_pic2);
        
        TextView tv_name = (TextView)view.findViewById(R.id.cardchoose_Name);
        TextView tv_mask = (TextView)view.findViewById(R.id.cardchoose_Mask);
        // Reset to visible because a recycled row may have had its second line hidden.
        tv_mask.setVisibility(View.VISIBLE);
        
        // Card rows use the first image view, other rows the second.
        if ((Boolean)isCard.get(position)) {
        	iv_cardPic.setVisibility(View.VISIBLE);
        	iv_cardPic2.setVisibility(View.GONE);
        } else {
        	iv_cardPic.setVisibility(View.GONE);
        	iv_cardPic2.setVisibility(View.VISIBLE);
        }
        
        AppState.logger.log("AC", "Name[" + position + "] = " + (String)names.get(position), 1);
        
        // Non-card rows with an amount show the amount plus a currency suffix on top and the name
        // below.
        if (!((Boolean)isCard.get(position)) && (((String)amounts.get(position)).length() > 0)) {
        	tv_name.setText((String)amounts.get(position) + " руб.");
        	tv_mask.setText(((String)names.get(position)).toString());
        	
        	AppState.logger.log("AC", "not card Name = " + (String)names.get(position), 1);
        } else {
        	// Card rows show name over number; non-card rows without an amount show only the name
        	// and hide the second line.
        	if ((Boolean)isCard.get(position)) {
	    		tv_name.setText(((String)names.get(position)).toString());
	    		tv_mask.setText(((String)cardNumbers.get(position)).toString());
	    		
	    		AppState.logger.log("AC", "card Name = " + (String)names.get(position), 1);
	    		
	    		// Brand by leading digits: "4..." gets the visa drawable, "5" then 1 to 5 (e.g.
	    		// "54...") the master drawable, any other first digit the generic one. The number
	    		// needs at least one character, two when it starts with '5', or charAt throws.
	    		if (((String) cardNumbers.get(position)).charAt(0) == '4') {
	    			iv_cardPic.setImageResource(R.drawable.ic_visa_card);
	    		} else if (((String) cardNumbers.get(position)).charAt(0) == '5') {
	    			if ((((String) cardNumbers.get(position)).charAt(1) == '1') 
	    					|| (((String) cardNumbers.get(position)).charAt(1) == '2')
	    					|| (((String) cardNumbers.get(position)).charAt(1) == '3')
	    					|| (((String) cardNumbers.get(position)).charAt(1) == '4')
	    					|| (((String) cardNumbers.get(position)).charAt(1) == '5')
	    					) {
	    				iv_cardPic.setImageResource(R.drawable.ic_master_card);
	    			}
	    		} else {
	    			iv_cardPic.setImageResource(R.drawable.ic_other_card);
	    		}
	    		
	    	} else {
	    		tv_name.setText(((String)names.get(position)).toString());
	    		
	    		tv_mask.setVisibility(View.GONE);
	    	}
        }
		
        // With the picture flag off the card picture is hidden, and an empty number hides the
        // second line too.
        if (!(Boolean)showPicture.get(position)) {
    		iv_cardPic.setVisibility(View.GONE);
    		if (((String)cardNumbers.get(position)).toString().length() == 0) {
    			tv_mask.setVisibility(View.GONE);
    		}
        }

        // Only the row with this exact label gets fill-parent width and wrap-content height.
        if (((String)names.get(position)).toString().equals("Оплатить с банковской карты")) {
        	AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
        	view.setLayoutParams(params);
        }
        
        return view;
	}
}
