/*
 * Holds one training course from a given year: the provider, the course name, the start and end
 * dates, and the day count, with the id and coid keys. Values pass through the accessors
 * unchanged.
 */
package my.gov.obnovik.eghrmis.profile.entity;

/**
 * Holds one training row of a year. numberOfDays is text, as the training table returns it.
 */
public class Training {

	private int id;
	private int coid;
	/**
	 * The year is an int here. CommonUtil.getYearArray offers years as strings, so a chosen year
	 * must be parsed to an int before it is set.
	 */
	private int year;
	private String providerName;
	private String trainingName;
	private String trainingStartDate;
	private String trainingEndDate;
	/**
	 * Because the day count is text, any arithmetic on it needs a parse first, and a blank value
	 * fails that parse.
	 */
	private String numberOfDays;

	public void setId(int id) {
		this.id = id;
	}
	public int getCoid() {
		return coid;
	}
	public void setCoid(int coid) {
		this.coid = coid;
	}
	public int getYear() {
		return year;
	}
	public void setYear(int year) {
		this.year = year;
	}
	public String getProviderName() {
		return providerName;
	}
	public void setProviderName(String providerName) {
		this.providerName = providerName;
	}
	public String getTrainingName() {
		return trainingName;
	}
	public void setTrainingName(String trainingName) {
		this.trainingName = trainingName;
	}
	public String getTrainingStartDate() {
		return trainingStartDate;
	}
	public void setTrainingStartDate(String trainingStartDate) {
		this.trainingStartDate = trainingStartDate;
	}
	public String getTrainingEndDate() {
		return trainingEndDate;
	}
	public void setTrainingEndDate(String trainingEndDate) {
		this.trainingEndDate = trainingEndDate;
	}
	public String getNumberOfDays() {
		return numberOfDays;
	}
	public void setNumberOfDays(String numberOfDays) {
		this.numberOfDays = numberOfDays;
	}
}
