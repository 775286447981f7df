package com.weldanix.android.rescuephone.util;

import android.content.res.AssetManager;
import android.util.Patterns;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

public class CommonUtils {

	/** The one text form of a birthday, as stored and shown. */
	private static final String BIRTH_DATE_FORMAT = "yyyy-MM-dd";

	/**
	 * Returns the asset's text, read as UTF-8; what was read so far when reading fails.
	 */
	public static String readFromAsset(AssetManager assets, String name) {
		ByteArrayOutputStream text = new ByteArrayOutputStream();
		try {
			InputStream in = assets.open(name);
			byte[] buffer = new byte[4096];
			int count;
			while ((count = in.read(buffer)) != -1) {
				text.write(buffer, 0, count);
			}
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return new String(text.toByteArray(), StandardCharsets.UTF_8);
	}

	/**
	 * An empty value passes; a blank mandatory field is caught elsewhere.
	 */
	public static boolean isValidEmailAddress(String email) {
		return email.length() == 0 || Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}

	/**
	 * Digits with an optional leading +, and single spaces or dashes between them. An empty value
	 * fails.
	 */
	public static boolean isValidPhone(String phone) {
		return phone.matches("\\+?\\d+([ -]\\d+)*");
	}

	/**
	 * A birthday is valid up to today. The month is zero-based, as the date picker gives it.
	 */
	public static boolean isValidDate(int year, int monthOfYear, int dayOfMonth) {
		Calendar date = new GregorianCalendar(year, monthOfYear, dayOfMonth);
		return !date.after(Calendar.getInstance());
	}

	public static String formatDate(int year, int monthOfYear, int dayOfMonth) {
		Calendar date = new GregorianCalendar(year, monthOfYear, dayOfMonth);
		return new SimpleDateFormat(BIRTH_DATE_FORMAT, Locale.US).format(date.getTime());
	}

	/**
	 * Reads a text written by formatDate. An empty or unreadable text gives today.
	 */
	public static Calendar parseBirthDate(String birthDate) {
		Calendar date = Calendar.getInstance();
		SimpleDateFormat format = new SimpleDateFormat(BIRTH_DATE_FORMAT, Locale.US);
		format.setLenient(false);
		try {
			date.setTime(format.parse(birthDate));
		} catch (ParseException e) {
			// keeps today
		}
		return date;
	}
}
