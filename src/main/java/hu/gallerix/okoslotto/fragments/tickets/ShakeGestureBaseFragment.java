/*
 * Lets a fragment react to shaking the device. onAttach gets the vibrator and sensor manager and
 * creates the detector. Shakes are reported only between start and stop. Each one calls the
 * subclass's onShake, then vibrates for 100 ms.
 */
package hu.gallerix.okoslotto.fragments.tickets;

import android.app.Activity;
import android.content.Context;
import android.hardware.SensorManager;
import android.os.Vibrator;

import com.squareup.seismic.ShakeDetector;

import hu.gallerix.okoslotto.fragments.BaseFragment;

public abstract class ShakeGestureBaseFragment extends BaseFragment
    implements ShakeDetector.Listener {

  private ShakeDetector shakeDetector;
  private SensorManager sensorManager;

  private Vibrator vibrator;

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    this.vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
    sensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
    shakeDetector = new ShakeDetector(this);
  }

  public void start() {
    // Before onAttach there is no detector, so start and stop do nothing.
    if(shakeDetector == null) return;
    shakeDetector.start(sensorManager, SensorManager.SENSOR_DELAY_GAME);
  }

  public void stop() {
    if(shakeDetector == null) return;
    shakeDetector.stop();
  }

  @Override
  public void hearShake() {
    // A shake arriving after the fragment is detached is dropped, with no vibration.
    if(!isDetached()) {
      onShake();
      if (vibrator != null) {
        vibrator.vibrate(100);
      }
    }
  }

  public boolean isShakeDetectorNull() {
    return shakeDetector == null;
  }

  abstract protected void onShake();

}
