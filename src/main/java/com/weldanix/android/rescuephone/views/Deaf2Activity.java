/*
 * Shows four large buttons for the sub-options of the emergency category chosen in Deaf1Activity,
 * colored and labelled from the intent extras. onCreate reads the labels, colors and category
 * number, and createLayout builds the screen in code. Each button starts MainActivity with the
 * category, its own subcategory number from 1 to 4, and an intent type marking the
 * emergency-category path. The launch also clears any activities stacked above an existing
 * MainActivity.
 */
package com.weldanix.android.rescuephone.views;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.weldanix.android.rescuephone.R;

public class Deaf2Activity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Missing int extras read as 0 and missing strings as null; each handler in Deaf1Activity
		// sets all seven keys.
		Bundle extraData = this.getIntent().getExtras();
		String[] buttonTexts = new String[4];

		buttonTexts[0] = extraData.getString("button1");
		buttonTexts[1] = extraData.getString("button2");
		buttonTexts[2] = extraData.getString("button3");
		buttonTexts[3] = extraData.getString("button4");
		int bgColor = extraData.getInt("bgcolor");
		int txtColor = extraData.getInt("txtcolor");
		int mainCategory = extraData.getInt("maincategory");

		this.setContentView(this.createLayout(buttonTexts, bgColor, txtColor, mainCategory));
	}

	/**
	 * bgColor fills the whole root layout, while the buttons draw the rounded_rect resource behind
	 * text in txtColor; mainCategory is final so the click listeners can capture it.
	 */
	private View createLayout(String buttonTexts[], int bgColor, int txtColor, final int mainCategory) {
		LinearLayout rootLayout = new LinearLayout(this);
		rootLayout.setBackgroundColor(bgColor);

		int screenWidth = this.getWindowManager().getDefaultDisplay().getWidth();
		// Margins and text size scale with screen width: at 720 px, roundMargin is 43 (43.2
		// truncated) and textSizePx is 57 (57.6 truncated).
		int roundMargin = (int) (screenWidth * 0.06F);
		int textSizePx = (int) (screenWidth * 0.08F);

		LinearLayout contentLayout = new LinearLayout(this);
		contentLayout.setId(1);
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams contentLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

		Button btnOption1 = new Button(this);
		btnOption1.setText(buttonTexts[0]);
		btnOption1.setTextColor(txtColor);
		btnOption1.setBackgroundResource(R.drawable.rounded_rect);
		// COMPLEX_UNIT_PX makes the size raw pixels, so it follows screen width directly and
		// ignores the user's font scale.
		btnOption1.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx);
		btnOption1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent SOSIntent = new Intent(Deaf2Activity.this, MainActivity.class);
				SOSIntent.putExtra("maincategory", mainCategory);
				SOSIntent.putExtra("subcategory", 1);
				SOSIntent.putExtra("intenttype", "fromemergencycategory");
				// With FLAG_ACTIVITY_CLEAR_TOP, if MainActivity is already in the task, the
				// activities above it, such as this one and Deaf1Activity, are closed and the
				// intent is delivered to that instance.
				SOSIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				Deaf2Activity.this.startActivity(SOSIntent);
			}
		});
		// Height 0 with weight 1 on all four buttons splits the column's height equally among them
		// after margins.
		LinearLayout.LayoutParams btnOption1Params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 0);
		btnOption1Params.weight = 1;
		// Horizontal margins are twice the vertical ones; at 720 px wide that is 86 px on each
		// side and 43 px above and below, so neighbouring buttons sit 86 px apart.
		btnOption1Params.setMargins(roundMargin * 2, roundMargin, roundMargin * 2, roundMargin);

		Button btnOption2 = new Button(this);
		btnOption2.setText(buttonTexts[1]);
		btnOption2.setTextColor(txtColor);
		btnOption2.setBackgroundResource(R.drawable.rounded_rect);
		btnOption2.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx);
		btnOption2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent SOSIntent = new Intent(Deaf2Activity.this, MainActivity.class);
				SOSIntent.putExtra("maincategory", mainCategory);
				SOSIntent.putExtra("subcategory", 2);
				SOSIntent.putExtra("intenttype", "fromemergencycategory");
				SOSIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				Deaf2Activity.this.startActivity(SOSIntent);
			}
		});
		LinearLayout.LayoutParams btnOption2Params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 0);
		btnOption2Params.weight = 1;
		btnOption2Params.setMargins(roundMargin * 2, roundMargin, roundMargin * 2, roundMargin);

		Button btnOption3 = new Button(this);
		btnOption3.setText(buttonTexts[2]);
		btnOption3.setTextColor(txtColor);
		btnOption3.setBackgroundResource(R.drawable.rounded_rect);
		btnOption3.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx);
		btnOption3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent SOSIntent = new Intent(Deaf2Activity.this, MainActivity.class);
				SOSIntent.putExtra("maincategory", mainCategory);
				SOSIntent.putExtra("subcategory", 3);
				SOSIntent.putExtra("intenttype", "fromemergencycategory");
				SOSIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				Deaf2Activity.this.startActivity(SOSIntent);
			}
		});
		LinearLayout.LayoutParams btnOption3Params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 0);
		btnOption3Params.weight = 1;
		btnOption3Params.setMargins(roundMargin * 2, roundMargin, roundMargin * 2, roundMargin);

		Button btnOption4 = new Button(this);
		btnOption4.setText(buttonTexts[3]);
		btnOption4.setTextColor(txtColor);
		btnOption4.setBackgroundResource(R.drawable.rounded_rect);
		btnOption4.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx);
		btnOption4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent SOSIntent = new Intent(Deaf2Activity.this, MainActivity.class);
				SOSIntent.putExtra("maincategory", mainCategory);
				SOSIntent.putExtra("subcategory", 4);
				SOSIntent.putExtra("intenttype", "fromemergencycategory");
				SOSIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				Deaf2Activity.this.startActivity(SOSIntent);
			}
		});
		LinearLayout.LayoutParams btnOption4Params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 0);
		btnOption4Params.weight = 1;
		btnOption4Params.setMargins(roundMargin * 2, roundMargin, roundMargin * 2, roundMargin);

		// The order of addView sets the on-screen order from top to bottom, matching subcategory 1
		// to 4.
		contentLayout.addView(btnOption1, btnOption1Params);
		contentLayout.addView(btnOption2, btnOption2Params);
		contentLayout.addView(btnOption3, btnOption3Params);
		contentLayout.addView(btnOption4, btnOption4Params);

		rootLayout.addView(contentLayout, contentLayoutParams);

		return rootLayout;
	}

}
