/*
 * Holds one service history row: the apTitle and buTitle texts and the effective date, with the id
 * and coid keys. Every accessor stores and returns its value unchanged.
 */
package my.gov.obnovik.eghrmis.profile.entity;

/**
 * Holds one service history row: position, unit and effective date.
 */
public class ServiceHistory {

	private int id;
	private int coid;
	private String apTitle;
	private String buTitle;
	/**
	 * The effective date stays as text, and no date parsing happens in this class.
	 */
	private String effectiveDate;

	public void setId(int id) {
		this.id = id;
	}
	public int getCoid() {
		return coid;
	}
	public void setCoid(int coid) {
		this.coid = coid;
	}
	public String getApTitle() {
		return apTitle;
	}
	public void setApTitle(String apTitle) {
		this.apTitle = apTitle;
	}
	public String getBuTitle() {
		return buTitle;
	}
	public void setBuTitle(String buTitle) {
		this.buTitle = buTitle;
	}
	public String getEffectiveDate() {
		return effectiveDate;
	}
	public void setEffectiveDate(String effectiveDate) {
		this.effectiveDate = effectiveDate;
	}
}
