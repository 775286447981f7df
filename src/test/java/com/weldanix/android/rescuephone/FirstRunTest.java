/*
 * Checks the first-run path through StartActivity and TermsAndConditionsActivity. The start page
 * leads to the terms, accepting opens MainActivity and clears the first-run flag kept by UserData,
 * and a later start goes straight to MainActivity and finishes. Declining asks for confirmation.
 * The negative answer keeps the user on the terms with the flag still set; the positive answer
 * opens MainActivity and clears the flag.
 */
package com.weldanix.android.rescuephone;

import static com.weldanix.android.rescuephone.Screens.idle;
import static com.weldanix.android.rescuephone.Screens.next;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import com.weldanix.android.rescuephone.storage.UserData;
import com.weldanix.android.rescuephone.views.MainActivity;
import com.weldanix.android.rescuephone.views.StartActivity;
import com.weldanix.android.rescuephone.views.TermsAndConditionsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class FirstRunTest {

	@Test
	public void firstRunGoesThroughStartPageAndTermsThenLaterRunsOpenMain() {
		StartActivity start = Robolectric.setupActivity(StartActivity.class);
		// On a first run the start page stays open.
		assertFalse(start.isFinishing());
		start.findViewById(R.id.start_button).performClick();
		Intent termsIntent = next(start, TermsAndConditionsActivity.class);

		TermsAndConditionsActivity terms =
				Robolectric.buildActivity(TermsAndConditionsActivity.class, termsIntent).setup().get();
		assertTrue(((TextView) terms.findViewById(R.id.disclaimer_text)).getText().toString()
				.contains("Terms and conditions"));
		terms.findViewById(R.id.accept_text).performClick();
		next(terms, MainActivity.class);
		assertTrue(terms.isFinishing());
		// A new UserData reads the stored flag, so this checks the value was saved, not just held
		// in memory.
		assertFalse(new UserData(terms).isFirstRun());

		StartActivity later = Robolectric.setupActivity(StartActivity.class);
		next(later, MainActivity.class);
		// A later run forwards to MainActivity and closes the start page.
		assertTrue(later.isFinishing());
	}

	@Test
	public void declineAsksAgainAndOnlyAgreeLeaves() {
		TermsAndConditionsActivity terms = Robolectric.setupActivity(TermsAndConditionsActivity.class);
		terms.findViewById(R.id.decline_text).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		// The negative answer starts nothing and leaves the terms showing.
		assertNull(shadowOf(terms).getNextStartedActivity());
		assertFalse(terms.isFinishing());
		assertTrue(new UserData(terms).isFirstRun());

		terms.findViewById(R.id.decline_text).performClick();
		// The positive answer in the decline dialog leads on to MainActivity, the same as
		// accepting.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		next(terms, MainActivity.class);
		assertFalse(new UserData(terms).isFirstRun());
	}
}
