/*
 * Holds one family member's relation, name, IC number, age, work status and disability status,
 * plus the id and coid keys. Setters assign directly, so values are never checked or converted
 * here.
 */
package my.gov.obnovik.eghrmis.profile.entity;

/**
 * Holds one family member row. age is text, as the family table returns it.
 */
public class Family {

	private int id;
	private int coid;
	private String relation;
	private String name;
	private String icno;
	/**
	 * Because age is text, a blank or non-numeric value is kept exactly as given rather than
	 * failing a number parse.
	 */
	private String age;
	private String workStatus;
	private String disabilityStatus;

	public void setId(int id) {
		this.id = id;
	}
	public int getCoid() {
		return coid;
	}
	public void setCoid(int coid) {
		this.coid = coid;
	}
	public String getRelation() {
		return relation;
	}
	public void setRelation(String relation) {
		this.relation = relation;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getIcno() {
		return icno;
	}
	public void setIcno(String icno) {
		this.icno = icno;
	}
	public String getAge() {
		return age;
	}
	public void setAge(String age) {
		this.age = age;
	}
	public String getWorkStatus() {
		return workStatus;
	}
	public void setWorkStatus(String workStatus) {
		this.workStatus = workStatus;
	}
	public String getDisabilityStatus() {
		return disabilityStatus;
	}
	public void setDisabilityStatus(String disabilityStatus) {
		this.disabilityStatus = disabilityStatus;
	}
}
