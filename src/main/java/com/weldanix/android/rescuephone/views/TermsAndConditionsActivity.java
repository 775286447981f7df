/*
 * Shows the disclaimer HTML from an asset and leads to MainActivity once the user agrees. Tapping
 * accept agrees at once. Tapping decline opens a dialog whose agree button takes the same path,
 * while its other button only closes the dialog. Agreeing is what marks the first run as done in
 * UserData, so StartActivity goes straight to MainActivity on later launches.
 */
package com.weldanix.android.rescuephone.views;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.weldanix.android.rescuephone.R;
import com.weldanix.android.rescuephone.storage.UserData;
import com.weldanix.android.rescuephone.util.CommonUtils;

public class TermsAndConditionsActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.termsandconditions);

        // Calculate font sizes
        int screenWidth = this.getWindowManager().getDefaultDisplay().getWidth();
        int disclaimerTextSizePx = (int) (screenWidth * 0.05f);
        int buttonTextSizePx = (int) (screenWidth * 0.08f);

        // Set the disclaimer text
        String disclaimerStr = CommonUtils.readFromAsset(getAssets(), getResources().getString(R.string.disclaimer_hml));
        TextView disclaimerText = (TextView) findViewById(R.id.disclaimer_text);
        disclaimerText.setText(Html.fromHtml(disclaimerStr));
        disclaimerText.setTextSize(TypedValue.COMPLEX_UNIT_PX, disclaimerTextSizePx);

        // Format the accept button
        TextView acceptText = (TextView) findViewById(R.id.accept_text);
        acceptText.setTextSize(TypedValue.COMPLEX_UNIT_PX, buttonTextSizePx);
        acceptText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMainActivity();
            }
        });

        // Format the decline button
        TextView declineText = (TextView) findViewById(R.id.decline_text);
        declineText.setTextSize(TypedValue.COMPLEX_UNIT_PX, buttonTextSizePx);
        declineText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(TermsAndConditionsActivity.this)
                        .setTitle(R.string.greetings)
                        .setMessage(R.string.must_accept_conditions)
                        .setNegativeButton(R.string.not_agree, null)
                        .setPositiveButton(R.string.agree, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                openMainActivity();
                            }
                        }).show();
            }
        });

        super.onCreate(savedInstanceState);
    }

    /**
     * Both agree paths end here. It starts MainActivity, records that the first run is over, and
     * finishes so that back from MainActivity does not show the terms again; the flag is set only
     * after agreement.
     */
    private void openMainActivity() {
        startActivity(new Intent(TermsAndConditionsActivity.this, MainActivity.class));
        new UserData(this).setFirstRun(false);
        finish();
    }
}
