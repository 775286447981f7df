/*
 * Sells three call packages through the Play Store in-app billing service (API version 3) and
 * credits the bought calls to local UserData. onCreate binds to the billing service, sizes the
 * layout's texts and buttons from the screen width, and gives each button its product ID for
 * buyPackage. buyPackage checks billing support and starts the purchase flow with request code
 * 1001. onActivityResult then maps the returned product to a call count, adds it through
 * increaseAvailableCalls, and consumes the purchase on a background thread so it can be bought
 * again. mService is the shared billing handle; only the connection callbacks set or clear it.
 */
package com.weldanix.android.rescuephone.views;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.vending.billing.IInAppBillingService;
import com.weldanix.android.rescuephone.R;
import com.weldanix.android.rescuephone.storage.UserData;

import org.json.JSONException;
import org.json.JSONObject;

public class InAppPurchaseActivity extends Activity {
	
	private static final int DIALOG_CANNOT_CONNECT_ID = 1;
	private static final int DIALOG_BILLING_NOT_SUPPORTED_ID = 2;
	@SuppressWarnings("unused")
	private boolean mIsActive = false;

	/**
	 * Null until onServiceConnected runs, because bindService returns before the connection is
	 * made, and null again after a disconnect.
	 */
	private IInAppBillingService mService;

	private Handler mHandler;
	
	ServiceConnection mServiceConn = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {
			mService = null;
		}

		@Override
		public void onServiceConnected(ComponentName name, 
				IBinder service) {
			// Wraps the raw binder in the AIDL proxy so billing calls go across processes to the
			// Play Store.
			mService = IInAppBillingService.Stub.asInterface(service);
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.inapppurchase);
		
		super.onCreate(savedInstanceState);
		
		// The explicit package pins the bind to the Play Store's billing service; Android 5.0 and
		// later reject implicit service intents.
		Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		serviceIntent.setPackage("com.android.vending");
		bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE);
		
		// Text sizes in pixels come from the screen width; for a 1080 px wide screen, margin is 48
		// (48.6 truncated) and smallerMargin is 43 (43.2 truncated).
		int margin = (int)(this.getWindowManager().getDefaultDisplay().getWidth() * 0.045F);
		int smallerMargin = (int)(this.getWindowManager().getDefaultDisplay().getWidth() * 0.04F);
		
		TextView textViewTop = (TextView) findViewById(R.id.textViewTop);
		textViewTop.setTextSize(TypedValue.COMPLEX_UNIT_PX, margin);
		
		TextView textViewBronze = (TextView) findViewById(R.id.textViewBronze);
		textViewBronze.setTextSize(TypedValue.COMPLEX_UNIT_PX, margin);
		
		TextView textViewSilver = (TextView) findViewById(R.id.textViewSilver);
		textViewSilver.setTextSize(TypedValue.COMPLEX_UNIT_PX, margin);
		
		TextView textViewGold = (TextView) findViewById(R.id.textViewGold);
		textViewGold.setTextSize(TypedValue.COMPLEX_UNIT_PX, margin);
		
		TextView textViewBottom1 = (TextView) findViewById(R.id.textViewBottom1);
		textViewBottom1.setTextSize(TypedValue.COMPLEX_UNIT_PX, smallerMargin);
		
		TextView textViewBottom2 = (TextView) findViewById(R.id.textViewBottom2);
		textViewBottom2.setTextSize(TypedValue.COMPLEX_UNIT_PX, smallerMargin);
		
		TextView textViewBottom3 = (TextView) findViewById(R.id.textViewBottom3);
		textViewBottom3.setTextSize(TypedValue.COMPLEX_UNIT_PX, smallerMargin);

		TextView textViewBottom4 = (TextView) findViewById(R.id.textViewBottom4);
		textViewBottom4.setTextSize(TypedValue.COMPLEX_UNIT_PX, smallerMargin);
		
		TextView textViewBottom5 = (TextView) findViewById(R.id.textViewBottom5);
		textViewBottom5.setTextSize(TypedValue.COMPLEX_UNIT_PX, smallerMargin);
		
		
		Button bronze = (Button) findViewById(R.id.button_bronze);
	    bronze.setTextSize(TypedValue.COMPLEX_UNIT_PX, margin);
		bronze.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				buyPackage("nl.rp.rescuephone.bronze");
			}
		});
		
		// Each purchase button is a third of the screen width wide and a seventh of it high, so
		// 360 by 154 px on a 1080 px wide screen.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) bronze.getLayoutParams();
		params.width = this.getWindowManager().getDefaultDisplay().getWidth() / 3;
		params.height = this.getWindowManager().getDefaultDisplay().getWidth() / 7;
		bronze.setLayoutParams(params);
		
		
		
		Button silver = (Button) findViewById(R.id.button_silver);
		silver.setTextSize(TypedValue.COMPLEX_UNIT_PX, margin);
		
		silver.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				buyPackage("nl.rp.rescuephone.silver");
			}
		});
		
		LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) silver.getLayoutParams();
		params2.width = this.getWindowManager().getDefaultDisplay().getWidth() / 3;
		params2.height = this.getWindowManager().getDefaultDisplay().getWidth() / 7;
		silver.setLayoutParams(params2);
		
		
		
		Button gold = (Button) findViewById(R.id.button_gold);
		gold.setTextSize(TypedValue.COMPLEX_UNIT_PX, margin);
        
		gold.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				buyPackage("nl.rp.rescuephone.gold");
			}
		});
		
		LinearLayout.LayoutParams params3 = (LinearLayout.LayoutParams) gold.getLayoutParams();
		params3.width = this.getWindowManager().getDefaultDisplay().getWidth() / 3;
		params3.height = this.getWindowManager().getDefaultDisplay().getWidth() / 7;
		gold.setLayoutParams(params3);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// A non-null mService means the connection was made, which is the case in which this
		// unbinds.
		if (mService != null) {
			unbindService(mServiceConn);
		}
		
	}

	private void buyPackage(String productID){
		// Zero is the billing API's OK code; if isBillingSupported throws, response keeps this 0
		// and the code below still goes on to request a buy intent.
		int response = 0;
		try {
			 response =
			 		mService.isBillingSupported(3, getPackageName(), "inapp");
		} catch (RemoteException e) {
			e.printStackTrace();
			Toast.makeText(this, "Failed to purchase.", Toast.LENGTH_LONG).show();
		}
		
		if(response == 0){
			try {
				 // The returned bundle carries the purchase PendingIntent under BUY_INTENT; its
				 // result comes back to onActivityResult tagged with request code 1001, and the
				 // three zeros are the fill-in intent's flag mask, flag values and extra flags.
				 Bundle buyIntentBundle = mService.getBuyIntent(3, getPackageName(),
				 		productID, "inapp", "jRandomRandomDeveloperPayloadResscuephone");
				 
				 PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
				 startIntentSenderForResult(pendingIntent.getIntentSender(),
				 		1001, new Intent(), Integer.valueOf(0), Integer.valueOf(0),
				 		Integer.valueOf(0));
			} catch (RemoteException e) {
				e.printStackTrace();
			} catch (IntentSender.SendIntentException e) {
				e.printStackTrace();
			}
		}
		else{
			Toast.makeText(this, "Billing not supported", Toast.LENGTH_LONG).show();
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	   // Only results from buyPackage's request code 1001 are handled; RESPONSE_CODE defaults to 0
	   // (OK) when the extra is absent.
	   if (requestCode == 1001) {
	   int responseCode = data.getIntExtra("RESPONSE_CODE", 0);
	         String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
	         String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");
	         if (responseCode == 0) {
	            try {
	                JSONObject jo = new JSONObject(purchaseData);
	                String productID = jo.getString("productId");
	                
	                // Bronze adds 1 call, silver 5 and gold 12; any other product ID credits
	                // nothing but is still consumed below.
	                if("nl.rp.rescuephone.bronze".equals(productID)){
	                	this.increaseAvailableCalls(1);
	                }
	                else if("nl.rp.rescuephone.silver".equals(productID)){
	                	this.increaseAvailableCalls(5);
	                }
	                else if("nl.rp.rescuephone.gold".equals(productID)){
	                	this.increaseAvailableCalls(12);
	                }
	                
	                // The anonymous Thread needs a final reference; consumePurchase is a blocking
	                // remote call, so it runs off the main thread.
	                final JSONObject transaction = jo;

                    Thread t = new Thread(){
                        public void run(){
                            try {
                                mService.consumePurchase(3, getPackageName(), transaction.getString("purchaseToken"));
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    };

                    t.start();
	                
	            } catch (JSONException e) {
	            	// Reached when purchaseData cannot be parsed or lacks productId, in which case
	            	// no calls are credited and nothing is consumed.
	            	Toast.makeText(this, "Failed to purchase.", Toast.LENGTH_LONG).show();
	                e.printStackTrace();
	            }
	        }
	        else{
	        	Toast.makeText(this, "Failed to purchase.", Toast.LENGTH_LONG).show();
	        }
	    }
	}
	
	/**
	 * Reads the stored count, adds the increase and writes it back; with 3 calls left, a silver
	 * purchase leaves 8.
	 */
	private void increaseAvailableCalls(int increase){
		UserData userData = new UserData(this);
		userData.setRemainingCalls(userData.getRemainingCalls() + increase);
		Toast.makeText(this, this.getString(R.string.purchase_successful), Toast.LENGTH_LONG).show();
	}
}
