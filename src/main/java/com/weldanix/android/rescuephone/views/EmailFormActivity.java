/*
 * Lets the user edit two SOS email addresses, stored in an EmailInfo record held by the
 * application's EmailInfoController. onCreate loads that record (creating and saving a blank one
 * if none exists) and builds the whole view tree in code through createLayout, which sizes margins
 * and fonts from the screen width. Each address is shown in a NameValueView that edits through a
 * single-line dialog and checks input with an email validator. Nothing is saved while editing; the
 * back key routes through onKeyDown to onBackPressed, which copies both values into the record,
 * saves it and finishes.
 */
package com.weldanix.android.rescuephone.views;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;

import com.weldanix.android.rescuephone.R;
import com.weldanix.android.rescuephone.RescuePhoneApplication;
import com.weldanix.android.rescuephone.controller.EmailInfoController;
import com.weldanix.android.rescuephone.model.EmailInfo;
import com.weldanix.android.rescuephone.util.CommonUtils;
import com.weldanix.android.rescuephone.util.ValueValidator;
import com.weldanix.android.rescuephone.views.custom.EditTextDialog;
import com.weldanix.android.rescuephone.views.custom.NameValueView;

public class EmailFormActivity extends Activity{

	/**
	 * Created in createLayout and read in onBackPressed, so createLayout must have run before back
	 * is handled.
	 */
	private NameValueView SOSEmailAddress1;
	private NameValueView SOSEmailAddress2;

    private EmailInfoController emailInfoController;
    private EmailInfo emailInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.emailInfoController = ((RescuePhoneApplication)getApplication()).getEmailInfoController();
		this.emailInfo = this.emailInfoController.getEmailInfo();
		
		// A missing record is replaced at once by a saved blank one, so emailInfo is never null
		// when createLayout and onBackPressed use it.
		if(this.emailInfo == null){
			this.emailInfo = new EmailInfo();
			this.emailInfoController.saveOrUpdateEmailInfo(this.emailInfo);
		}

		setContentView(createLayout(this.emailInfo));
	}

    private View createLayout(EmailInfo emailInfo){

        // All sizes scale with the display width in pixels; for a 720 px wide screen, margin is 21
        // (21.6 truncated) and nameFontSize is 43 (43.2 truncated).
        int screenWidth = this.getWindowManager().getDefaultDisplay().getWidth();
        int margin = (int)(screenWidth * 0.03F);
        int nameFontSize = (int)(screenWidth * 0.06F);

		ScrollView portraitScroll = new ScrollView(this);
		portraitScroll.setBackgroundColor(Color.rgb(225, 0, 0));
		portraitScroll.setPadding(margin, margin, margin, margin);

        // Take all the space in the next child widget
        RelativeLayout mainLayout = new RelativeLayout(this);
        ViewGroup.LayoutParams mlp = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
        mainLayout.setLayoutParams(mlp);
        mainLayout.setBackgroundColor(Color.rgb(225, 0, 0));

        //Main wrapper container
        LinearLayout mainContainer = new LinearLayout(this);
        // Ids 1, 2 and 3 exist only for the RelativeLayout BELOW rules: this container (2) sits
        // below nameLabel (1), and explainLabel (3) sits below this container.
        mainContainer.setId(2);
        mainContainer.setOrientation(LinearLayout.VERTICAL);
        mainContainer.setBackgroundResource(R.drawable.rounded_background);
        LayoutParams mlp2 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
        // Refers to nameLabel's id 1, which is set further down; the rule is resolved when the
        // layout is measured, not when it is added.
        mlp2.addRule(RelativeLayout.BELOW,1);

        // Name label
        TextView nameLabel = new TextView(this);
        nameLabel.setId(1);
        nameLabel.setText(R.string.send_photo_to);
        nameLabel.setTextColor(Color.WHITE);
        nameLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, nameFontSize);
        LayoutParams nameLabelLPT = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
        nameLabelLPT.setMargins(margin, margin, margin, margin);
        nameLabelLPT.addRule(RelativeLayout.ALIGN_PARENT_TOP);

        TextView SOSEmailMK = new TextView(this);
        SOSEmailMK.setPadding(margin, margin, margin, margin);
        SOSEmailMK.setText(R.string.sos_email_mk);
        SOSEmailMK.setTextSize(TypedValue.COMPLEX_UNIT_PX, nameFontSize);
        LinearLayout.LayoutParams SOSEmailMKParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        this.SOSEmailAddress1 = new NameValueView(this);
        this.SOSEmailAddress1.setPadding(margin, margin, margin, margin);
        this.SOSEmailAddress1.setName(R.string.sos_email_1);
        this.SOSEmailAddress1.setValue(emailInfo.getSOSEmailContact1());
        this.SOSEmailAddress1.setValueDialogFactory(new EditTextDialog.SingleLineFactory());
        // Returns the localized invalid-address message when CommonUtils rejects the text, and
        // null for an accepted address.
        this.SOSEmailAddress1.setValueValidator(new ValueValidator(){
            @Override
            public String getValidationError(String value) {
                if(!CommonUtils.isValidEmailAddress(value)){
                    return getResources().getString(R.string.invalid_email_address);
                }

                return null;
            }
        });
        LinearLayout.LayoutParams SOSEmailAddressParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        this.SOSEmailAddress2 = new NameValueView(this);
        this.SOSEmailAddress2.setPadding(margin, margin, margin, margin);
        this.SOSEmailAddress2.setName(R.string.sos_email_2);
        this.SOSEmailAddress2.setValue(emailInfo.getSOSEmailContact2());
        this.SOSEmailAddress2.setValueDialogFactory(new EditTextDialog.SingleLineFactory());
        this.SOSEmailAddress2.setValueValidator(new ValueValidator(){
            @Override
            public String getValidationError(String value) {
                if(!CommonUtils.isValidEmailAddress(value)){
                    return getResources().getString(R.string.invalid_email_address);
                }

                return null;
            }
        });

        // Smaller than the title font; on a 720 px wide screen this is 28 px (28.8 truncated).
        int explainTextSize = (int)(screenWidth * 0.04F);
        TextView explainLabel = new TextView(this);
        explainLabel.setId(3);
        explainLabel.setText(R.string.send_explain);
        explainLabel.setTextColor(Color.WHITE);
        explainLabel.setGravity(Gravity.CENTER_HORIZONTAL);
        explainLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, explainTextSize);
        LayoutParams explainLabelLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
        // No bottom margin, so the explanation text ends flush with the bottom of the scroll
        // content.
        explainLabelLayoutParams.setMargins(margin, margin, margin, 0);
        explainLabelLayoutParams.addRule(RelativeLayout.BELOW, 2);

        // Container order is heading, separator, first address, separator, second address; the
        // same layout params object is reused for both address rows.
        mainContainer.addView(SOSEmailMK, SOSEmailMKParams);
        mainContainer.addView(createSeparator());
        mainContainer.addView(SOSEmailAddress1, SOSEmailAddressParams);
        mainContainer.addView(createSeparator());
        mainContainer.addView(SOSEmailAddress2, SOSEmailAddressParams);

        mainLayout.addView(nameLabel, nameLabelLPT);
        mainLayout.addView(mainContainer, mlp2);
        mainLayout.addView(explainLabel, explainLabelLayoutParams);

		portraitScroll.addView(mainLayout);

		return portraitScroll;
	}

	/**
	 * Builds a fresh thin light-grey rule for each call, because a View can belong to only one
	 * parent.
	 */
	private View createSeparator(){
		View separator = new View(this);
		separator.setBackgroundColor(Color.rgb(238, 238, 238));

		LinearLayout.LayoutParams separatorParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// Fixed at 2 pixels, unlike the other sizes, which scale with screen width.
		separatorParams.height = 2;

		separator.setLayoutParams(separatorParams);

		return separator;
	}

	@Override
	public boolean onKeyDown(
			int keyCode,
			KeyEvent event) {
		boolean handled = false;

		// Only the back key is intercepted; any other key returns false without calling the
		// superclass.
		switch(keyCode){
		case KeyEvent.KEYCODE_BACK:
			onBackPressed();

			handled = true;
			break;
		}

		return handled;
	}

	@Override
	public void onBackPressed(){
		// Whatever text the views hold is stored as is; the validators only act inside the edit
		// dialogs.
		this.emailInfo.setSOSEmailContact1(this.SOSEmailAddress1.getValue().toString());
		this.emailInfo.setSOSEmailContact2(this.SOSEmailAddress2.getValue().toString());

		this.emailInfoController.saveOrUpdateEmailInfo(this.emailInfo);

		// Saving happens before finish, so the record is persisted even though the activity does
		// not return a result.
		finish();
	}
}
