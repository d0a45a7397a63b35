/*
 * Turns accelerometer and magnetometer readings into a compass heading, shown by an SACompassView
 * and a degree-and-direction label under an adaptive banner ad. onCreate places the compass view
 * and label by scaling coordinates designed for a 640 px wide screen to the real width, then
 * fetches the sensor manager. Sensor listeners are attached in onStart and onResume and removed in
 * onPause, onStop and onDestroy; ads load on resume when consent allows. Each sensor event
 * recomputes the azimuth for the current display rotation, blends it into compassView.direction
 * with a low-pass filter and updates the label.
 */
package net.garvilia.app.secretagent;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.Surface;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AppCompatActivity;

import androidx.core.graphics.Insets;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;
import java.util.List;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import consent.ConsentChecker;

/**
 * This class is used to show the orientation as an image based compass
 */

public class SASImage extends AppCompatActivity implements SensorEventListener  {

  public SensorManager sensorManager = null;

  /**
   * Raw heading in radians from the latest usable event; the smoothed heading lives in
   * compassView.direction.
   */
  public float azimuth;

  /**
   * Latest reading of each sensor; both must be non-null before a heading is computed.
   */
  public float[] accelerometerValues, magnetometerValues;

  public TextView headingText = null;

  public SACompassView compassView = null;

  public AdView adView = null;
  public FrameLayout adContainer = null;

  private AdSize createAdSize(){
    Display display = getWindowManager().getDefaultDisplay();
    DisplayMetrics outMetrics = new DisplayMetrics();
    display.getMetrics(outMetrics);

    float widthPixels = outMetrics.widthPixels;
    float density = outMetrics.density;

    // Width in dp, as the adaptive banner expects.
    int adWidth = (int)(widthPixels / density);

    return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
  }

  public void loadAdIfAllowed(){
    ConsentChecker consentChecker = ConsentChecker.getInstance( this );
    if( consentChecker.canRequestAds() ){
      loadAd();
    }
  }

  public void loadAd(){

      List<String> testDevices = new ArrayList<>();
      testDevices.add("B3EEABB8EE11C2BE770B684D95219ECB");
      testDevices.add("364EB9C0B351F09D918191CB8FE6975F");
      testDevices.add("CB6B13B945E24D81BF4A84F09AE106C0");
      testDevices.add("364EB9C0B351F09D918191CB8FE6975F");
      testDevices.add("C3135B127FC0A1C961134118FBA288B1");
      testDevices.add("7A49AE12FA7DB59A756EB68108643DCD");
      testDevices.add("3CB3146874E40E60AE64EAC3C23E8891");
      testDevices.add("B76117E7F235EF38AD619519CCE1686F");

      MobileAds.setRequestConfiguration(MobileAds.getRequestConfiguration()
        .toBuilder().setTestDeviceIds(testDevices).build());

	  
      AdRequest adRequest = new AdRequest.Builder()
          .build();
					
      adView.loadAd(adRequest);
    
    }


  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    EdgeToEdge.enable(this);
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.sasimagelay);

    RelativeLayout imgageContainer = (RelativeLayout) findViewById( R.id.sasimage_container );
    // Pads the container by the system bar and cutout insets, because edge-to-edge drawing
    // otherwise puts content under them.
    ViewCompat.setOnApplyWindowInsetsListener( imgageContainer, (v, oldInsets) -> {
      Insets insets = oldInsets.getInsets(  WindowInsetsCompat.Type.systemBars() | WindowInsetsCompat.Type.displayCutout() );
      v.setPadding( insets.left, insets.top, insets.right, insets.bottom );
      return WindowInsetsCompat.CONSUMED;
    } );

    adContainer = (FrameLayout) findViewById(R.id.adViewContainer);
    adView = new AdView(this);
    AdSize adSize = createAdSize();
    adView.setAdSize(adSize);
    adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
    adContainer.addView(adView);    
    
    // Init compass view
    compassView = new SACompassView(this);

    Display display = getWindowManager().getDefaultDisplay();
    int screenWidth = display.getWidth();
    int screenHeight = display.getHeight();
    
    float def_screenWidth  = 640;

    // Layout is designed for a 640 px wide screen
    float screenScaleFactor = def_screenWidth / screenWidth;

    float def_imgWidth = 546;
    float def_imgHeight = 558;

    float ax = 47;
    float ay = 72;

    android.widget.RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams((int)(def_imgWidth/screenScaleFactor), (int)(def_imgHeight/screenScaleFactor));
    lp.leftMargin = (int) (ax/screenScaleFactor);
    lp.topMargin = (int) (ay/screenScaleFactor);
    
    RelativeLayout rl = (RelativeLayout) findViewById(R.id.myrellay);
    rl.addView(compassView, lp);

    SAActivity.loadFont(this);
    headingText = new TextView(this);
    headingText.setTypeface(SAActivity.fontTypeface);
    headingText.setTextColor(SASImage.this.getResources().getColor(R.color.sa_deftext_col));
    // Text size is scaled the same way: 80 design px becomes 135 px on a 1080 px screen.
    headingText.setTextSize(TypedValue.COMPLEX_UNIT_PX,(int)(80/screenScaleFactor));
    
    headingText.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);

    ax = 129;
    ay = 727;

    // The 395 x 90 label box at 129, 727 in design px becomes 666 x 151 at 217, 1226 on a 1080 px
    // screen.
    android.widget.RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams((int)(395/screenScaleFactor), (int)(90/screenScaleFactor));
    lp2.leftMargin = (int) (ax/screenScaleFactor);
    lp2.topMargin = (int) (ay/screenScaleFactor);
    
    rl.addView(headingText, lp2);

   // Sensors are only fetched here; listeners are attached in registerSensors, so callbacks start
   // with onStart and onResume.
   sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
}

  @Override
  public void onDestroy() {
    super.onDestroy();
    if (adView != null) {
      adView.destroy();
    }
    unregisterSensors();
  }

  @Override
  public void onPause() {
      super.onPause();
      if (adView != null) {
          adView.pause();
      }
      unregisterSensors();
  }

  @Override
  public void onResume() {
      super.onResume();
      if (adView != null) {
          adView.resume();
          loadAdIfAllowed();
      }
      // Registration also happens in onStart. Each lifecycle exit calls unregisterListener for
      // this listener, which removes all of its sensors at once.
      registerSensors();      
  }

  @Override
	public void onStart() {
		super.onStart();
    registerSensors();
  }

    @Override
    public void onStop() {
        super.onStop();
        unregisterSensors();
    }    

/**
 * Registers the accelerometer and the magneto sensor.
 */

  public final void registerSensors() {

      // Does nothing when no sensor manager is available.
      if (sensorManager == null) {
    return;
      }

    Sensor sensor;

      // A missing sensor is skipped; without both readings, onSensorChanged never computes a
      // heading.
      sensor = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
      if (sensor != null) {
    // Requests updates at the game rate, which is faster than the default UI rate.
    sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
      }

      sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
      if (sensor != null) {
          sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
      }
  }

/**
 * Unregister the sensors.
 */

  public final void unregisterSensors() {

      if (sensorManager == null) {
    return;
      }
      sensorManager.unregisterListener(this);
  }


  /**
 * Update the sensor data. If we the array for the magneto sensor and the
 * accelerometer sensor is available, then calculate the view from the
 * sensor.
 */

  @Override
  public void onSensorChanged(SensorEvent event) {
      float[] rotationMatrix, I, orientation;

      // Each event updates only its own sensor's values; the other sensor keeps its last reading.
      if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER)
    accelerometerValues = event.values;
      if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD)
    magnetometerValues = event.values;

      if (accelerometerValues != null && magnetometerValues != null) {
    rotationMatrix = new float[9]; I = new float[9]; orientation = new float[3];

    // getRotationMatrix returns false when the readings cannot yield a matrix, for example in free
    // fall, and then the event is dropped.
    if (SensorManager.getRotationMatrix(rotationMatrix, I, accelerometerValues, magnetometerValues)) {
          // get the current rotation of the display (needed for remapCoordinateSystem)
	      int rotation = getWindowManager().getDefaultDisplay().getRotation();

      // The device axes are remapped for the current screen rotation, so the heading refers to the
      // top of the screen rather than the top of the device.
      switch(rotation) {
          case Surface.ROTATION_0:
    SensorManager.remapCoordinateSystem(rotationMatrix, SensorManager.AXIS_X, SensorManager.AXIS_Z, I);
    
    SensorManager.getOrientation(rotationMatrix, orientation);
    azimuth = orientation[0];
    break;
          case Surface.ROTATION_180:
    SensorManager.remapCoordinateSystem(rotationMatrix, SensorManager.AXIS_X, SensorManager.AXIS_Z, I);
    
    SensorManager.getOrientation(rotationMatrix, orientation);
    // At 180 the top of the screen points half a turn away from the top of the device.
    azimuth = orientation[0] + (float) Math.PI;
    break;
          case Surface.ROTATION_90:
    SensorManager.remapCoordinateSystem(rotationMatrix, SensorManager.AXIS_Y, SensorManager.AXIS_MINUS_X, I);
    SensorManager.getOrientation(I, orientation);
    azimuth = orientation[0];
    break;
          case Surface.ROTATION_270: 
    SensorManager.remapCoordinateSystem(rotationMatrix, SensorManager.AXIS_MINUS_Y, SensorManager.AXIS_X, I);
    SensorManager.getOrientation(I, orientation);
    azimuth = orientation[0];
    break;
    }
    
    
          if (compassView != null) {
        final float alpha = 0.05f;

    // keep both angles in the same turn so the smoothing does not spin the wrong way
        if (azimuth < 0)
      azimuth += 6.28318f;
        // direction may exceed 2π after the adjustment below, so it is wrapped back at each event.
        compassView.direction %= 6.28318f;
        // Example: direction 6.2 (about 355°) and azimuth 0.1 differ by 6.1 > 3.14, so azimuth
        // becomes 6.383. The filter then gives 6.2*0.95 + 6.383*0.05 = 6.209, moving past 0° the
        // short way instead of turning back through 180°.
        if (Math.abs(Math.abs(azimuth) - Math.abs(compassView.direction)) > 3.14f)
      {
      if (azimuth < compassView.direction)
          azimuth += 6.28318f;
      else
        compassView.direction += 6.28318f;
      }

        // low-pass filter of the shown heading
        compassView.direction = compassView.direction * (1.f-alpha) + azimuth * alpha;

    // Converts radians to whole degrees; the modulo folds a direction just above 2π back, e.g.
    // 6.30 rad gives 360.96, which truncates to 360 and becomes 0.
    int deg = ((int) (compassView.direction*360.f/6.28318f)) % 360;

	// set the text for showing a label for the direction      
    String degs = Integer.toString(deg) + " " + ((char) 0x0b0) + " ";

	// Each name covers a 45° sector centred on its direction: 300 falls to NW (>292), 23 to NE,
	// and both 338 to 359 and 0 to 22 read North.
	if( deg > 337 ) {
        degs = degs + this.getString(R.string.comp_n); // North
    }
    else if( deg > 292 ) {
        degs = degs + this.getString( R.string.comp_nw ); // North West
    }
    else if ( deg > 247 ) {
        degs = degs + this.getString( R.string.comp_w ); // West
    }
    else if ( deg > 202 ) {
        degs = degs + this.getString( R.string.comp_sw ); // South West
    }
    else if ( deg > 157 ) {
        degs = degs + this.getString( R.string.comp_s ); // South
    }
    else if ( deg > 112 ) {
        degs = degs + this.getString( R.string.comp_se ); // South East
    }
    else if ( deg > 67 ) {
        degs = degs + this.getString( R.string.comp_e ); // East
    }
    else if ( deg > 22 ) {
        degs = degs + this.getString( R.string.comp_ne ); // North East
    }
    else {
        degs = degs + this.getString( R.string.comp_n ); // North
    }

    headingText.setText(degs);

    // postInvalidate asks the compass view to redraw with the new direction; unlike invalidate, it
    // may be called off the UI thread.
    compassView.postInvalidate();
          }
    }
      }
  }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
