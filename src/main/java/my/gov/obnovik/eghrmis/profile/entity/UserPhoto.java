/*
 * Holds the three parts of a photo reply, each with a plain getter and setter.
 */
package my.gov.obnovik.eghrmis.profile.entity;

/**
 * The profile service's photo reply: the photo as Base64, or an error and its message.
 */
public class UserPhoto {

	private String photo;
	/**
	 * The error flag defaults to false, so a reply that never sets it reads as a success even when
	 * photo is null.
	 */
	private boolean error;
	private String message;

	public String getPhoto() {
		return photo;
	}
	public void setPhoto(String photo) {
		this.photo = photo;
	}
	public boolean isError() {
		return error;
	}
	public void setError(boolean error) {
		this.error = error;
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
}
