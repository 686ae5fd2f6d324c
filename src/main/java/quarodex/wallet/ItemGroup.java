/*
 * Holds a titled group of parallel id and name lists, plus extras and filters lists; toString
 * gives the title.
 */
package quarodex.wallet;

import java.util.ArrayList;

public final class ItemGroup {
	private String title;
	private ArrayList ids = new ArrayList();
	private ArrayList names = new ArrayList();
	private ArrayList extras = new ArrayList();
	private ArrayList filters = new ArrayList();

	public ItemGroup() {
		title = "";
		ids = new ArrayList();
		names = new ArrayList();
		extras = new ArrayList();
		setFilters(new ArrayList());
	}

	/**
	 * Copies each element into this group's own lists, so later changes to the caller's lists do
	 * not show here; a null id fails on unboxing with NullPointerException. filters and extras
	 * keep their empty initial lists.
	 */
	public ItemGroup(String title, ArrayList ids, ArrayList names) {
		this.title = title;
		for (int id : (ArrayList<Integer>) ids)
			this.ids.add(Integer.valueOf(id));
		for (String name : (ArrayList<String>) names)
			this.names.add(name);
	}

	/**
	 * Returns the live list, not a copy; setIds and the other setters likewise store the caller's
	 * list itself.
	 */
	public ArrayList getIds() {
		return ids;
	}

	public void setIds(ArrayList intArray) {
		this.ids = intArray;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public ArrayList getNames() {
		return names;
	}

	public void setNames(ArrayList stringArray) {
		this.names = stringArray;
	}

	public void setExtras(ArrayList extras) {
		this.extras = extras;
	}

	public String getTitle() {
		return title;
	}

	public ArrayList getFilters() {
		return filters;
	}

	public void setFilters(ArrayList filters) {
		this.filters = filters;
	}

	@Override
	public String toString() {
		return title;
	}
}
