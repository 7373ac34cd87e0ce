/*
 * Checked exception for failed file reads or writes, keeping the cause.
 */
package me.calravel.thething.serialize;

public class FileSerializeException extends Exception {

	public FileSerializeException(String message, Throwable cause) {
		super(message, cause);
	}
}
