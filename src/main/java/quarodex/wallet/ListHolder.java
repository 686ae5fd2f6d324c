package quarodex.wallet;

import java.util.ArrayList;

import quarodex.wallet.core.parcelables.PrclFieldVals;

public class ListHolder {

	private String titleText;
	private String subtitleText;
	private ArrayList items;

	public ListHolder() {
		items = new ArrayList();
	}

	public void reset() {
		if (items != null)
			items.clear();
		titleText = "";
		subtitleText = "";
	}

	public void setTitle(String title) {
		this.titleText = title;
	}

	public void setItems(ArrayList items) {
		this.items = items;
	}

	public ArrayList getItems() {
		return this.items;
	}

	public void setSubtitle(String subtitle) {
		this.subtitleText = subtitle;
	}

	public String getTitle() {
		return this.titleText;
	}

	public String getSubtitle() {
		return subtitleText;
	}

	/**
	 * The label (key) of the item whose value is the current value held as the subtitle, or ""
	 * when no item has that value.
	 */
	public String getCurrentKey() {
		for (PrclFieldVals item : (ArrayList<PrclFieldVals>) items)
			if (item.getValue().equals(subtitleText))
				return item.getName();
		return "";
	}
}
