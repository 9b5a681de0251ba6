/*
 * Holds one row of the personal list: a label, its value and an int color flag that the list reads
 * to choose the row's tint.
 */
package my.gov.obnovik.eghrmis.profile.entity;

/**
 * One label and value row of the personal list. color 1 shows the row in blue.
 */
public class DataItem {

	private String label;
	private String value;
	private int color;

	public String getLabel() {
		return label;
	}
	public void setLabel(String label) {
		this.label = label;
	}
	public String getValue() {
		return value;
	}
	public void setValue(String value) {
		this.value = value;
	}
	public int getColor() {
		return color;
	}
	public void setColor(int color) {
		this.color = color;
	}
}
