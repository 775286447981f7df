/*
 * Builds the main screen in code from the ICE info and emergency contacts held by controllers on
 * the RescuePhoneApplication object, and rebuilds it whenever that data may have changed. When no
 * ICE info exists, the screen shows a single start prompt. Otherwise it shows the user's name and
 * each emergency contact, with buttons to add more. Adding goes through a two-choice dialog:
 * either a blank record is saved and opened in an editor activity, or a contact is picked from the
 * phone, and the result returns through onActivityResult under the same request code.
 * Long-pressing a contact opens a context menu that removes it by the index stored in the view's
 * tag.
 */
package com.weldanix.android.rescuephone.views;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;

import com.weldanix.android.rescuephone.R;
import com.weldanix.android.rescuephone.RescuePhoneApplication;
import com.weldanix.android.rescuephone.controller.EmergencyContactController;
import com.weldanix.android.rescuephone.controller.IceInfoController;
import com.weldanix.android.rescuephone.controller.MedicalInfoController;
import com.weldanix.android.rescuephone.model.EmergencyContact;
import com.weldanix.android.rescuephone.model.IceInfo;
import com.weldanix.android.rescuephone.model.MedicalInfo;
import com.weldanix.android.rescuephone.storage.contacts.ContactAccessor;
import com.weldanix.android.rescuephone.views.custom.RPTextView;

/**
 * Shows the user's ICE info and emergency contacts and lets them be added, edited or removed.
 */
public class CollectInfoActivity extends Activity {
    /**
     * Request codes for the contacts picker. promptNewInfo also uses them to tell whether the user
     * is adding their own ICE info or an emergency contact, so the two values must stay distinct.
     */
    private static final int PICK_ICE_CONTACT_RESULT = 1;
    private static final int PICK_SOS_CONTACT_RESULT = 2;

    /**
     * Shared accessor used both to build the picker intent and to read the chosen contact back in
     * onActivityResult.
     */
    private final ContactAccessor mContactAccessor = ContactAccessor.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The whole view tree comes from createLayout rather than from an XML layout.
        setContentView(createLayout());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled picks are ignored. data is only read after RESULT_OK, because the picked
        // contact's URI comes from data.getData().
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
            case PICK_ICE_CONTACT_RESULT:
                final Uri contactData = data.getData();
                IceInfoController iceInfoController =
                        ((RescuePhoneApplication) getApplication()).getIceInfoController();
                // loadFromContacts fills the controller's ICE info from the picked contact. Only
                // when it returns true is that same object saved and the personal info editor
                // opened.
                if (iceInfoController.loadFromContacts(getContentResolver(), contactData,
                        mContactAccessor)) {
                    iceInfoController.saveOrUpdateIceInfo(iceInfoController.getIceInfo());
                    openPersonalInfo();
                }
                break;
            case PICK_SOS_CONTACT_RESULT:
                final Uri contactData2 = data.getData();
                EmergencyContactController emergencyContactController =
                        ((RescuePhoneApplication) getApplication())
                                .getEmergencyContactController();
                // A null result means the contact could not be imported, so nothing is added.
                EmergencyContact sosContact =
                        emergencyContactController.importFromPhoneContacts(getContentResolver(),
                                contactData2, mContactAccessor);
                if (sosContact != null) {
                    // The limit is checked here as well as before the picker opened. Without
                    // braces, the nested if calls addContact only when the count differs from the
                    // maximum.
                    if (emergencyContactController.contactCount() != emergencyContactController
                            .getMaxContacts())
                        if (emergencyContactController.addContact(sosContact)) {
                            // The new contact is edited at index contactCount() - 1, so the code
                            // treats addContact as appending to the end. With two contacts before
                            // the add, the new one is edited at index 2.
                            editSosContactInfo(emergencyContactController.contactCount() - 1);
                        }
                }
                break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onRestart() {
        // Rebuilding on restart makes changes saved while PersonalInfoActivity or
        // ContactFormActivity was on top appear when the user returns. It runs before
        // super.onRestart, so the new tree is in place before the activity starts again.
        setContentView(createLayout());
        super.onRestart();
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // createLayout registers only the emergency contact links for a context menu, so this
        // delete menu appears only when one of them is long-pressed.
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.delete_contact_menu, menu);
        super.onCreateContextMenu(menu, v, menuInfo);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case R.id.delete_contact:
            ContextMenu.ContextMenuInfo menuInfo = item.getMenuInfo();
            // RPTextView supplies this menu info type. It returns the long-pressed view, whose tag
            // holds the contact's zero-based index set when the list was built.
            if (menuInfo instanceof RPTextView.RPTextViewMenuInfo) {
                View triggerView = ((RPTextView.RPTextViewMenuInfo) menuInfo).getView();
                int contactIdx = (Integer) (triggerView.getTag());
                RescuePhoneApplication app = (RescuePhoneApplication) getApplication();
                EmergencyContactController emergencyContactController =
                        app.getEmergencyContactController();
                if (emergencyContactController.removeContact(contactIdx)) {
                    // After a removal, later contacts shift down one place. The layout is rebuilt
                    // so the labels are renumbered and the tags match the controller's order
                    // again; the old views would carry stale indexes.
                    setContentView(createLayout());
                }
            }
            break;
        }
        return super.onContextItemSelected(item);
    }

    /**
     * Builds a fresh ScrollView holding a red RelativeLayout from the current controller state. It
     * is called on create, on restart and after a deletion, and each call returns a new tree.
     */
    private View createLayout() {
        View view;
        IceInfoController iceInfoController =
                ((RescuePhoneApplication) getApplication()).getIceInfoController();
        IceInfo iceInfo = iceInfoController.getIceInfo();
        // Sizes scale with screen width. On a 480 px wide screen, roundMargin is (int) 14.4 = 14
        // px and the text size is (int) 28.8 = 28 px.
        int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        int roundMargin = (int) (screenWidth * 0.03f);
        int textSizePx = (int) (screenWidth * 0.06f);
        ScrollView scroll = new ScrollView(this);
        // Fill viewport stretches the content to at least the screen height, so the red background
        // and the bottom-aligned contacts box reach the bottom edge.
        scroll.setFillViewport(true);
        RelativeLayout rootLayout = new RelativeLayout(this);
        rootLayout.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));
        rootLayout.setBackgroundColor(Color.rgb(225, 0, 0));
        // With no ICE info yet, the screen shows only a centered start message and a button that
        // opens the add dialog for the user's own info.
        if (iceInfo == null) {
            FrameLayout roundedLayout = new FrameLayout(this);
            roundedLayout.setBackgroundResource(R.drawable.rounded_background);
            roundedLayout.setPadding(roundMargin, roundMargin, roundMargin, roundMargin);
            LayoutParams roundedLayoutParams = new LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            // The margins inset the rounded box from the red background by roundMargin on every
            // side, and the padding does the same for its content.
            roundedLayoutParams.setMargins(roundMargin, roundMargin, roundMargin, roundMargin);
            LinearLayout contentLayout = new LinearLayout(this);
            contentLayout.setOrientation(LinearLayout.VERTICAL);
            FrameLayout.LayoutParams contentLayoutParams =
                    new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            contentLayoutParams.gravity = Gravity.CENTER;
            TextView label = new TextView(this);
            label.setTextColor(Color.WHITE);
            label.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx);
            label.setText(R.string.to_start);
            Button addInfoButton = new Button(this);
            addInfoButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx);
            addInfoButton.setText(R.string.add_account);
            addInfoButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    promptNewInfo(PICK_ICE_CONTACT_RESULT);
                }
            });
            LinearLayout.LayoutParams addInfoButtonParams = new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // This and the other fixed top margins below are raw pixels and do not scale with
            // screen width the way roundMargin does.
            addInfoButtonParams.topMargin = 10;
            contentLayout.addView(label);
            contentLayout.addView(addInfoButton, addInfoButtonParams);
            roundedLayout.addView(contentLayout, contentLayoutParams);
            rootLayout.addView(roundedLayout, roundedLayoutParams);
            // Both branches return the same ScrollView; the root layout is attached to it after
            // the if/else.
            view = scroll;
        } else {

            // "My name" label
            TextView myNameLabel = new TextView(this);
            // The explicit ids 1 to 6 are what the RelativeLayout.BELOW rules refer to. They chain
            // each view under the previous one: name label, name link, contacts label, contacts
            // box, limit text, add button. Changing an id means changing the rule that points to
            // it.
            myNameLabel.setId(1);
            myNameLabel.setText(R.string.my_name);
            myNameLabel.setTextColor(Color.WHITE);
            myNameLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx);
            LayoutParams myNameLabelParams = new LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            myNameLabelParams.setMargins(roundMargin, roundMargin, roundMargin, 0);
            myNameLabelParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);

            // Get the existing ICE Contact info and put it in a TextView
            TextView personalInfoLink = new TextView(this);
            personalInfoLink.setId(2);
            personalInfoLink.setBackgroundResource(R.drawable.rounded_background);
            // First and last names are joined with a space, so an empty part leaves a leading or
            // trailing space.
            personalInfoLink.setText(iceInfo.getFirstName() + " " + iceInfo.getLastName());
            personalInfoLink.setTextColor(Color.WHITE);
            personalInfoLink.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx);
            personalInfoLink.setPadding(roundMargin, roundMargin, roundMargin, roundMargin);
            personalInfoLink.setOnClickListener(new View.OnClickListener() {

              @Override
              public void onClick(View v) {
                openPersonalInfo();
              }

            });
            LayoutParams personalInfoLinkParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT);
            personalInfoLinkParams.setMargins(roundMargin, roundMargin, roundMargin, 0);
            personalInfoLinkParams.addRule(RelativeLayout.BELOW, 1);

            TextView sosContactsLabel = new TextView(this);
            sosContactsLabel.setId(3);
            sosContactsLabel.setText(R.string.sos_contacts);
            sosContactsLabel.setTextColor(Color.WHITE);
            sosContactsLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx);
            // Hidden by default, like the limit text and the add button below. All three are made
            // visible only when at least one contact exists, because the empty state shows its own
            // prompt inside the contacts box.
            sosContactsLabel.setVisibility(View.GONE);
            LayoutParams sosContactsLabelParams = new LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            // The top margin is twice the usual one, which sets the contacts section further apart
            // from the name link.
            sosContactsLabelParams.setMargins(roundMargin, roundMargin * 2, roundMargin, 0);
            sosContactsLabelParams.addRule(RelativeLayout.BELOW, 2);

            // SOS Contacts Layout
            LinearLayout emergencyContactsLayout = new LinearLayout(this);
            emergencyContactsLayout.setId(4);
            emergencyContactsLayout.setOrientation(LinearLayout.VERTICAL);
            emergencyContactsLayout.setBackgroundResource(R.drawable.rounded_background);
            emergencyContactsLayout.setGravity(Gravity.CENTER);
            LayoutParams emergencyContactLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT);
            emergencyContactLayoutParams.setMargins(roundMargin, roundMargin, roundMargin,
                    roundMargin);
            emergencyContactLayoutParams.addRule(RelativeLayout.BELOW, 3);

            // "Max contacts" TextView
            TextView maxContactsText = new TextView(this);
            maxContactsText.setId(5);
            maxContactsText.setText(R.string.max_contacts);
            maxContactsText.setTextColor(Color.WHITE);
            maxContactsText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx);
            maxContactsText.setVisibility(View.GONE);
            maxContactsText.setGravity(Gravity.CENTER);
            LayoutParams maxContactsTextParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT);
            // The limit text has no margins of its own, so it sits directly under the contacts
            // box.
            maxContactsTextParams.addRule(RelativeLayout.BELOW, 4);

            // "Add Sos Contact" Button
            Button addContactButton = new Button(this);
            addContactButton.setId(6);
            addContactButton.setText(R.string.add_sos_account);
            addContactButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx);
            addContactButton.setVisibility(View.GONE);
            addContactButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    onAddEmergencyContactClick();
                }
            });
            LayoutParams addContactButtonParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT);
            addContactButtonParams.setMargins(roundMargin, roundMargin, roundMargin, roundMargin);
            addContactButtonParams.addRule(RelativeLayout.BELOW, 5);

            // Add everything to the root layout
            rootLayout.addView(myNameLabel, myNameLabelParams);
            rootLayout.addView(personalInfoLink, personalInfoLinkParams);
            rootLayout.addView(sosContactsLabel, sosContactsLabelParams);
            rootLayout.addView(emergencyContactsLayout, emergencyContactLayoutParams);
            rootLayout.addView(maxContactsText, maxContactsTextParams);
            rootLayout.addView(addContactButton, addContactButtonParams);

            LinearLayout sosContactContent = new LinearLayout(this);
            sosContactContent.setOrientation(LinearLayout.VERTICAL);
            EmergencyContactController emergencyContactController =
                    ((RescuePhoneApplication) getApplication()).getEmergencyContactController();
            // With no contacts, the box is also aligned to the parent bottom. Together with its
            // BELOW rule, this stretches it over the rest of the screen, and its centered gravity
            // puts the prompt in the middle.
            if (emergencyContactController.contactCount() == 0) {
                emergencyContactLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                sosContactContent.setPadding(roundMargin, roundMargin, roundMargin, roundMargin);
                LinearLayout.LayoutParams contentViewParams = new LinearLayout.LayoutParams(
                        LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                sosContactContent.setLayoutParams(contentViewParams);
                TextView andNowLabel = new TextView(this);
                andNowLabel.setText(R.string.and_now);
                andNowLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx);
                andNowLabel.setTextColor(Color.WHITE);
                LinearLayout.LayoutParams andnowLabelParams = new LinearLayout.LayoutParams(
                        LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                Button addEmergencyContactButton = new Button(this);
                addEmergencyContactButton.setText(R.string.add_sos_account);
                addEmergencyContactButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx);
                addEmergencyContactButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        onAddEmergencyContactClick();
                    }

                });
                LinearLayout.LayoutParams addEmergencyContactButtonParams =
                        new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                                LayoutParams.WRAP_CONTENT);
                addEmergencyContactButtonParams.topMargin = 5;
                TextView maxContactLabel = new TextView(this);
                maxContactLabel.setText(R.string.max_contacts);
                maxContactLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx);
                maxContactLabel.setTextColor(Color.WHITE);
                LinearLayout.LayoutParams maxContactLabelParams = new LinearLayout.LayoutParams(
                        LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                maxContactLabelParams.topMargin = 20;
                sosContactContent.addView(andNowLabel, andnowLabelParams);
                sosContactContent.addView(addEmergencyContactButton,
                        addEmergencyContactButtonParams);
                sosContactContent.addView(maxContactLabel, maxContactLabelParams);
            } else {
                // Each contact gets a numbered, clickable line: a click opens that contact in the
                // editor, and a long press offers delete.
                int contactCount = emergencyContactController.contactCount();
                for (int contactIdx = 0; contactIdx < contactCount; contactIdx++) {
                    EmergencyContact sosContact = emergencyContactController.getContact(contactIdx);
                    // Final copy of the index for use inside the click listener
                    final int cIdx = contactIdx;
                    RPTextView emergencyContactLink = new RPTextView(this);
                    // Labels are one-based while indexes are zero-based, so index 0 is shown as
                    // "1. " followed by the names.
                    emergencyContactLink.setText((contactIdx + 1) + ". " + sosContact.getFirstName()
                            + " " + sosContact.getLastName());
                    emergencyContactLink.setTextColor(Color.WHITE);
                    emergencyContactLink.setPadding(roundMargin, roundMargin, roundMargin,
                            roundMargin);
                    // onContextItemSelected reads the tag back as an Integer, so it must stay an
                    // int index in the controller's order.
                    emergencyContactLink.setTag(contactIdx);
                    emergencyContactLink.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            editSosContactInfo(cIdx);
                        }
                    });
                    LinearLayout.LayoutParams emergencyContactLinkParams =
                            new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                                    LayoutParams.WRAP_CONTENT);
                    View separator = new View(this);
                    separator.setBackgroundColor(Color.rgb(238, 238, 238));
                    LinearLayout.LayoutParams separatorParams = new LinearLayout.LayoutParams(
                            LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                    // A fixed height of 2 px replaces WRAP_CONTENT, because an empty View has no
                    // content to size from.
                    separatorParams.height = 2;
                    sosContactContent.addView(emergencyContactLink, emergencyContactLinkParams);

                    registerForContextMenu(emergencyContactLink);

                    // Separators go only between lines. With 3 contacts, one is added after index
                    // 0 and one after index 1, but none after index 2.
                    if (contactIdx < (contactCount - 1)) {
                        sosContactContent.addView(separator, separatorParams);
                    }
                }
                sosContactsLabel.setVisibility(View.VISIBLE);
                maxContactsText.setVisibility(View.VISIBLE);
                addContactButton.setVisibility(View.VISIBLE);
            }
            emergencyContactsLayout.addView(sosContactContent);
            view = scroll;
        }
        scroll.addView(rootLayout);
        return view;
    }

    /**
     * Creates a new "personal" info (ICE INFO), intended for when the information has never been
     * entered for the user
     */
    private void newPersonalInfo() {
        IceInfoController iceInfoController =
                ((RescuePhoneApplication) getApplication()).getIceInfoController();
        MedicalInfoController medicalInfoController =
                ((RescuePhoneApplication) getApplication()).getMedicalInfoController();
        IceInfo iceInfo = new IceInfo();
        MedicalInfo medicalInfo = new MedicalInfo();
        // Both records are saved empty before the editor opens, so the editor starts from stored
        // records rather than nothing.
        iceInfoController.saveOrUpdateIceInfo(iceInfo);
        medicalInfoController.saveOrUpdateMedicalInfo(medicalInfo);
        openPersonalInfo();
    }

    private void onAddEmergencyContactClick() {
        EmergencyContactController sosContactController =
                ((RescuePhoneApplication) getApplication()).getEmergencyContactController();
        // At the limit, a dialog with the limit message is shown instead of the add prompt. Its OK
        // button has no listener and just closes the dialog.
        if (sosContactController.contactCount() == sosContactController.getMaxContacts()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(R.string.max_contacts)
                    .setPositiveButton(R.string.ok, null)
                    .show();
        } else {
            promptNewInfo(PICK_SOS_CONTACT_RESULT);
        }
    }

    /**
     * Creates a new emergency contact
     */
    private void newEmergencyContact() {
        EmergencyContactController sosContactController =
                ((RescuePhoneApplication) getApplication()).getEmergencyContactController();
        // The limit is checked again because this path runs from the add dialog. At the limit it
        // returns without adding anything or showing any message.
        if (sosContactController.contactCount() == sosContactController.getMaxContacts()) {
            return;
        }
        EmergencyContact sosContact = new EmergencyContact();
        if (sosContactController.addContact(sosContact)) {
          // As in onActivityResult, the new blank contact is taken to be the last one, at index
          // contactCount() - 1.
          editSosContactInfo(sosContactController.contactCount() - 1);
        }
    }

    private void openPersonalInfo() {
        Intent personalInfoIntent = new Intent(this, PersonalInfoActivity.class);
        // No result is requested here; the screen refreshes through onRestart when the user comes
        // back.
        startActivity(personalInfoIntent);
    }

    private void editSosContactInfo(int contactIdx) {
        Intent editSosContactIntent = new Intent(this, ContactFormActivity.class);
        // ContactFormActivity receives the form type and the zero-based contact index as extras
        // under these keys. The keys and values must match what that activity reads.
        editSosContactIntent.putExtra("formType", "sosContact");
        editSosContactIntent.putExtra("contactIdx", contactIdx);
        startActivity(editSosContactIntent);
    }

    private void promptNewInfo(final int infoTypeResult) {
        // Item order matters: position 0 creates a blank record and position 1 opens the contacts
        // picker, as the click listener below handles them.
        CharSequence[] items =
                { getResources().getString(R.string.new_contact),
                        getResources().getString(R.string.from_contacts) };
        // The title stays null for any other code; only the two pick constants are passed to this
        // method in this class.
        String title = null;
        switch (infoTypeResult) {
        case PICK_ICE_CONTACT_RESULT:
            title = getResources().getString(R.string.add_contact);
            break;
        case PICK_SOS_CONTACT_RESULT:
            title = getResources().getString(R.string.add_sos_contact);
            break;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setItems(items, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int item) {
                // The outer switch picks the source and the inner switch picks the record type
                // from the captured request code. An unknown code under item 0 does nothing.
                switch (item) {
                case 0:
                    switch (infoTypeResult) {
                    case PICK_ICE_CONTACT_RESULT:
                        newPersonalInfo();
                        break;
                    case PICK_SOS_CONTACT_RESULT:
                        newEmergencyContact();
                        break;
                    }
                    break;
                case 1:
                    pickContact(infoTypeResult);
                    break;
                default:
                    break;
                }
            }
        });
        builder.show();
    }

    private void pickContact(int infoTypeResult) {
        // The request code comes back as requestCode in onActivityResult, where it decides whether
        // the picked contact fills the ICE info or becomes an emergency contact.
        startActivityForResult(mContactAccessor.getPickContactIntent(), infoTypeResult);
    }

}// end activity
