package com.weldanix.android.rescuephone.views;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.weldanix.android.rescuephone.R;
import com.weldanix.android.rescuephone.RescuePhoneApplication;
import com.weldanix.android.rescuephone.controller.MedicalInfoController;
import com.weldanix.android.rescuephone.http.RescuePhoneJsonData;
import com.weldanix.android.rescuephone.model.MedicalInfo;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Main screen: sends the SOS alert and opens the deaf path, the ICE info and the purchase screen.
 * The location is tracked while it is shown. Deaf2Activity returns here with the chosen emergency
 * category; the typed message is then asked for and the alert sent with both.
 */
public class MainActivity extends Activity {

	private static final int TEXT_MESSAGE_RESULT = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(createLayout());
		// A recreated screen has handled its intent already.
		if (savedInstanceState == null) {
			handleIntent(getIntent());
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		handleIntent(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		((RescuePhoneApplication) getApplication()).startTrackingCurrentLocation();
	}

	@Override
	protected void onPause() {
		((RescuePhoneApplication) getApplication()).stopTrackingGpsLocation();
		super.onPause();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == TEXT_MESSAGE_RESULT && resultCode == RESULT_OK) {
			MedicalInfo medicalInfo = ((RescuePhoneApplication) getApplication())
					.getMedicalInfoController().getMedicalInfo();
			medicalInfo.setDeafMessage(data.getStringExtra("textmessage"));
			sendAlert();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Stores the category from Deaf2Activity, as "main.sub", in the medical info that the alert
	 * sends, then asks for the message.
	 */
	private void handleIntent(Intent intent) {
		if ("fromemergencycategory".equals(intent.getStringExtra("intenttype"))) {
			MedicalInfoController medicalInfoController =
					((RescuePhoneApplication) getApplication()).getMedicalInfoController();
			MedicalInfo medicalInfo = medicalInfoController.getMedicalInfo();
			if (medicalInfo == null) {
				medicalInfo = new MedicalInfo();
				medicalInfoController.saveOrUpdateMedicalInfo(medicalInfo);
			}
			medicalInfo.setEmergencyCategory(intent.getIntExtra("maincategory", 0) + "."
					+ intent.getIntExtra("subcategory", 0));
			startActivityForResult(new Intent(this, TextMessageActivity.class), TEXT_MESSAGE_RESULT);
		}
	}

	private View createLayout() {
		int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		// For example, 480 px wide gives a 14 px margin, 28 px link text and 96 px SOS text.
		int roundMargin = (int) (screenWidth * 0.03f);
		int textSizePx = (int) (screenWidth * 0.06f);

		LinearLayout rootLayout = new LinearLayout(this);
		rootLayout.setOrientation(LinearLayout.VERTICAL);
		rootLayout.setBackgroundColor(Color.rgb(225, 0, 0));
		rootLayout.setPadding(roundMargin, roundMargin, roundMargin, roundMargin);

		Button sosButton = new Button(this);
		sosButton.setText(R.string.sos_message_title);
		sosButton.setTextColor(Color.rgb(225, 0, 0));
		sosButton.setBackgroundResource(R.drawable.rounded_rect);
		sosButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (screenWidth * 0.2f));
		sosButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendAlert();
			}
		});
		// The SOS button takes the height that the links leave.
		LinearLayout.LayoutParams sosButtonParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, 0);
		sosButtonParams.weight = 1;
		sosButtonParams.setMargins(roundMargin, roundMargin, roundMargin, roundMargin);
		rootLayout.addView(sosButton, sosButtonParams);

		rootLayout.addView(createLink(R.string.deaf_text, Deaf1Activity.class, roundMargin, textSizePx));
		rootLayout.addView(createLink(R.string.ice_info, CollectInfoActivity.class, roundMargin, textSizePx));
		rootLayout.addView(createLink(R.string.in_app_purchase, InAppPurchaseActivity.class, roundMargin,
				textSizePx));
		return rootLayout;
	}

	/**
	 * A rounded box with white text that opens the given screen.
	 */
	private View createLink(int textResId, final Class<? extends Activity> screen, int roundMargin,
			int textSizePx) {
		TextView link = new TextView(this);
		link.setText(textResId);
		link.setTextColor(Color.WHITE);
		link.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx);
		link.setGravity(Gravity.CENTER);
		link.setBackgroundResource(R.drawable.rounded_background);
		link.setPadding(roundMargin, roundMargin, roundMargin, roundMargin);
		link.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MainActivity.this, screen));
			}
		});
		LinearLayout.LayoutParams linkParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		linkParams.setMargins(roundMargin, roundMargin, roundMargin, 0);
		link.setLayoutParams(linkParams);
		return link;
	}

	/**
	 * Posts the alert to the alert server off the main thread, then tells the user with a timed
	 * popup, or with a toast when the server cannot be reached.
	 */
	private void sendAlert() {
		final String alert = RescuePhoneJsonData.createJsonString(this).toString();
		final String serverUrl = getString(R.string.alert_server_url);
		new Thread() {
			@Override
			public void run() {
				final boolean sent = postAlert(serverUrl, alert);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (sent) {
							Intent popupIntent = new Intent(MainActivity.this, PopupActivity.class);
							popupIntent.putExtra("assetname", getString(R.string.sos_sent_hml));
							popupIntent.putExtra("timer", true);
							startActivity(popupIntent);
						} else {
							Toast.makeText(MainActivity.this, R.string.cannot_connect_message,
									Toast.LENGTH_LONG).show();
						}
					}
				});
			}
		}.start();
	}

	/**
	 * Returns true when the server answered 200 OK.
	 */
	private static boolean postAlert(String serverUrl, String alert) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(serverUrl).openConnection();
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(10000);
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
			OutputStream out = connection.getOutputStream();
			out.write(alert.getBytes(StandardCharsets.UTF_8));
			out.close();
			int responseCode = connection.getResponseCode();
			connection.disconnect();
			return responseCode == HttpURLConnection.HTTP_OK;
		} catch (IOException e) {
			return false;
		}
	}
}
