/*
 * Carries a user's profile and session fields as a serializable bean and converts them to and from
 * a flat text form. userToString writes sixteen key:value pairs joined by ';', and userFromString
 * reads that text back, so the two must keep the same keys and spellings. message and error are
 * left out of that text. toString prints a short form without the password or keys.
 */
package my.gov.obnovik.eghrmis.profile.entity;

import java.io.Serializable;

public class User implements Serializable {


	/**
	 * Java serialization compares this id when it reads a stream, so changing it makes User data
	 * serialized earlier unreadable.
	 */
	private static final long serialVersionUID = 1L;
	
	private int id;
	private int apId;
	private int buId;
	private int buAgencyId;
	
	private String apTitle;
	private String icno;
	private String name;
	private String agency;
	private String apiKey;
	private String createdAt;
    private String lastLogin;
	private String message;
	private String password;
	private String stateCd;
	private String encryptKey;
	
	/**
	 * Like message, this is not part of the userToString text, so after a round trip into a new
	 * User it reads false.
	 */
	private boolean error;
	private String telephone;
	private String email;
	

	public String getTelephone() {
		return telephone;
	}
	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}
	
	public int getApId() {
		return apId;
	}
	public void setApId(int apId) {
		this.apId = apId;
	}
	public String getApTitle() {
		return apTitle;
	}
	public void setApTitle(String apTitle) {
		this.apTitle = apTitle;
	}
	public int getBuId() {
		return buId;
	}
	public void setBuId(int buId) {
		this.buId = buId;
	}
	public String getAgency() {
		return agency;
	}
	public void setAgency(String agency) {
		this.agency = agency;
	}
	public String getStateCd() {
		return stateCd;
	}
	public void setStateCd(String stateCd) {
		this.stateCd = stateCd;
	}
	public int getBuAgencyId() {
		return buAgencyId;
	}
	public void setBuAgencyId(int buAgencyId) {
		this.buAgencyId = buAgencyId;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public boolean getError() {
		return error;
	}
	public void setError(boolean error) {
		this.error = error;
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
	public String getApiKey() {
		return apiKey;
	}
	public void setApiKey(String apiKey) {
		this.apiKey = apiKey;
	}

	public String getCreatedAt() {
		return createdAt;
	}
	public void setCreatedAt(String createdAt) {
		this.createdAt = createdAt;
	}
	
	/**
	 * Shows only id, name, icno and message; a null field prints as the text null.
	 */
	@Override
	public String toString() {
		return "Id:[" + getId() + "] Name:[" + getName() + "] IcNo:["
				+ getIcno() + "] Message:[" +  getMessage() + "]";
	}
	
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public String getLastLogin() {
		return lastLogin;
	}
	public void setLastLogin(String lastLogin) {
		this.lastLogin = lastLogin;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public String getEncryptKey() {
		return encryptKey;
	}
	public void setEncryptKey(String encryptKey) {
		this.encryptKey = encryptKey;
	}

	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	
	/**
	 * Unset String fields print as the text null through concatenation, and text() turns that back
	 * into null. Ints always print as digits, so parseInt can read them. Example: a User with id
	 * 7, name A and nothing else set gives id:7;name:A;icno:null;telephone:null;...;apId:0;...
	 * with every key present.
	 */
	public String userToString(){
		return "id:" + String.valueOf(id) 
		   + ";name:" + name 
		   + ";icno:" + icno
		   + ";telephone:" + telephone
		   + ";email:" + email
		   + ";apId:" + String.valueOf(apId)
		   + ";apTitle:" + apTitle
		   + ";buId:" + String.valueOf(buId)
		   + ";agency:" + agency
		   + ";stateCd:" + stateCd
		   + ";buAgencyId:" + String.valueOf(buAgencyId)
		   + ";password:" + password
		   + ";apiKey:" + apiKey
		   + ";createdAt:" + createdAt
		   + ";lastLogin:" + lastLogin
		   + ";encryptKey:" + encryptKey;
	}
	
	/**
	 * Sets fields from a userToString-style string. Pairs may come in any order and unknown keys
	 * are ignored. Fields with no pair keep their current values. A value must not contain ';';
	 * it may be empty or hold ':', and the text null, which userToString writes for an unset
	 * field, reads back as null. Numeric keys throw NumberFormatException on non-integer text.
	 */
	public void userFromString(String usr){
		// A null argument throws NullPointerException here. An empty string yields one empty
		// segment that matches no key, so nothing changes. Empty segments from ';;' are skipped
		// the same way.
		String[] usrs = usr.split(";");
		// Segments are applied in order, so if a key appears twice the later value wins.
		for (String u : usrs) {
			if (u.startsWith("id:")){
				// Limit 2 splits only at the first ':', so lastLogin:a:b stores a:b, and email:
				// stores an empty string.
				String[] t = u.split(":", 2);
				// parseInt rejects empty text and the word null, so numeric pairs must hold
				// digits, which userToString always writes.
				this.id = Integer.parseInt(t[1]);
			}
			else if (u.startsWith("name:")){
				String[] t = u.split(":", 2);
				this.name = text(t[1]);
			}
			else if (u.startsWith("icno:")){
				String[] t = u.split(":", 2);
				this.icno = text(t[1]);
			}
			else if (u.startsWith("telephone:")){
				String[] t = u.split(":", 2);
				this.telephone = text(t[1]);
			}
			else if (u.startsWith("email:")){
				String[] t = u.split(":", 2);
				this.email = text(t[1]);
			}
			else if (u.startsWith("apId:")){
				String[] t = u.split(":", 2);
				this.apId = Integer.parseInt(t[1]);
			}
			else if (u.startsWith("apTitle:")){
				String[] t = u.split(":", 2);
				this.apTitle = text(t[1]);
			}
			else if (u.startsWith("buId:")){
				String[] t = u.split(":", 2);
				this.buId = Integer.parseInt(t[1]);
			}
			else if (u.startsWith("agency:")){
				String[] t = u.split(":", 2);
				this.agency = text(t[1]);
			}
			else if (u.startsWith("stateCd:")){
				String[] t = u.split(":", 2);
				this.stateCd = text(t[1]);
			}
			else if (u.startsWith("buAgencyId:")){
				String[] t = u.split(":", 2);
				this.buAgencyId = Integer.parseInt(t[1]);
			}
			else if (u.startsWith("password:")){
				String[] t = u.split(":", 2);
				this.password = text(t[1]);
			}
			else if (u.startsWith("apiKey:")){
				String[] t = u.split(":", 2);
				this.apiKey = text(t[1]);
			}
			else if (u.startsWith("createdAt:")){
				String[] t = u.split(":", 2);
				this.createdAt = text(t[1]);
			}
			else if (u.startsWith("lastLogin:")){
				String[] t = u.split(":", 2);
				this.lastLogin = text(t[1]);
			}
			else if (u.startsWith("encryptKey:")){
				String[] t = u.split(":", 2);
				this.encryptKey = text(t[1]);
			}
		}
	}

	/**
	 * Only the exact lowercase text null maps to null. Any other text, including an empty string,
	 * is kept as is, so a real value spelled null cannot survive a round trip.
	 */
	private static String text(String value) {
		return "null".equals(value) ? null : value;
	}
}
