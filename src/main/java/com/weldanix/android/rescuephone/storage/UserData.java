/*
 * Wraps the default SharedPreferences to keep a remaining-calls counter and a first-run flag, and
 * derives a device identifier string from the telephony device id. Both setters write with commit,
 * which blocks until the value is stored.
 */
package com.weldanix.android.rescuephone.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

public class UserData {
	
	private static final String REMAINING_CALLS = "remainingCalls";
	
	private static final String FIRST_RUN = "firstRun";
	
	private Context context;
	
	private SharedPreferences appPreferences;
	
	public UserData(Context context) {
		this.context = context;
		appPreferences = PreferenceManager.getDefaultSharedPreferences(context);
	}
	
	public int getRemainingCalls() {
		// Defaults to 0 when no value has been stored yet.
		return appPreferences.getInt(REMAINING_CALLS, 0);
	}
	
	public void setRemainingCalls(int remainingCalls) {
		SharedPreferences.Editor editor = appPreferences.edit();
		editor.putInt(REMAINING_CALLS, remainingCalls);
		editor.commit();
	}
	
	/**
	 * Hashes the string's bytes, in the platform default charset, with MD5, then passes the digest
	 * to UUID.nameUUIDFromBytes to get a name-based UUID string, so equal input gives an equal
	 * UUID. Returns null for null input or when MD5 is unavailable.
	 */
	private String generateUid(String message) {
        String digest = null;
        if (message != null) {
            try {
                MessageDigest dgst = MessageDigest.getInstance("MD5");
                dgst.update(message.getBytes());
                byte[] bytes = dgst.digest();
                UUID uuid = UUID.nameUUIDFromBytes(bytes);
                digest = uuid.toString();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
        }
        return digest;
    }
	
	public String getUid() {
		// A null device id passes through generateUid and gives a null result.
		TelephonyManager tManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return generateUid(tManager.getDeviceId());
	}
	
	public boolean isFirstRun() {
		// Stays true until setFirstRun stores another value.
		return appPreferences.getBoolean(FIRST_RUN, true);
	}
	
	public void setFirstRun(boolean firstRun) {
		SharedPreferences.Editor editor = appPreferences.edit();
		editor.putBoolean(FIRST_RUN, firstRun);
		editor.commit();
	}
}
