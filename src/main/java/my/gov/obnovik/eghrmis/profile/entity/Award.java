/*
 * Holds one award row with its coid, award name, giver and award date. Each value is stored and
 * returned unchanged through its accessors.
 */
package my.gov.obnovik.eghrmis.profile.entity;

/**
 * Holds one award row.
 */
public class Award {

	private int id;
	private int coid;
	private String awardName;
	private String awardedBy;
	/**
	 * The date is kept as the text it arrives in, and nothing here parses or checks it.
	 */
	private String awardedDate;

	public void setId(int id) {
		this.id = id;
	}
	public int getCoid() {
		return coid;
	}
	public void setCoid(int coid) {
		this.coid = coid;
	}
	public String getAwardName() {
		return awardName;
	}
	public void setAwardName(String awardName) {
		this.awardName = awardName;
	}
	public String getAwardedBy() {
		return awardedBy;
	}
	public void setAwardedBy(String awardedBy) {
		this.awardedBy = awardedBy;
	}
	public String getAwardedDate() {
		return awardedDate;
	}
	public void setAwardedDate(String awardedDate) {
		this.awardedDate = awardedDate;
	}
}
