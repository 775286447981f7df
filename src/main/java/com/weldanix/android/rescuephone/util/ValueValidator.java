package com.weldanix.android.rescuephone.util;

/**
 * Checks a value entered in a ValueDialog.
 */
public interface ValueValidator {

	/**
	 * Returns the message to show for an invalid value, or null when the value is valid.
	 */
	String getValidationError(String value);
}
