/*
 * Shows three emergency service pictures (police, fire, ambulance). Tapping one opens
 * Deaf2Activity with four localized sub-option labels, a main category number and two colors for
 * that service. Every handler fills the same extra keys that Deaf2Activity reads: button1 to
 * button4, maincategory, bgcolor and txtcolor.
 */
package com.weldanix.android.rescuephone.views;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.weldanix.android.rescuephone.R;

public class Deaf1Activity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The three image views must exist in the deaf1 layout with these ids; otherwise
		// findViewById returns null and setting the listener fails.
		setContentView(R.layout.deaf1);

		// Police
		ImageView imgPolice = (ImageView) this.findViewById(R.id.imgPolice);
		imgPolice.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent deaf2Intent = new Intent(Deaf1Activity.this, Deaf2Activity.class);
				deaf2Intent.putExtra("button1", Deaf1Activity.this.getResources().getString(R.string.deaf_violence));
				deaf2Intent.putExtra("button2", Deaf1Activity.this.getResources().getString(R.string.deaf_burglary));
				deaf2Intent.putExtra("button3", Deaf1Activity.this.getResources().getString(R.string.deaf_raid));
				deaf2Intent.putExtra("button4", Deaf1Activity.this.getResources().getString(R.string.deaf_accident));
				// Category numbers are 1 for police, 2 for fire and 3 for ambulance; Deaf2Activity
				// passes this number on to MainActivity unchanged.
				deaf2Intent.putExtra("maincategory", 1);
				// Colors are opaque ARGB ints; for police and fire the text color equals the
				// background color, so the button text matches the page background behind the
				// buttons.
				deaf2Intent.putExtra("bgcolor", 0xff2D4BA1);
				deaf2Intent.putExtra("txtcolor", 0xff2D4BA1);
				Deaf1Activity.this.startActivity(deaf2Intent);
			}
		});

		// Fire
		ImageView imgFire = (ImageView) this.findViewById(R.id.imgFire);
		imgFire.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent deaf2Intent = new Intent(Deaf1Activity.this, Deaf2Activity.class);
				deaf2Intent.putExtra("button1", Deaf1Activity.this.getResources().getString(R.string.deaf_fire));
				deaf2Intent.putExtra("button2", Deaf1Activity.this.getResources().getString(R.string.deaf_drowning));
				deaf2Intent.putExtra("button3", Deaf1Activity.this.getResources().getString(R.string.deaf_stucklift));
				deaf2Intent.putExtra("button4", Deaf1Activity.this.getResources().getString(R.string.deaf_stuck));
				deaf2Intent.putExtra("maincategory", 2);
				deaf2Intent.putExtra("bgcolor", 0xffC62026);
				deaf2Intent.putExtra("txtcolor", 0xffC62026);
				Deaf1Activity.this.startActivity(deaf2Intent);
			}
		});

		// Ambulance
		ImageView imgAmbulance = (ImageView) this.findViewById(R.id.imgAmbulance);
		imgAmbulance.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent deaf2Intent = new Intent(Deaf1Activity.this, Deaf2Activity.class);
				deaf2Intent.putExtra("button1", Deaf1Activity.this.getResources().getString(R.string.deaf_heart));
				deaf2Intent.putExtra("button2", Deaf1Activity.this.getResources().getString(R.string.deaf_injury));
				deaf2Intent.putExtra("button3", Deaf1Activity.this.getResources().getString(R.string.deaf_suffocation));
				deaf2Intent.putExtra("button4", Deaf1Activity.this.getResources().getString(R.string.deaf_poison));
				deaf2Intent.putExtra("maincategory", 3);
				deaf2Intent.putExtra("bgcolor", 0xffE6C71C);
				// Ambulance is the only entry whose text color differs from its background; it
				// uses opaque black.
				deaf2Intent.putExtra("txtcolor", 0xff000000);
				Deaf1Activity.this.startActivity(deaf2Intent);
			}
		});
	}
}
