/*
 * Shows HTML text, read from an asset named by the caller, in the popup layout, and returns
 * RESULT_OK when the accept text is tapped. When the caller sets the timer extra, the popup also
 * shows a progress bar on a black background with white text. It then closes itself with the same
 * result after ten seconds.
 */
package com.weldanix.android.rescuephone.views;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.TypedValue;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.weldanix.android.rescuephone.R;
import com.weldanix.android.rescuephone.util.CommonUtils;

public class PopupActivity extends Activity
{
	Handler timedHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.popup);

		// Get asset name parameter
		Bundle b = getIntent().getExtras();
		// Without extras nothing is filled in or wired up, so the popup shows only the bare layout
		// and the accept text has no listener.
		if(b != null)
		{
			String assetName = b.getString("assetname");
			// getBoolean returns false when the timer key is missing, which gives an untimed
			// popup.
			boolean isTimed = b.getBoolean("timer");

			// Calculate font sizes
			int screenWidth = this.getWindowManager().getDefaultDisplay().getWidth();
			// Text sizes are 5% and 8% of the screen width in pixels; a 720 px screen gives 36 px
			// and 57 px (720 * 0.08 = 57.6, truncated).
			int disclaimerTextSizePx = (int) (screenWidth * 0.05f);
			int buttonTextSizePx = (int) (screenWidth * 0.08f);

			// Set the disclaimer text
			String disclaimerStr = CommonUtils.readFromAsset(getAssets(), assetName);
			TextView disclaimerText = (TextView) findViewById(R.id.txtPopup);
			disclaimerText.setText(Html.fromHtml(disclaimerStr));
			disclaimerText.setTextSize(TypedValue.COMPLEX_UNIT_PX, disclaimerTextSizePx);

			// Format the accept button
			TextView acceptText = (TextView) findViewById(R.id.accept_text);
			acceptText.setTextSize(TypedValue.COMPLEX_UNIT_PX, buttonTextSizePx);
			acceptText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent returnIntent = new Intent();
					setResult(RESULT_OK, returnIntent);
					finish();
				}
			});

			if(isTimed == true)
			{
				((ProgressBar) findViewById(R.id.progressBar1)).setVisibility(View.VISIBLE);
				((ScrollView) findViewById(R.id.popup_scroll)).setBackgroundColor(Color.BLACK);
				disclaimerText.setTextColor(Color.WHITE);

				// Close the popup automatically after ten seconds
				timedHandler = new Handler();
				Runnable timedRunnable = new Runnable() {
					@Override
					public void run() {
						Intent returnIntent = new Intent();
						setResult(RESULT_OK, returnIntent);
						finish();
					}
				};
				// The delay is in milliseconds, so the popup closes ten seconds after onCreate
				// posts the runnable.
				timedHandler.postDelayed(timedRunnable, 10000);
			}
		}

		super.onCreate(savedInstanceState);
	}
}
