/*
 * Decides where the app starts. Returning users go straight to MainActivity, while first-time
 * users see a start screen whose button leads to the terms screen. This class only reads the
 * first-run flag from UserData; TermsAndConditionsActivity is what clears it.
 */
package com.weldanix.android.rescuephone.views;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.weldanix.android.rescuephone.R;
import com.weldanix.android.rescuephone.storage.UserData;

/**
 * Shows the start page if the application is running for the first time.
 * Otherwise it will automatically run the MainActivity.
 */
public class StartActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        UserData userData = new UserData(this);
        if (!userData.isFirstRun()) {
            startActivity(new Intent(this, MainActivity.class));
            // finish drops this screen from the back stack, so pressing back in MainActivity does
            // not come back here.
            finish();
        }
        else {

            setContentView(R.layout.start);

            int screenWidth = this.getWindowManager().getDefaultDisplay().getWidth();

            // Calculate the top layout height
            RelativeLayout topLayout = (RelativeLayout) findViewById(R.id.top_layout);
            ViewGroup.LayoutParams topLayoutParams = topLayout.getLayoutParams();
            // The header height is 14% of the screen width: 100 px on a 720 px screen (720 * 0.14
            // = 100.8).
            topLayoutParams.height = (int) (screenWidth * 0.14f);
            topLayout.setLayoutParams(topLayoutParams);

            // Calculate the button layout
            Button startButton = (Button) findViewById(R.id.start_button);
            startButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(StartActivity.this, TermsAndConditionsActivity.class));
                    // Finishing here means the terms screen replaces the start screen instead of
                    // stacking on top of it.
                    finish();
                }
            });
            // This cast needs the button's parent in the start layout to be a RelativeLayout.
            RelativeLayout.LayoutParams startButtonParams = (RelativeLayout.LayoutParams) startButton.getLayoutParams();
            startButtonParams.height = (int) (screenWidth * 0.12f);
            // Width is height divided by 0.6, which gives a 5:3 button. On a 720 px screen the
            // height is 86 px and the width 143 px (86 / 0.6 = 143.3).
            startButtonParams.width = (int) (startButtonParams.height / 0.6f);
            startButton.setLayoutParams(startButtonParams);
        }
        super.onCreate(savedInstanceState);
    }
}
