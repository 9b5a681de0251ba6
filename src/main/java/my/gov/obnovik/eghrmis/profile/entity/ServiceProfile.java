/*
 * Holds one service profile entry: the item, its value, and its start and end dates as text. It
 * also carries a flag for whether the entry is current and a position in the list. All values pass
 * through the accessors unchanged.
 */
package my.gov.obnovik.eghrmis.profile.entity;

/**
 * Holds one service profile row. currentData 1 marks the current value of an item, 0 a past
 * one; number is the row number shown in the list and is not stored.
 */
public class ServiceProfile {

	private int id;
	private int coid;
	private String serviceItem;
	private String serviceValue;
	private String serviceDate;
	/**
	 * When the end date is missing or cannot be read, CommonUtil.convertDate turns it into the
	 * first day of 1970.
	 */
	private String serviceEndDate;
	private int currentData;
	/**
	 * The number is 0 until the list sets it.
	 */
	private int number;

	public void setId(int id) {
		this.id = id;
	}
	public int getCoid() {
		return coid;
	}
	public void setCoid(int coid) {
		this.coid = coid;
	}
	public String getServiceItem() {
		return serviceItem;
	}
	public void setServiceItem(String serviceItem) {
		this.serviceItem = serviceItem;
	}
	public String getServiceValue() {
		return serviceValue;
	}
	public void setServiceValue(String serviceValue) {
		this.serviceValue = serviceValue;
	}
	public String getServiceDate() {
		return serviceDate;
	}
	public void setServiceDate(String serviceDate) {
		this.serviceDate = serviceDate;
	}
	public String getServiceEndDate() {
		return serviceEndDate;
	}
	public void setServiceEndDate(String serviceEndDate) {
		this.serviceEndDate = serviceEndDate;
	}
	public int getCurrentData() {
		return currentData;
	}
	public void setCurrentData(int currentData) {
		this.currentData = currentData;
	}
	public int getNumber() {
		return number;
	}
	public void setNumber(int number) {
		this.number = number;
	}
}
