/*
 * Drives CameraV2Activity under Robolectric with the shadowed Camera and TextureView from
 * CameraStandIn. Each test builds the activity through open, acts on its views, runs the main
 * looper so posted work such as preview frames, autofocus and sensor handling happens, then reads
 * the activity that was started or the result that was set. device runs before every test: it
 * grants the camera permission, adds an accelerometer and gives every media source a default
 * MediaInfo, so the stabilizer gets readings and sounds can be prepared. The tests cover the page
 * loop through the cropper, the flash, focus and edge toggles, cancel, the stabilizer and
 * single-photo mode.
 */
package si.evlarix.myscans.camera;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.time.Duration;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowToast;

import si.evlarix.myscans.ScanPictures;
import si.evlarix.myscans.cropper.CropperActivity;
import si.evlarix.myscans.imaging.ScanSettings;
import si.evlarix.res.StringResources;
import si.evlarix.res.ViewIds;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraV2ActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    Context app = RuntimeEnvironment.getApplication();
    /**
     * Kept so a test can push accelerometer events to whatever listeners the activity has
     * registered.
     */
    ShadowSensorManager sensors;

    @Before
    public void device() {
        ScanPictures.page(folder.getRoot());
        // Granted before any activity is built, since every test opens the camera at setup.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // The phone's accelerometer, and sounds that play.
        sensors = shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE));
        sensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
    }

    /**
     * Set by open so a test can drive the lifecycle (pause, stop, restart, resume) once the
     * activity is up.
     */
    ActivityController<CameraV2Activity> controller;

    /**
     * setup runs create, start and resume. The one second of looper time then runs the delayed
     * work posted at start; with a frame posted every 100 ms, that is about ten preview frames.
     */
    CameraV2Activity open(Intent intent) {
        controller = Robolectric.buildActivity(CameraV2Activity.class, intent).setup();
        CameraV2Activity camera = controller.get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return camera;
    }

    /**
     * Clicks the shutter and drains the main looper. Returns the next activity the camera started,
     * or null if the click started none, as when the stabilizer holds the shot back.
     */
    Intent shoot(CameraV2Activity camera) {
        camera.findViewById(si.evlarix.R.id.imageViewTakePhoto).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(camera).getNextStartedActivity();
    }

    /**
     * Two photos go through the cropper. The first comes back with addAnotherPage, which keeps the
     * camera open; the second comes back without it, which finishes the camera with both paths in
     * the order they returned.
     */
    @Test
    public void eachPhotoGoesThroughTheCropperAndAllComeBackInOrder() throws InterruptedException {
        CameraV2Activity camera = open(new Intent());
        // The live edges come from the preview frames' own thread, which a busy machine slows.
        ScanPictures.waitFor(() -> camera.edgeDetectionLayer.getCopyOfEdges() != null);
        Intent crop = shoot(camera);
        assertEquals(CropperActivity.class.getName(), crop.getComponent().getClassName());
        // The shadow camera reports a sensor orientation of 90, and that value reaches the cropper
        // as imgeRotation.
        assertEquals(90, crop.getIntExtra("imgeRotation", 0));
        // The JPEG handed to takePicture has zero bytes when no picture is named, so a non-empty
        // file shows the configured picture was saved.
        assertTrue(new File(crop.getStringExtra("imgePath")).length() > 0);
        // The live edges, seen in the preview turned 90 degrees, go with the photo.
        assertFalse(crop.getBooleanExtra("imgeProcessEdges", true));
        float[] points = crop.getFloatArrayExtra("imgePoints");
        // Eight values, four x,y corner pairs, each within 0.03 of the expected corners of the
        // turned page.
        for (int i = 0; i < 8; i++) assertEquals(ScanPictures.turnedPage()[i], points[i], 0.03);

        // The cropper covers the camera, which lets the device go and takes it again after.
        controller.pause().stop();
        // The result arrives while the camera is stopped, and restart and resume follow. That is
        // the order in which Android returns to an activity that started another for a result.
        shadowOf(camera).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("imgePath", "first").putExtra("addAnotherPage", true));
        controller.restart().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(camera.isFinishing());
        crop = shoot(camera);
        // This result has no addAnotherPage, so the camera finishes here.
        shadowOf(camera).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("imgePath", "second"));
        assertTrue(camera.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
        assertArrayEquals(new String[]{"first", "second"}, shadowOf(camera).getResultIntent().getStringArrayExtra("takenPhotos"));
    }

    /**
     * Flash clicks cycle auto, on, off and back to auto, and the off choice is kept in
     * ScanSettings as the preferred mode.
     */
    @Test
    public void flashAutofocusAndEdgeDetectionToggle() {
        CameraV2Activity camera = open(new Intent());
        View flash = camera.findViewById(ViewIds.imageViewFlash);
        assertEquals("auto", camera.cameraPreview.getFlashMode());
        flash.performClick();
        assertEquals("on", camera.cameraPreview.getFlashMode());
        flash.performClick();
        assertEquals("off", camera.cameraPreview.getFlashMode());
        assertEquals("off", ScanSettings.getPreferredMode(camera));
        flash.performClick();
        assertEquals("auto", camera.cameraPreview.getFlashMode());

        // A tap focuses there and holds that focus; the button gives autofocus back, then off.
        camera.cameraPreview.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 100, 100, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(camera.focusLocked);
        camera.findViewById(ViewIds.imageViewAutofocus).performClick();
        assertTrue(camera.autoFocusEnabled && !camera.focusLocked);
        camera.findViewById(ViewIds.imageViewAutofocus).performClick();
        assertFalse(camera.autoFocusEnabled);

        // Without live edges the cropper finds them.
        camera.findViewById(ViewIds.imageViewEdgeDetection).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(camera.cameraPreview.isLiveEdgeDetection());
        Intent crop = shoot(camera);
        // With live edges off, the intent asks the cropper to find the edges itself and carries no
        // points.
        assertTrue(crop.getBooleanExtra("imgeProcessEdges", false));
        assertNull(crop.getFloatArrayExtra("imgePoints"));
    }

    @Test
    public void cancelReturnsNoPhotos() {
        CameraV2Activity camera = open(new Intent());
        camera.findViewById(ViewIds.imageViewCancelCamera).performClick();
        assertTrue(camera.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(camera).getResultCode());
    }

    /**
     * The stabilizer is chosen from the take-photo-type popup. The first shot then starts nothing
     * and only toasts. Still readings, with gravity along y, are sent every 20 ms, up to 200
     * times, until the cropper starts.
     */
    @Test
    public void stabilizerTakesThePictureOnceTheCameraHoldsStill() throws Exception {
        CameraV2Activity camera = open(new Intent());
        camera.findViewById(si.evlarix.R.id.imageViewTakePhotoType).performClick();
        android.widget.PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(ViewIds.imageViewCameraStabilizer).performClick();
        assertEquals(StabilizerMode.STABILIZER, camera.takePhotoButton.mode);

        assertNull(shoot(camera));
        assertEquals(app.getString(StringResources.HoldStillToTakePicture), ShadowToast.getTextOfLatestToast());
        Intent crop = null;
        for (int i = 0; i < 200 && crop == null; i++) {
            sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setValues(new float[]{0, 9.81f, 0}).setSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER)).build());
            // Real sleep, not looper time: as TakePhotoButtonTest shows, each stabilizer level
            // needs 300 ms of stillness.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            crop = shadowOf(camera).getNextStartedActivity();
        }
        assertEquals(CropperActivity.class.getName(), crop.getComponent().getClassName());
    }

    @Test
    public void aSinglePhotoIsShownAndReturnedUpright() throws Exception {
        // takeSinglePhoto shows the shot in the activity instead of starting the cropper, and
        // edgeDetection false hides that toggle.
        CameraV2Activity camera = open(new Intent().putExtra("takeSinglePhoto", true).putExtra("edgeDetection", false));
        assertEquals(View.GONE, camera.findViewById(ViewIds.imageViewEdgeDetection).getVisibility());
        camera.findViewById(si.evlarix.R.id.imageViewTakePhoto).performClick();
        // Polls until the activity has recorded the saved photo's path.
        ScanPictures.waitFor(() -> camera.currentPhotoPath != null);
        assertEquals(View.VISIBLE, camera.findViewById(ViewIds.photoPreviewLayout).getVisibility());

        camera.finishAndReturnPhotos(null);
        String[] photos = shadowOf(camera).getResultIntent().getStringArrayExtra("takenPhotos");
        BitmapFactory.Options size = new BitmapFactory.Options();
        // Only the size is decoded, not the pixels. A width of 900 and a height of 1200 is the
        // upright page this test expects.
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(photos[0], size);
        assertEquals(900, size.outWidth);
        assertEquals(1200, size.outHeight);
    }
}
