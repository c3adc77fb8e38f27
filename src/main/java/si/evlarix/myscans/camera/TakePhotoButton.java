/*
 * Compound view that holds the shutter button, a mode selector and a stabilizer indicator. In
 * STABILIZER mode it listens to the accelerometer. A tap starts a session that removes gravity
 * with a low-pass filter and smooths what remains. The session steps through icon levels, with a
 * beep on each change, and once the last level is reached it reports stability to the listener. In
 * NORMAL mode the sensor is unregistered and a tap simply reports stable.
 */
package si.evlarix.myscans.camera;

import android.content.Context;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import si.evlarix.R;
import si.evlarix.myscans.imaging.ScanSettings;

public class TakePhotoButton extends RelativeLayout implements SensorEventListener {

	ImageView photoButton;
	private ImageView photoTypeImage;
	private ImageView stabilizerImage;

	StabilizerMode mode = StabilizerMode.NORMAL;

	private SensorManager sensorManager;

	StabilizerPopup typeSelector;

	private Sensor sensor;

	private CameraStateListener listener;
	/**
	 * Indexed by stabilizeLevel 0..4; level 4 is reached only as the session ends, and it gives
	 * the plain icon and the finish sound.
	 */
	private int[] photoIcons = new int[] { R.drawable.scan_take_photo_red, R.drawable.scan_take_photo_orange, R.drawable.scan_take_photo_yellow, R.drawable.scan_take_photo_green,
			R.drawable.scan_take_photo };

	private int[] stabilizeSounds = new int[] { R.raw.scan_stabilize4, R.raw.scan_stabilize3, R.raw.scan_stabilize2,
			R.raw.scan_stabilize1, R.raw.scan_stabilize_finish };

	/**
	 * One threshold for each level 0..3, compared with smoothedAcceleration; the array length, 4,
	 * is the level at which the session stops.
	 */
	float stabilizeThresholds[] = new float[] { 1, .5f, .2f, .1f };

	/**
	 * Weight of the newest sample in the gravity estimate; at 0.1, gravity follows the readings
	 * slowly, so quick motion stays in the remainder.
	 */
	float lowPassAlpha = .1f;
	boolean stabilizing = false;
	/**
	 * Time of the last level step or reset; checkStability raises the level once 300 ms have
	 * passed since then.
	 */
	private long lastChangeTime = 0;
	private final long stabilizeDelayMs = 300;
	private float smoothingFactor = .2f;
	float smoothedAcceleration;
	private int stabilizeLevel = 0;
	private MediaPlayer mediaPlayer;

	public TakePhotoButton(Context context) {
		super(context);

		initViews();
	}

	public TakePhotoButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		initViews();
	}

	public TakePhotoButton(Context context, AttributeSet attrs) {
		super(context, attrs);

		initViews();
	}

	private void initViews() {
		// inflate layout and attach it to this view
		((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.camera_take_photo_button, this, true);

		// The sensor is looked up once here; it is registered only when refreshImage finds
		// STABILIZER mode.
		sensorManager = (SensorManager) getContext().getSystemService(Context.SENSOR_SERVICE);
		sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

		typeSelector = new StabilizerPopup(getContext());

		photoButton = (ImageView) findViewById(R.id.imageViewTakePhoto);
		photoTypeImage = (ImageView) findViewById(R.id.imageViewTakePhotoType);
		stabilizerImage = (ImageView) findViewById(R.id.imageViewTakePhotoStabilizer);
		textTemp = (TextView) findViewById(R.id.textViewTemp);

		photoButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// In NORMAL mode a tap goes straight to stopStabilizing, which reports onStable;
				// in STABILIZER mode a tap starts or cancels a session.
				switch (mode) {
					case NORMAL:
						stopStabilizing();
						break;
					case STABILIZER:
						if (stabilizing) {
							stopStabilizing();
						} else {
							startStabilizing();
						}
				}
			}

		});

		photoTypeImage.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				typeSelector.show(photoButton, mode, new ModeListener() {

					@Override
					public void onModeSelected(StabilizerMode mode) {
						// The mode must be set before refreshImage, because refreshImage registers
						// or unregisters the sensor based on it.
						TakePhotoButton.this.mode = mode;
						refreshImage();
					}
				});
			}
		});

		refreshImage();
	}

	/**
	 * Resets the icon and brings sensor registration in line with the mode; it runs at setup, on
	 * each mode change and whenever a session stops.
	 */
	final void refreshImage() {
		photoButton.setImageResource(R.drawable.scan_take_photo);
		switch (mode) {
			case NORMAL:
				stabilizerImage.setVisibility(View.GONE);
				unregisterSensor();
				break;
			case STABILIZER:
				stabilizerImage.setVisibility(View.VISIBLE);
				registerSensor();
				break;

		}

	}

	public void setTakePhotoButtonListener(CameraStateListener listener) {
		this.listener = listener;

	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}

	private void registerSensor() {
		sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);

	}

	public void disableSensing() {
		unregisterSensor();
	}

	public void refreshState() {
		refreshImage();
	}

	public void stopSensing() {
		unregisterSensor();
	}

	private void unregisterSensor() {
		sensorManager.unregisterListener(this);

	}

	/**
	 * Reports not-stable and restarts the timer at level 0. It then shows the first icon with its
	 * sound, and only after that enables checkStability.
	 */
	final void startStabilizing() {
		if (listener != null)
			listener.onNotStable();
		lastChangeTime = System.currentTimeMillis();
		stabilizeLevel = 0;
		updateStabilizerImage();
		stabilizing = true;
	}

	float gravityX, gravityY, gravityZ;
	TextView textTemp;

	@Override
	public void onSensorChanged(SensorEvent event) {
		// low-pass filter isolates gravity; the remainder is the linear acceleration

		gravityX = lowPassAlpha * event.values[0] + (1 - lowPassAlpha) * gravityX;
		gravityY = lowPassAlpha * event.values[1] + (1 - lowPassAlpha) * gravityY;
		gravityZ = lowPassAlpha * event.values[2] + (1 - lowPassAlpha) * gravityZ;

		float accelX = event.values[0] - gravityX;
		float accelY = event.values[1] - gravityY;
		float accelZ = event.values[2] - gravityZ;

		// Magnitude of the linear part; for example, remainders of 3, 4 and 0 give 5.
		float acceleration = (float) Math.sqrt(accelX * accelX + accelY * accelY + accelZ * accelZ);

		// Gravity keeps updating even with no session running, so the estimate is already settled
		// when a session starts.
		if (stabilizing) {

			checkStability(acceleration);

		}
	}

	/**
	 * Each sample can lower the level by one when the smoothed value is at or above the current
	 * threshold. It can raise the level by one once 300 ms have passed since lastChangeTime, and
	 * both can happen in the same call. For example, at level 1 (threshold 0.5), with smoothed 0.3
	 * and 320 ms elapsed, the level rises to 2 and the timer restarts.
	 */
	private void checkStability(float acceleration) {
		long time = System.currentTimeMillis() - lastChangeTime;
		boolean good = true;

		int oldStabilizeLevel = stabilizeLevel;

		// Exponential moving average with factor 0.2; for example, a previous value of 1.0 and a
		// new sample of 0.5 give 0.9.
		smoothedAcceleration = smoothingFactor * acceleration + (1 - smoothingFactor) * smoothedAcceleration;
		if (smoothedAcceleration < stabilizeThresholds[stabilizeLevel]) {
			textTemp.setTextColor(Color.RED);
			// good or bad scan conditions
			good = false;

		} else {
			good = true;
			textTemp.setTextColor(Color.GREEN);
		}

		if (good) {
			lastChangeTime = System.currentTimeMillis();
			stabilizeLevel--;
		}
		if (time >= stabilizeDelayMs) {
			lastChangeTime = System.currentTimeMillis();
			stabilizeLevel++;
		}

		// Reaching 4 ends the session while the level stays at 4, so the update below shows the
		// last icon and plays the finish sound.
		if (stabilizeLevel >= stabilizeThresholds.length) {
			stopStabilizing();
		}

		// The clamp comes after the stop check, so a decrement at level 0 never indexes -1.
		if (stabilizeLevel < 0) {
			stabilizeLevel = 0;
		}

		if (stabilizeLevel != oldStabilizeLevel) {
			updateStabilizerImage();
		}

	}

	private void updateStabilizerImage() {
		photoButton.setImageResource(photoIcons[stabilizeLevel]);
		playBeep();
	}

	/**
	 * The previous player is released before a new one is created, so at most one player is held;
	 * a sound plays only while the scan option is on.
	 */
	private void playBeep() {
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		if (ScanSettings.isOptionOn(getContext())) {
			mediaPlayer = MediaPlayer.create(getContext(), stabilizeSounds[stabilizeLevel]);
			mediaPlayer.start();

		}

	}

	/**
	 * Ends any session, reports onStable, and lets refreshImage reset the icon and bring the
	 * sensor back in line with the mode.
	 */
	final void stopStabilizing() {
		lastChangeTime = System.currentTimeMillis();
		stabilizing = false;
		if (listener != null)
			listener.onStable();
		refreshImage();
	}

}
