/*
 * Plain holder pairing a tab's position and tag with its View.
 */
package quarodex.wallet;

import android.view.View;

public class TabItem {
	public int position;
	public View view;
	public String tag;

	public TabItem(int position, View view, String tag) {
		this.position = position;
		this.view = view;
		this.tag = tag;
	}
}
