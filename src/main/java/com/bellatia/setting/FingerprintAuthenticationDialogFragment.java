/*
 * Fingerprint lock dialog that starts sensor authentication in onResume and cancels it in onPause,
 * so the sensor is listened to only while the dialog is in front. Callers set the stage, crypto
 * object and FingerPrintLockUtil before showing it. The stage chooses both the prompt text and
 * whether the crypto object goes to the sensor. On success the dialog closes itself, then hands
 * the outcome and the crypto object to the util.
 */
package com.bellatia.setting;

import android.app.DialogFragment;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bellatia.util.FingerPrintLockUtil;

/**
 * The fingerprint lock dialog. It listens to the sensor while it is in front, closes once a
 * fingerprint is recognised and reports that to the FingerPrintLockUtil that showed it.
 */
public class FingerprintAuthenticationDialogFragment extends DialogFragment {

    /**
     * FINGERPRINT authenticates with the crypto object; NEW_FINGERPRINT_ENROLLED means its key was
     * invalidated by a newly added fingerprint, so the fingerprint is checked without it.
     */
    public enum Stage {
        FINGERPRINT,
        NEW_FINGERPRINT_ENROLLED
    }

    /**
     * Defaults to FINGERPRINT, so a dialog shown without setStage passes the crypto object to the
     * sensor.
     */
    private Stage stage = Stage.FINGERPRINT;
    private FingerprintManager.CryptoObject cryptoObject;
    private FingerPrintLockUtil fingerPrintLockUtil;
    /**
     * Non-null only while an authentication is running; stopListening checks for it before
     * cancelling.
     */
    private CancellationSignal cancellationSignal;
    private TextView statusTextView;

    public static FingerprintAuthenticationDialogFragment newInstance() {
        return new FingerprintAuthenticationDialogFragment();
    }

    /**
     * The setters store plain fields, not fragment arguments, so they must be called before the
     * dialog is shown. A dialog the system recreates starts over with stage FINGERPRINT, no crypto
     * object and no util.
     */
    public void setStage(Stage stage) {
        this.stage = stage;
    }

    public void setCryptoObject(FingerprintManager.CryptoObject cryptoObject) {
        this.cryptoObject = cryptoObject;
    }

    public void setFingerPrintLockUtil(FingerPrintLockUtil fingerPrintLockUtil) {
        this.fingerPrintLockUtil = fingerPrintLockUtil;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The app theme's dialogs have no title bar; this one shows "Unlock"
        setStyle(STYLE_NORMAL, android.R.style.Theme_Material_Light_Dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getDialog() != null) {
            getDialog().setTitle("Unlock");
        }
        statusTextView = new TextView(getActivity());
        // Converts 24dp to pixels: at density 2.0 the padding is 48 px on every side.
        int padding = (int) (24 * getResources().getDisplayMetrics().density);
        statusTextView.setPadding(padding, padding, padding, padding);
        statusTextView.setGravity(Gravity.CENTER);
        // Needs statusTextView to exist, which is why it runs only after the view is built.
        showPrompt();
        return statusTextView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPause, so each return to the dialog starts a fresh authentication.
        startListening();
    }

    @Override
    public void onPause() {
        super.onPause();
        stopListening();
    }

    private void showPrompt() {
        if (stage == Stage.NEW_FINGERPRINT_ENROLLED) {
            statusTextView.setText("A new fingerprint was added to this device. Touch the fingerprint sensor to continue.");
        } else {
            statusTextView.setText("Touch the fingerprint sensor to continue.");
        }
    }

    private void startListening() {
        FingerprintManager fingerprintManager = getActivity().getSystemService(FingerprintManager.class);
        if (fingerprintManager == null) {
            return;
        }
        // Cancels any earlier request first, so at most one authenticate call is active for this
        // dialog.
        stopListening();
        cancellationSignal = new CancellationSignal();
        // The invalidated key cannot be used, so that stage checks the fingerprint alone
        FingerprintManager.CryptoObject crypto = stage == Stage.FINGERPRINT ? cryptoObject : null;
        try {
            // With flags 0 and a null handler, callbacks arrive on the main looper, where
            // statusTextView may be updated.
            fingerprintManager.authenticate(crypto, cancellationSignal, 0, new FingerprintManager.AuthenticationCallback() {
                @Override
                public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                    // Cleared before dismissing, so the onPause that the dismissal brings does not
                    // cancel an authentication that has already finished.
                    cancellationSignal = null;
                    dismissAllowingStateLoss();
                    if (fingerPrintLockUtil != null) {
                        // Passes true only in the FINGERPRINT stage. In NEW_FINGERPRINT_ENROLLED
                        // the util gets false, together with the stored crypto object that the
                        // sensor did not use.
                        fingerPrintLockUtil.onFingerPrintResultAction(stage == Stage.FINGERPRINT, cryptoObject);
                    }
                }

                @Override
                public void onAuthenticationFailed() {
                    statusTextView.setText("Fingerprint not recognized. Try again.");
                }

                @Override
                public void onAuthenticationHelp(int helpCode, CharSequence helpString) {
                    statusTextView.setText(helpString);
                }

                @Override
                public void onAuthenticationError(int errorCode, CharSequence errString) {
                    // Listening has stopped; it starts again when the dialog next comes to front
                    if (errorCode != FingerprintManager.FINGERPRINT_ERROR_CANCELED) {
                        statusTextView.setText(errString);
                    }
                }
            }, null);
        } catch (SecurityException e) {
            // Thrown when the fingerprint permission is missing; the dialog then stays on its
            // prompt with nothing listening.
            e.printStackTrace();
        }
    }

    private void stopListening() {
        // Does nothing when no request is running, so repeated calls from startListening or
        // onPause are harmless.
        if (cancellationSignal != null) {
            cancellationSignal.cancel();
            cancellationSignal = null;
        }
    }
}
