/*
 * Mutable record of one item's name, code, type, value, description and note, with visibility and
 * selection flags; every field is public and written directly.
 */
package quarodex.wallet;

public class ItemData {
	public String name;
	public String label;
	public String code;
	public boolean visible = true;
	public boolean selected = false;
	public String type;
	public String value;
	public String description;
	public String note;

	/**
	 * label is not set here and stays null until setLabel; selected starts false.
	 */
	public ItemData(String name, String code, boolean visible, String type, String value, String description, String note) {
		this.name = name;
		this.code = code;
		this.visible = visible;
		this.type = type;
		this.value = value;
		this.description = description;
		this.note = note;
	}

	public void setLabel(String label) {
		this.label = label;
	}
}
