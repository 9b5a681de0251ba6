/*
 * Carries one staff member's personal details between the profile service and the personal table.
 * It covers identity, birth and origin, race, religion and marital data, and contact and address
 * fields. Every field has its own getter and setter, with no checks or conversion, so the text
 * that arrives is the text that gets stored and read back. Any field that is never set stays null,
 * or 0 for the int fields, so every reader must allow for null.
 */
package my.gov.obnovik.eghrmis.profile.entity;

/**
 * Holds the personal record of one staff member, as the profile service sends it and the
 * personal table keeps it.
 */
public class Personal {

	private int id;
	private int coid;
	/**
	 * The IC number is not validated here. CommonUtil.isValidNoIC holds the twelve-digit rule, and
	 * nothing in this class calls it.
	 */
	private String icno;
	private String name;
	private String title;
	/**
	 * The birth date is kept as text. CommonUtil.convertDate turns a yyyy-MM-dd value into
	 * dd/MM/yyyy and gives the first day of 1970 for anything it cannot parse.
	 */
	private String birthDate;
	/**
	 * Unlike Family, which keeps age as text, age here is an int, so an unset value reads as 0.
	 */
	private int age;
	private String stateOfBirth;
	private String countryOfBirth;
	private String gender;
	private String natStatus;
	private String race;
	private String ethnic;
	private String bumiStatus;
	private String religion;
	private String maritalStatus;
	/**
	 * The mobile number is stored as given. CommonUtil.isValidPhoneNumber tests a number against
	 * the platform phone pattern, but this class never calls it.
	 */
	private String mobilePhone;
	private String email;
	private String officeTelephone;
	/**
	 * The address, city, state, country and postCode are kept as separate fields, and nothing in
	 * this class joins them together.
	 */
	private String address;
	private String city;
	private String state;
	private String country;
	private String postCode;

	public void setId(int id) {
		this.id = id;
	}
	public int getCoid() {
		return coid;
	}
	public void setCoid(int coid) {
		this.coid = coid;
	}
	public String getIcno() {
		return icno;
	}
	public void setIcno(String icno) {
		this.icno = icno;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getBirthDate() {
		return birthDate;
	}
	public void setBirthDate(String birthDate) {
		this.birthDate = birthDate;
	}
	public int getAge() {
		return age;
	}
	public void setAge(int age) {
		this.age = age;
	}
	public String getStateOfBirth() {
		return stateOfBirth;
	}
	public void setStateOfBirth(String stateOfBirth) {
		this.stateOfBirth = stateOfBirth;
	}
	public String getCountryOfBirth() {
		return countryOfBirth;
	}
	public void setCountryOfBirth(String countryOfBirth) {
		this.countryOfBirth = countryOfBirth;
	}
	public String getGender() {
		return gender;
	}
	public void setGender(String gender) {
		this.gender = gender;
	}
	public String getNatStatus() {
		return natStatus;
	}
	public void setNatStatus(String natStatus) {
		this.natStatus = natStatus;
	}
	public String getRace() {
		return race;
	}
	public void setRace(String race) {
		this.race = race;
	}
	public String getEthnic() {
		return ethnic;
	}
	public void setEthnic(String ethnic) {
		this.ethnic = ethnic;
	}
	public String getBumiStatus() {
		return bumiStatus;
	}
	public void setBumiStatus(String bumiStatus) {
		this.bumiStatus = bumiStatus;
	}
	public String getReligion() {
		return religion;
	}
	public void setReligion(String religion) {
		this.religion = religion;
	}
	public String getMaritalStatus() {
		return maritalStatus;
	}
	public void setMaritalStatus(String maritalStatus) {
		this.maritalStatus = maritalStatus;
	}
	public String getMobilePhone() {
		return mobilePhone;
	}
	public void setMobilePhone(String mobilePhone) {
		this.mobilePhone = mobilePhone;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public String getOfficeTelephone() {
		return officeTelephone;
	}
	public void setOfficeTelephone(String officeTelephone) {
		this.officeTelephone = officeTelephone;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getCity() {
		return city;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public String getState() {
		return state;
	}
	public void setState(String state) {
		this.state = state;
	}
	public String getCountry() {
		return country;
	}
	public void setCountry(String country) {
		this.country = country;
	}
	public String getPostCode() {
		return postCode;
	}
	public void setPostCode(String postCode) {
		this.postCode = postCode;
	}
}
