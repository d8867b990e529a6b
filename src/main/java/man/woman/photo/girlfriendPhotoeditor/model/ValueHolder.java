/*
 * Wraps one int fixed at construction and read through getValue.
 */
package man.woman.photo.girlfriendPhotoeditor.model;

public class ValueHolder {
	int value;

	public ValueHolder(int value) {
		this.value=value;
	}
	public int getValue()
	{
		return this.value;
	}
	

}
