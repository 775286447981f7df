/*
 * Lets the user type a text message while a ten-second countdown runs. The text goes back to the
 * caller with RESULT_OK when OK is tapped or when the countdown reaches zero. Typing resets the
 * countdown, so the automatic return only comes after ten seconds with no edits. A Handler
 * re-posts a runnable every 100 ms that lowers the count and updates the counter label, and
 * clearing the handler in onDestroy stops the re-posting.
 */
package com.weldanix.android.rescuephone.views;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.weldanix.android.rescuephone.R;

public class TextMessageActivity extends Activity
{
	private TextView txtCounter;
	private TextView txtTextMessage;
	private int countDown;
	private Handler timerLoopHandler;
	/**
	 * Countdown start in milliseconds. It is static and not final, so all instances share it.
	 */
	private static int COUNT_DOWN_VALUE = 10000;

	public TextMessageActivity() {
		super();

		// Set here and reset by the text watcher; each timer tick lowers it by 100.
		countDown = COUNT_DOWN_VALUE;
	}

	@Override
	public void onDestroy() {
		// With the handler gone, the next tick skips its re-post, which ends the loop; a tick
		// already queued still runs once.
		timerLoopHandler = null;

		super.onDestroy();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.text_dialog);

		Button btnOK = (Button) findViewById(R.id.submit_button);
		txtCounter = (TextView) findViewById(R.id.txtCounter);
		txtTextMessage = (TextView) findViewById(R.id.txtInput);

		// Restart the countdown whenever the user types
		txtTextMessage.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {
				countDown = COUNT_DOWN_VALUE;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
		});

		btnOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				TextMessageActivity.this.returnActivity();
			}
		});

		// Count down and return the typed message when the time runs out
		timerLoopHandler = new Handler();
		final Runnable timerLoop = new Runnable() {
			@Override
			public void run() {
				// Each tick is 100 ms, so a count starting at 10000 reaches zero after 100 ticks;
				// after the first tick the label reads 9.9s.
				countDown -= 100;

				// At zero or below, the loop stops re-posting and returns whatever has been typed,
				// which may be an empty string.
				if(TextMessageActivity.this.countDown <= 0) 
				{
					returnActivity();
				} else {
					float fCountDown = TextMessageActivity.this.countDown / 1000.0f;
					TextMessageActivity.this.txtCounter.setText(fCountDown + "s");

					if(timerLoopHandler != null) {
						timerLoopHandler.postDelayed(this, 100);
					}
				}
			}
		};
		timerLoopHandler.postDelayed(timerLoop, 100);

		this.txtTextMessage.requestFocus();
	}

	private void returnActivity() {
		Intent returnIntent = new Intent();

		// The typed text is returned under the key textmessage, which callers read the result
		// with.
		returnIntent.putExtra("textmessage", txtTextMessage.getText().toString());
		setResult(RESULT_OK, returnIntent);
		finish();
	}
}
