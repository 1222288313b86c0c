/*
 * Runs InformationFragment.sendSms only once SEND_SMS is granted. If the permission is already
 * held, it sends at once; otherwise it stores the call as a pending request and either shows the
 * rationale or asks the system. onRequestPermissionsResult then runs the pending call on grant or
 * shows one of two denial messages, and clears the pending request. The pending request holds the
 * fragment weakly, so its callbacks do nothing once the fragment has been collected.
 */
package hu.gallerix.okoslotto.fragments;

import android.Manifest;
import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import java.lang.ref.WeakReference;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionUtils;

final class InformationFragmentPermissionsDispatcher {
  /**
   * Request code that onRequestPermissionsResult matches; other codes are ignored.
   */
  private static final int REQUEST_SENDSMS = 1;

  private static final String[] PERMISSION_SENDSMS = new String[] {Manifest.permission.SEND_SMS};

  /**
   * A single static slot; a new request replaces any earlier one still waiting.
   */
  private static GrantableRequest PENDING_SENDSMS;

  private InformationFragmentPermissionsDispatcher() {
  }

  static void sendSmsWithPermissionCheck(InformationFragment target,
      Activity activity, String tel, String message) {
    FragmentActivity targetActivity = target.requireActivity();
    if (PermissionUtils.hasSelfPermissions(targetActivity, PERMISSION_SENDSMS)) {
      target.sendSms(activity, tel, message);
    } else {
      PENDING_SENDSMS = new InformationFragmentSendSmsPermissionRequest(target, activity, tel, message);
      // When a rationale is due, the dialog decides whether to proceed to the system request or
      // cancel.
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_SENDSMS)) {
        target.showRationaleForSendSms(PENDING_SENDSMS);
      } else {
        target.requestPermissions(PERMISSION_SENDSMS, REQUEST_SENDSMS);
      }
    }
  }

  static void onRequestPermissionsResult(InformationFragment target, int requestCode,
      int[] grantResults) {
    switch (requestCode) {
      case REQUEST_SENDSMS:
      // A grant runs the stored sendSms call with the arguments captured in the request.
      if (PermissionUtils.verifyPermissions(grantResults)) {
        if (PENDING_SENDSMS != null) {
          PENDING_SENDSMS.grant();
        }
      } else {
        // A denial with no rationale due means the user chose never to be asked again.
        if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_SENDSMS)) {
          target.showNeverAskForSendSms();
        } else {
          target.showDeniedForSendSms();
        }
      }
      // Cleared after every result for this code, whether granted or denied.
      PENDING_SENDSMS = null;
      break;
      default:
      break;
    }
  }

  private static final class InformationFragmentSendSmsPermissionRequest implements GrantableRequest {
    /**
     * The fragment is held weakly so a pending request doesn't keep it alive.
     */
    private final WeakReference<InformationFragment> weakTarget;

    private final Activity activity;

    private final String tel;

    private final String body;

    private InformationFragmentSendSmsPermissionRequest(InformationFragment target,
        Activity activity, String tel, String body) {
      this.weakTarget = new WeakReference<>(target);

      this.activity = activity;

      this.tel = tel;

      this.body = body;
    }

    @Override
    public void proceed() {
      // Each callback first checks that the fragment still exists and returns silently if it has
      // been collected.
      InformationFragment target = weakTarget.get();
      if (target == null) return;
      target.requestPermissions(PERMISSION_SENDSMS, REQUEST_SENDSMS);
    }

    @Override
    public void cancel() {
      InformationFragment target = weakTarget.get();
      if (target == null) return;
      target.showDeniedForSendSms();
    }

    @Override
    public void grant() {
      InformationFragment target = weakTarget.get();
      if (target == null) return;
      target.sendSms(activity, tel, body);
    }
  }
}
