package com.weldanix.android.rescuephone;

import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;

import com.weldanix.android.rescuephone.controller.EmailInfoController;
import com.weldanix.android.rescuephone.controller.EmergencyContactController;
import com.weldanix.android.rescuephone.controller.IceInfoController;
import com.weldanix.android.rescuephone.controller.MedicalInfoController;
import com.weldanix.android.rescuephone.storage.RescuePhoneDb;
import com.weldanix.android.rescuephone.util.LocationData;

/**
 * RescuePhoneApplication
 * 
 * Base application class that holds the database and other controllers as well
 * as gps access.
 * 
 */

public class RescuePhoneApplication extends Application {
	/** Application context */
	private static Context mContext;

	/** Database */
	private RescuePhoneDb rescuePhoneDb;

	/** ICE info controller */
	private IceInfoController iceInfoController;

	/** Medical info controller */
	private MedicalInfoController medicalInfoController;

	/** SOS email info controller */
	private EmailInfoController emailInfoController;

	/** SOS emergency contacts controller */
	private EmergencyContactController emergencyContactController;

	/**
	 * Created when the Application is constructed on the main thread, so posted work always runs
	 * on the main looper.
	 */
	private Handler threadHandler = new Handler();

	private LocationManager locationManager = null;

	private LocationListener locationListener = new LocationListener() {
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		public void onProviderEnabled(String provider) {
		}

		public void onProviderDisabled(String provider) {
		}

		public void onLocationChanged(final Location location) {
			updateLocation(location);
		}
	};

	/** {@inheritDoc} */
	@Override
	public void onCreate() {
		// Set first so getContext works for code run by later steps; it returns null before
		// onCreate.
		mContext = this;

		// open the DB
		rescuePhoneDb = new RescuePhoneDb(this);
		rescuePhoneDb.openDatabase();

		// controllers
		iceInfoController = new IceInfoController(rescuePhoneDb);
		medicalInfoController = new MedicalInfoController(rescuePhoneDb);
		emailInfoController = new EmailInfoController(rescuePhoneDb);
		emergencyContactController = new EmergencyContactController(rescuePhoneDb);

		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

		super.onCreate();
	}

	/**
	 * Gets the application context
	 * 
	 */
	public static Context getContext() {
		return mContext;
	}

	/**
	 * Handle a new gps location and store it in LocationData through the
	 * handler.
	 */
	private void updateLocation(final Location location) {
		// The listener's location is handed to LocationData on the main thread, not directly in
		// the callback.
		threadHandler.post(new Runnable() {
			public void run() {
				LocationData.setLocation(location);
			}
		});
	}

	/**
	 * Start tracking GPS location.
	 */
	public void startTrackingCurrentLocation() {
		// set the current location immediately
		if (locationManager != null) {
			try {
				// GPS last-known fix is preferred and the network fix is only a fallback; when
				// both are null, any earlier LocationData value is kept.
				Location location = locationManager
						.getLastKnownLocation(LocationManager.GPS_PROVIDER);

				if (null == location) {
					location = locationManager
							.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
				}

				if (null != location) {
					LocationData.setLocation(location);
				}

				// Zero time and distance mean every fix is delivered; both providers share one
				// listener, so whichever reports last wins.
				if (locationManager.getAllProviders().contains(LocationManager.GPS_PROVIDER)) {
					locationManager.requestLocationUpdates(
							LocationManager.GPS_PROVIDER, 0, 0, locationListener);
				}
				locationManager.requestLocationUpdates(
						LocationManager.NETWORK_PROVIDER, 0, 0, locationListener);

			} catch (IllegalArgumentException e) {
				// provider not available
			}
		}
	}

	/**
	 * Stop tracking GPS location.
	 */
	public void stopTrackingGpsLocation() {
		if (null != locationManager) {
			// One call drops both GPS and network registrations because they share this listener.
			locationManager.removeUpdates(locationListener);
		}
	}

	/**
	 * Opens the rescue phone database.
	 */
	public void openRescuePhoneDatabase() {
		// rescuePhoneDb is null only before onCreate has run.
		if (rescuePhoneDb != null) {
			rescuePhoneDb.openDatabase();
		}
	}

	/**
	 * Closes the rescue phone database.
	 */
	public void closeRescuePhoneDatabase() {
		if (rescuePhoneDb != null) {
			rescuePhoneDb.closeDatabase();
		}
	}

	/**
	 * Returns the controller for the ICE information.
	 * 
	 * @return IceInfoController
	 */
	public IceInfoController getIceInfoController() {
		return iceInfoController;
	}

	/**
	 * Returns the controller for the medical information.
	 * 
	 * @return MedicalInfoController
	 */
	public MedicalInfoController getMedicalInfoController() {
		return medicalInfoController;
	}

	/**
	 * Returns the controller for the SOS Email information.
	 * 
	 * @return EmailInfoController
	 */
	public EmailInfoController getEmailInfoController() {
		return emailInfoController;
	}

	/**
	 * Returns the controller for the SOS Emergency contacts.
	 * 
	 * @return EmergencyContactController
	 */
	public EmergencyContactController getEmergencyContactController() {
		return emergencyContactController;
	}

}
