/*
 * Builds a scrollable form of ten name/value rows for the stored medical record. Each row shows
 * one field and opens a picker or a text dialog to change it. On create, the activity gets the
 * MedicalInfoController from the application and loads the record; if none is stored, it creates
 * and saves an empty one, so the rows and the later save always have an object to work on. The
 * rows are kept in fields so that onBackPressed can copy their current values into the same
 * MedicalInfo object, save it through the controller and finish. The back key goes through
 * onKeyDown to that same save path.
 */
package com.weldanix.android.rescuephone.views;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.weldanix.android.rescuephone.R;
import com.weldanix.android.rescuephone.RescuePhoneApplication;
import com.weldanix.android.rescuephone.controller.MedicalInfoController;
import com.weldanix.android.rescuephone.model.MedicalInfo;
import com.weldanix.android.rescuephone.views.custom.EditTextDialog;
import com.weldanix.android.rescuephone.views.custom.NameValueView;
import com.weldanix.android.rescuephone.views.custom.SelectBloodTypeDialog;
import com.weldanix.android.rescuephone.views.custom.SelectDeafDialog;
import com.weldanix.android.rescuephone.views.custom.SelectDonorDialog;

public class MedicalFormActivity extends Activity {
    /**
     * Record shown by the form. It is loaded or created in onCreate and overwritten field by field
     * in onBackPressed before it is saved.
     */
    private MedicalInfo medicalInfo;
    /**
     * Taken from the application object, so every screen that asks the application for it gets the
     * same controller.
     */
    private MedicalInfoController medicalInfoController;

    /**
     * The rows are fields because onBackPressed reads each one's current value when saving, so
     * createLayout must have run before any of them is read.
     */
    private NameValueView deafLink;
    private NameValueView bloodTypeLink;
    private NameValueView medicalStatusLink;
    private NameValueView doctorNameLink;
    private NameValueView doctorPhoneLink;
    private NameValueView medicinesLink;
    private NameValueView allergiesLink;
    private NameValueView donorLink;
    private NameValueView accountNumberLink;
    private NameValueView personalNumberLink;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The cast needs the manifest's application class to be RescuePhoneApplication; any other
        // application class throws ClassCastException here.
        medicalInfoController = ((RescuePhoneApplication) getApplication()).getMedicalInfoController();

        // Create and save empty medical info if none exists yet
        medicalInfo = medicalInfoController.getMedicalInfo();
        // A null result means nothing is stored yet. The blank record is saved at once, so later
        // reads through the controller find a record even before the user edits anything.
        if (medicalInfo == null) {
            medicalInfo = new MedicalInfo();
            medicalInfoController.saveOrUpdateMedicalInfo(medicalInfo);
        }

        // The layout is built in code rather than inflated, and filling the row fields is a side
        // effect of building it.
        setContentView(createLayout(medicalInfo));
    }

    private View createLayout(MedicalInfo medicalInfo) {
        // Screen width in pixels from Display.getWidth; every spacing below is a share of it.
        int screenWidth = this.getWindowManager().getDefaultDisplay().getWidth();
        // Padding is 3% of the screen width, truncated: a 720 px wide screen gives 21 px (720 *
        // 0.03 = 21.6).
        int itemPadding = (int) (screenWidth * 0.03f);

        // Create the root scroll view
        ScrollView mainScroll = new ScrollView(this);
        // Red backdrop. The padding on the scroll view leaves a red border around the rounded
        // form.
        mainScroll.setBackgroundColor(Color.rgb(225, 0, 0));
        mainScroll.setPadding(itemPadding, itemPadding, itemPadding, itemPadding);

        // Create the layout for the center of the page
        LinearLayout formContent = new LinearLayout(this);
        formContent.setOrientation(LinearLayout.VERTICAL);
        formContent.setBackgroundResource(R.drawable.rounded_background);
        // FrameLayout params because ScrollView is a FrameLayout subclass. A WRAP_CONTENT height
        // lets the form grow taller than the screen and scroll.
        FrameLayout.LayoutParams formContentParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // Deaf link
        deafLink = new NameValueView(this);
        // Each row follows the same pattern: padding, a label resource, the stored value, and a
        // dialog factory that sets how the value is edited (a selector for fixed choices, or a
        // single-line or multi-line text dialog for free text).
        deafLink.setPadding(itemPadding, itemPadding, itemPadding, itemPadding);
        deafLink.setName(R.string.m_deaf);
        deafLink.setValue(medicalInfo.getDeaf());
        deafLink.setValueDialogFactory(new SelectDeafDialog.Factory());
        LinearLayout.LayoutParams deafLinkParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // Blood type link
        bloodTypeLink = new NameValueView(this);
        bloodTypeLink.setPadding(itemPadding, itemPadding, itemPadding, itemPadding);
        bloodTypeLink.setName(R.string.m_bloodtype);
        bloodTypeLink.setValue(medicalInfo.getBloodType());
        bloodTypeLink.setValueDialogFactory(new SelectBloodTypeDialog.Factory());
        LinearLayout.LayoutParams bloodTypeLinkParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // Medical status link
        medicalStatusLink = new NameValueView(this);
        medicalStatusLink.setPadding(itemPadding, itemPadding, itemPadding, itemPadding);
        medicalStatusLink.setName(R.string.m_medical_status);
        medicalStatusLink.setValue(medicalInfo.getMedicalStatus());
        medicalStatusLink.setValueDialogFactory(new EditTextDialog.SingleLineFactory());
        LinearLayout.LayoutParams medicalStatusLinkParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // Doctor name link
        doctorNameLink = new NameValueView(this);
        doctorNameLink.setPadding(itemPadding, itemPadding, itemPadding, itemPadding);
        doctorNameLink.setName(R.string.m_doctor_name);
        doctorNameLink.setValue(medicalInfo.getDoctorName());
        doctorNameLink.setValueDialogFactory(new EditTextDialog.SingleLineFactory());
        LinearLayout.LayoutParams doctorNameLinkParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // Doctor phone link
        doctorPhoneLink = new NameValueView(this);
        doctorPhoneLink.setPadding(itemPadding, itemPadding, itemPadding, itemPadding);
        doctorPhoneLink.setName(R.string.m_doctor_phone);
        doctorPhoneLink.setValue(medicalInfo.getDoctorPhone());
        doctorPhoneLink.setValueDialogFactory(new EditTextDialog.SingleLineFactory());
        LinearLayout.LayoutParams doctorPhoneLinkParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // Medicines link
        medicinesLink = new NameValueView(this);
        medicinesLink.setPadding(itemPadding, itemPadding, itemPadding, itemPadding);
        medicinesLink.setName(R.string.m_medicines);
        medicinesLink.setValue(medicalInfo.getMedicines());
        // Medicines and allergies get the multi-line text editor; the other free-text rows get the
        // single-line one.
        medicinesLink.setValueDialogFactory(new EditTextDialog.MultiLineFactory());
        LinearLayout.LayoutParams medicinesLinkParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // Allergies link
        allergiesLink = new NameValueView(this);
        allergiesLink.setPadding(itemPadding, itemPadding, itemPadding, itemPadding);
        allergiesLink.setName(R.string.m_allergies);
        allergiesLink.setValue(medicalInfo.getAllergies());
        allergiesLink.setValueDialogFactory(new EditTextDialog.MultiLineFactory());
        LinearLayout.LayoutParams allergiesLinkParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // Donor link
        donorLink = new NameValueView(this);
        donorLink.setPadding(itemPadding, itemPadding, itemPadding, itemPadding);
        donorLink.setName(R.string.m_is_donor);
        donorLink.setValue(medicalInfo.getDonor());
        donorLink.setValueDialogFactory(new SelectDonorDialog.Factory());
        LinearLayout.LayoutParams donorLinkParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // Account number link
        accountNumberLink = new NameValueView(this);
        accountNumberLink.setPadding(itemPadding, itemPadding, itemPadding, itemPadding);
        accountNumberLink.setName(R.string.m_account_number);
        accountNumberLink.setValue(medicalInfo.getAccountNumber());
        accountNumberLink.setValueDialogFactory(new EditTextDialog.SingleLineFactory());
        LinearLayout.LayoutParams accountNumberLinkParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // Personal number link
        personalNumberLink = new NameValueView(this);
        personalNumberLink.setPadding(itemPadding, itemPadding, itemPadding, itemPadding);
        personalNumberLink.setName(R.string.m_personal_number);
        personalNumberLink.setValue(medicalInfo.getPersonalNumber());
        personalNumberLink.setValueDialogFactory(new EditTextDialog.SingleLineFactory());
        LinearLayout.LayoutParams personalNumberLinkParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // Add the links to the main view
        formContent.addView(deafLink, deafLinkParams);
        formContent.addView(createSeparator());
        formContent.addView(bloodTypeLink, bloodTypeLinkParams);
        formContent.addView(createSeparator());
        formContent.addView(medicalStatusLink, medicalStatusLinkParams);
        formContent.addView(createSeparator());
        formContent.addView(doctorNameLink, doctorNameLinkParams);
        formContent.addView(createSeparator());
        formContent.addView(doctorPhoneLink, doctorPhoneLinkParams);
        formContent.addView(createSeparator());
        formContent.addView(medicinesLink, medicinesLinkParams);
        formContent.addView(createSeparator());
        formContent.addView(allergiesLink, allergiesLinkParams);
        formContent.addView(createSeparator());
        formContent.addView(donorLink, donorLinkParams);
        formContent.addView(createSeparator());
        formContent.addView(accountNumberLink, accountNumberLinkParams);
        formContent.addView(createSeparator());
        formContent.addView(personalNumberLink, personalNumberLinkParams);

        // Add the center layout to the main scroll view
        mainScroll.addView(formContent, formContentParams);

        return mainScroll;
    }

    private View createSeparator() {
        View separator = new View(this);
        separator.setBackgroundColor(Color.rgb(238, 238, 238));
        LinearLayout.LayoutParams separatorParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Replaces the WRAP_CONTENT height given to the constructor; an empty View would otherwise
        // measure to zero height.
        separatorParams.height = 2;
        separator.setLayoutParams(separatorParams);
        return separator;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns true only for the back key, marking it handled; other keys return false so the
        // default handling still runs.
        boolean result = true;

        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Calls onBackPressed directly, so the back key and any other back route both save
                // the form.
                onBackPressed();
                break;

            default:
                result = false;
                break;
        }

        return result;
    }

    @Override
    public void onBackPressed() {
        // Each row's value must be non-null because toString is called on it. These ten setters
        // copy the on-screen values over the record loaded in onCreate.
        medicalInfo.setDeaf(deafLink.getValue().toString());
        medicalInfo.setBloodType(bloodTypeLink.getValue().toString());
        medicalInfo.setMedicalStatus(medicalStatusLink.getValue().toString());
        medicalInfo.setDoctorName(doctorNameLink.getValue().toString());
        medicalInfo.setDoctorPhone(doctorPhoneLink.getValue().toString());
        medicalInfo.setMedicines(medicinesLink.getValue().toString());
        medicalInfo.setAllergies(allergiesLink.getValue().toString());
        medicalInfo.setDonor(donorLink.getValue().toString());
        medicalInfo.setAccountNumber(accountNumberLink.getValue().toString());
        medicalInfo.setPersonalNumber(personalNumberLink.getValue().toString());

        // The save runs after all ten setters, so the controller stores the whole edited record in
        // one call.
        medicalInfoController.saveOrUpdateMedicalInfo(medicalInfo);

        // finish closes the form here; super.onBackPressed is not called.
        finish();
    }
}
