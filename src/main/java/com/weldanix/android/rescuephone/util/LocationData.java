package com.weldanix.android.rescuephone.util;

import android.location.Location;

/**
 * Holds the last location fix; null before any fix.
 */
public class LocationData {

	private static Location location = null;

	public static Location getLocation() {
		return location;
	}

	public static void setLocation(Location newLocation) {
		location = newLocation;
	}
}
