package com.weldanix.android.rescuephone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

/** Helpers shared by the tests. */
public final class Screens {

	private Screens() {
	}

	public static RescuePhoneApplication app() {
		return (RescuePhoneApplication) RuntimeEnvironment.getApplication();
	}

	/** What Android grants this app at install, its target being older than runtime permissions. */
	public static void grantInstallPermissions() {
		shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE,
				Manifest.permission.READ_CONTACTS);
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The next screen the activity started, checked to be the expected one. */
	public static Intent next(Activity activity, Class<? extends Activity> expected) {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertNotNull("nothing started", intent);
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** Clicks the view showing the text of the given string resource. */
	public static void click(Activity activity, int textResId) {
		View view = withText(activity.getWindow().getDecorView(), activity.getString(textResId));
		assertNotNull("no view shows " + activity.getString(textResId), view);
		view.performClick();
		idle();
	}

	public static View withText(View view, String text) {
		if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = withText(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
