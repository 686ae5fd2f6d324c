/*
 * Pairs a key with a display label; toString returns just the label.
 */
package quarodex.wallet;

public class NamedValue {
    public String key;
    public String label;

    public NamedValue(String value, String label) {
        this.key = value;
        this.label = label;
    }

    public String toString() {
        return label;
    }
}
