/*
 * Holds one education record as a plain mutable bean, with no checks on its values.
 * EducationListAdapter shows its level, certificate title, institution and conferment date on item
 * rows, and shows its level alone on section header rows.
 */
package my.gov.obnovik.eghrmis.profile.entity;

public class Education {

	private int id;
	private int coid;
	
	private String educationLevel;
	private String certTitle;
	private String institution;
	/**
	 * Kept as text, so the list shows it exactly as supplied.
	 */
	private String confermentDate;

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getCoid() {
		return coid;
	}
	public void setCoid(int coid) {
		this.coid = coid;
	}
	public String getEducationLevel() {
		return educationLevel;
	}
	public void setEducationLevel(String educationLevel) {
		this.educationLevel = educationLevel;
	}
	public String getCertTitle() {
		return certTitle;
	}
	public void setCertTitle(String certTitle) {
		this.certTitle = certTitle;
	}
	public String getInstitution() {
		return institution;
	}
	public void setInstitution(String institution) {
		this.institution = institution;
	}
	public String getConfermentDate() {
		return confermentDate;
	}
	public void setConfermentDate(String confermentDate) {
		this.confermentDate = confermentDate;
	}
	

}
