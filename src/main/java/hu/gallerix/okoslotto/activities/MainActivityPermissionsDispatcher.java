/*
 * Runs the runtime check for fine location before MainActivity.getConnection.
 * getConnectionWithPermissionCheck calls getConnection at once when the permission is held.
 * Otherwise it either shows the activity's rationale dialog with a pending request or asks the
 * system directly. onRequestPermissionsResult, forwarded from the activity, ends the flow by
 * calling getConnection or showing one of the two denial messages.
 */
package hu.gallerix.okoslotto.activities;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class MainActivityPermissionsDispatcher {
  private static final String[] PERMISSION_GETCONNECTION = new String[] {"android.permission.ACCESS_FINE_LOCATION"};

  /**
   * Matched in onRequestPermissionsResult; results with any other code are ignored.
   */
  private static final int REQUEST_GETCONNECTION = 2;

  private MainActivityPermissionsDispatcher() {
  }

  static void getConnectionWithPermissionCheck(@NonNull MainActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_GETCONNECTION)) {
      target.getConnection();
    } else {
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_GETCONNECTION)) {
        target.showRationaleForLocation(new MainActivityGetConnectionPermissionRequest(target));
      } else {
        ActivityCompat.requestPermissions(target, PERMISSION_GETCONNECTION, REQUEST_GETCONNECTION);
      }
    }
  }

  static void onRequestPermissionsResult(@NonNull MainActivity target, int requestCode,
      @NonNull int[] grantResults) {
    switch (requestCode) {
      case REQUEST_GETCONNECTION:
      if (PermissionUtils.verifyPermissions(grantResults)) {
        target.getConnection();
      } else {
        // After a denial, a false rationale flag means the user chose not to be asked again, so
        // the never-ask message is shown instead of the plain denial.
        if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_GETCONNECTION)) {
          target.showNeverAskForLocation();
        } else {
          target.showDeniedForLocation();
        }
      }
      break;
      default:
      break;
    }
  }

  /**
   * Handed to the rationale dialog: proceed issues the system request, and cancel shows the denial
   * message. The activity is held weakly, so if it has been collected, both calls do nothing.
   */
  private static final class MainActivityGetConnectionPermissionRequest implements PermissionRequest {
    private final WeakReference<MainActivity> weakTarget;

    private MainActivityGetConnectionPermissionRequest(MainActivity target) {
      this.weakTarget = new WeakReference<MainActivity>(target);
    }

    @Override
    public void proceed() {
      MainActivity target = weakTarget.get();
      if (target == null) return;
      ActivityCompat.requestPermissions(target, PERMISSION_GETCONNECTION, REQUEST_GETCONNECTION);
    }

    @Override
    public void cancel() {
      MainActivity target = weakTarget.get();
      if (target == null) return;
      target.showDeniedForLocation();
    }
  }
}
