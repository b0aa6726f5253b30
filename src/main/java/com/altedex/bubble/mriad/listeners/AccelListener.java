/*
 * Turns raw accelerometer and magnetic-field readings into tilt, shake and heading callbacks on
 * the sensor controller. Three flags record which events are wanted. Each start or stop method
 * flips one flag and calls update, which drops every sensor registration and registers again only
 * what the flags still need. onSensorChanged keeps the latest copy of each sensor's values,
 * because heading needs both at once.
 */
package com.altedex.bubble.mriad.listeners;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.altedex.bubble.mriad.controller.BubbleSensorController;

/**
 * Accelerometer (tilt, shake) and accelerometer + magnetic field (heading) for the sensor controller.
 */
public class AccelListener implements SensorEventListener {

	/**
	 * The length of the acceleration vector divided by GRAVITY_EARTH must exceed this. For
	 * example, a reading of about 29.4 m/s² gives 3.0 and counts as a shake, while 24 m/s² gives
	 * about 2.45 and does not.
	 */
	private static final float SHAKE_FORCE = 2.5f; // in g
	/**
	 * A shake that comes sooner than this after the last one is dropped, so one vigorous motion
	 * raises a single onShake.
	 */
	private static final long SHAKE_GAP = 1000; // ms between two shakes

	private final SensorManager sensorManager;
	private final BubbleSensorController controller;
	private boolean heading, shake, tilt;
	private float[] accel, magnetic;
	private float lastHeading = 0;
	private long lastShake = 0;

	public AccelListener(Context context, BubbleSensorController controller) {
		this.sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		this.controller = controller;
	}

	// degrees, as the heading change events
	public float getHeading() {
		return (float) Math.toDegrees(lastHeading);
	}

	public void startTrackingHeading() {
		heading = true;
		update();
	}

	public void startTrackingShake() {
		shake = true;
		update();
	}

	public void startTrackingTilt() {
		tilt = true;
		update();
	}

	public void stopTrackingHeading() {
		heading = false;
		update();
	}

	public void stopTrackingShake() {
		shake = false;
		update();
	}

	public void stopTrackingTilt() {
		tilt = false;
		update();
	}

	public void stopAllListeners() {
		heading = shake = tilt = false;
		update();
	}

	private void update() {
		// Unregistering first means each needed sensor ends up registered exactly once, and when
		// every flag is cleared nothing stays registered.
		sensorManager.unregisterListener(this);
		if (heading || shake || tilt)
			register(Sensor.TYPE_ACCELEROMETER);
		// Heading needs the magnetic field as well as the accelerometer; tilt and shake alone
		// leave it unregistered.
		if (heading)
			register(Sensor.TYPE_MAGNETIC_FIELD);
	}

	private void register(int type) {
		Sensor sensor = sensorManager.getDefaultSensor(type);
		// A device without this sensor is skipped silently, and the events that depend on it never
		// arrive.
		if (sensor != null)
			sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		float[] v = event.values;
		if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
			// The values are cloned because Android may reuse the event's array for later
			// readings.
			magnetic = v.clone();
		} else {
			accel = v.clone();
			if (tilt)
				controller.onTilt(v[0], v[1], v[2]);
			if (shake) {
				double g = Math.sqrt(v[0] * v[0] + v[1] * v[1] + v[2] * v[2]) / SensorManager.GRAVITY_EARTH;
				long now = System.currentTimeMillis();
				if (g > SHAKE_FORCE && now - lastShake > SHAKE_GAP) {
					lastShake = now;
					controller.onShake();
				}
			}
		}
		// Heading waits until both sensors have reported at least once. orientation[0] is the
		// azimuth in radians; the controller gets that radian value, and only getHeading converts
		// it to degrees.
		if (heading && accel != null && magnetic != null) {
			float[] r = new float[9];
			float[] orientation = new float[3];
			if (SensorManager.getRotationMatrix(r, null, accel, magnetic)) {
				SensorManager.getOrientation(r, orientation);
				lastHeading = orientation[0];
				controller.onHeadingChange(lastHeading);
			}
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
