/*
 * Shows a menu screen with three tappable text entries that open the emergency-contact, medical
 * and email forms, with a note placed under the menu. The whole view tree is built in code: a red
 * RelativeLayout holds a rounded vertical list at the top, and the note is placed below that list
 * by the list's view id. Each entry's click listener calls a private method that starts the
 * matching activity. Nothing comes back from those activities, and this screen keeps no state of
 * its own.
 */
package com.weldanix.android.rescuephone.views;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldanix.android.rescuephone.R;

public class PersonalInfoActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(createLayout());
    }

    private View createLayout() {
        // Create the root layout
        RelativeLayout rootLayout = new RelativeLayout(this);
        rootLayout.setBackgroundColor(Color.rgb(225, 0, 0));

        // Items for calculating dimensions
        int screenWidth = this.getWindowManager().getDefaultDisplay().getWidth();
        // Sizes are shares of the screen width in pixels: on a 720 px screen the padding is 21 px
        // and the link text 43 px (720 * 0.06 = 43.2, truncated).
        int itemPadding = (int) (screenWidth * 0.03f);
        int linkTextSize = (int) (screenWidth * 0.06f);

        // Create the layout in the center of the page
        LinearLayout contentLayout = new LinearLayout(this);
        // The note's BELOW rule refers to id 1, so changing this id means changing that rule as
        // well.
        contentLayout.setId(1);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.setBackgroundResource(R.drawable.rounded_background);
        RelativeLayout.LayoutParams contentLayoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        contentLayoutParams.setMargins(itemPadding, itemPadding, itemPadding, itemPadding);
        // Pins the list to the top, so the note below it follows the list's height.
        contentLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);

        // "ICE info" link
        TextView iceInfoLink = new TextView(this);
        iceInfoLink.setText(R.string.ice_info);
        iceInfoLink.setPadding(itemPadding, itemPadding, itemPadding, itemPadding);
        iceInfoLink.setTextColor(Color.WHITE);
        // COMPLEX_UNIT_PX uses the computed pixel size as it is, without scaling for density or
        // the user's font setting.
        iceInfoLink.setTextSize(TypedValue.COMPLEX_UNIT_PX, linkTextSize);
        iceInfoLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editIceInfo();
            }
        });
        LinearLayout.LayoutParams iceInfoLinkParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // Separator between ICE and medical info
        View separator = new View(this);
        separator.setBackgroundColor(Color.rgb(238, 238, 238));
        LinearLayout.LayoutParams separatorParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // An empty View wraps to zero height, so the height is set to 2 px directly to draw a
        // visible line.
        separatorParams.height = 2;

        // "Medical info" link
        View separator2 = new View(this);
        separator2.setBackgroundColor(Color.rgb(238, 238, 238));
        TextView medicalInfoLink = new TextView(this);
        medicalInfoLink.setText(R.string.medical_info);
        medicalInfoLink.setPadding(itemPadding, itemPadding, itemPadding, itemPadding);
        medicalInfoLink.setTextColor(Color.WHITE);
        medicalInfoLink.setTextSize(TypedValue.COMPLEX_UNIT_PX, linkTextSize);
        medicalInfoLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editMedicalInfo();
            }
        });
        LinearLayout.LayoutParams medicalInfoLinkParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // "Email Info" link
        TextView emailInfoLink = new TextView(this);
        emailInfoLink.setText(R.string.email_info);
        emailInfoLink.setPadding(itemPadding, itemPadding, itemPadding, itemPadding);
        emailInfoLink.setTextColor(Color.WHITE);
        emailInfoLink.setTextSize(TypedValue.COMPLEX_UNIT_PX, linkTextSize);
        emailInfoLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editEmailInfo();
            }
        });
        LinearLayout.LayoutParams emailInfoLinkParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // Add links to the center layout
        contentLayout.addView(iceInfoLink, iceInfoLinkParams);
        contentLayout.addView(separator, separatorParams);
        contentLayout.addView(medicalInfoLink, medicalInfoLinkParams);
        // The same LayoutParams object serves both separators, so changing it later changes both
        // lines.
        contentLayout.addView(separator2, separatorParams);
        contentLayout.addView(emailInfoLink, emailInfoLinkParams);

        // Description text
        TextView requiredFieldsText = new TextView(this);
        requiredFieldsText.setText(R.string.mandatory_fields);
        requiredFieldsText.setTextColor(Color.WHITE);
        requiredFieldsText.setTextSize(TypedValue.COMPLEX_UNIT_PX, linkTextSize);
        RelativeLayout.LayoutParams requiredFieldsTextParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        requiredFieldsTextParams.topMargin = itemPadding;
        // Places the note under the view with id 1, which is the content list.
        requiredFieldsTextParams.addRule(RelativeLayout.BELOW, 1);
        requiredFieldsTextParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

        // Add everything to the root layout
        rootLayout.addView(contentLayout, contentLayoutParams);
        rootLayout.addView(requiredFieldsText, requiredFieldsTextParams);

        return rootLayout;
    }

    private void editIceInfo() {
        // The formType extra tells ContactFormActivity what to edit. Its key and value are plain
        // strings and have to match the ones the receiving activity checks.
        Intent editIceInfoIntent = new Intent(this, ContactFormActivity.class);
        editIceInfoIntent.putExtra("formType", "iceInfo");
        startActivity(editIceInfoIntent);
    }

    private void editMedicalInfo() {
        // The medical and email forms are started without extras.
        Intent editMedicalInfoIntent = new Intent(this, MedicalFormActivity.class);
        startActivity(editMedicalInfoIntent);
    }

    private void editEmailInfo() {
        Intent editEmailInfoIntent = new Intent(this, EmailFormActivity.class);
        startActivity(editEmailInfoIntent);
    }
}
