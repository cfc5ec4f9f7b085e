/*
 * Gates an activity behind a fingerprint dialog backed by an Android Keystore AES key that needs
 * user authentication for each use. The constructor loads the key store and generates the key
 * under DEFAULT_KEY_NAME. launchFingerPrintLock builds an AES/CBC/PKCS7 cipher, initialises it
 * with that key and hands it to the dialog as a CryptoObject. When the key has been invalidated,
 * the dialog opens in its new-enrolment stage instead. After recognition, the dialog calls
 * onFingerPrintResultAction, which runs the unlocked cipher once over a fixed message.
 */
package com.bellatia.util;

import android.app.Activity;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyPermanentlyInvalidatedException;
import android.security.keystore.KeyProperties;
import android.util.Base64;
import android.widget.Toast;

import com.bellatia.setting.FingerprintAuthenticationDialogFragment;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;

public class FingerPrintLockUtil {
    public static final String DEFAULT_KEY_NAME = "default_key";
    /**
     * Tag under which the dialog is added to the activity's fragment manager.
     */
    static final String DIALOG_FRAGMENT_TAG = "myFragment";
    private static final String SECRET_MESSAGE = "Very secret message";
    /**
     * Both stay null when fingerprint is unsupported, because the constructor returns before
     * creating them.
     */
    private KeyStore mKeyStore;
    private KeyGenerator mKeyGenerator;
    /**
     * Keeps the last shown dialog so that a new launch can dismiss it first.
     */
    private FingerprintAuthenticationDialogFragment fingerprintAuthenticationDialogFragment;
    private Activity activity;

    public FingerPrintLockUtil(Activity activity) {
        this.activity = activity;
        // Returns early on devices without fingerprint support, so this instance then has no key
        // store, no generator and no key.
        if (!Utility.isFingerPrintSupported()) {
            return;
        }
        try {
            mKeyStore = KeyStore.getInstance("AndroidKeyStore");
        } catch (KeyStoreException e) {
            throw new RuntimeException("Failed to get an instance of KeyStore", e);
        }
        try {
            mKeyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES,
                    "AndroidKeyStore");
        } catch (NoSuchAlgorithmException | NoSuchProviderException e) {
            throw new RuntimeException("Failed to get an instance of KeyGenerator", e);
        }
        // Passing true asks, on API 24 and above, that the key become unusable once a new
        // fingerprint is enrolled; initCipher then reports false.
        createKey(DEFAULT_KEY_NAME, true);
    }

    public void launchFingerPrintLock() {
        // Proceeds only when the stored screen-security setting for this activity is on; otherwise
        // nothing is shown.
        if (DataBaseUtil.Companion.getScreenSecurityState(activity)) {
            Cipher defaultCipher;
            try {
                // The transformation has to match the CBC block mode and PKCS7 padding the key was
                // generated with, because the key permits only those.
                defaultCipher = Cipher.getInstance(KeyProperties.KEY_ALGORITHM_AES + "/"
                        + KeyProperties.BLOCK_MODE_CBC + "/"
                        + KeyProperties.ENCRYPTION_PADDING_PKCS7);
            } catch (NoSuchAlgorithmException | NoSuchPaddingException e) {
                throw new RuntimeException("Failed to get an instance of Cipher", e);
            }
            launchFingerPrintLock(activity, defaultCipher, DEFAULT_KEY_NAME);
        }
    }

    public void launchFingerPrintLock(Activity activity, Cipher cipher, String key) {
        // Dismisses any dialog from an earlier launch so that only one lock dialog is on screen.
        if (null != fingerprintAuthenticationDialogFragment) {
            MyLog.e("fingerprintAuthenticationDialogFragment", "fingerprintAuthenticationDialogFragment");
            fingerprintAuthenticationDialogFragment.dismiss();
        }
        fingerprintAuthenticationDialogFragment = FingerprintAuthenticationDialogFragment.newInstance();
        fingerprintAuthenticationDialogFragment.setFingerPrintLockUtil(this);
        // False means the key was permanently invalidated, which with invalidation on enrolment
        // requested follows a newly enrolled fingerprint, so the dialog gets the
        // NEW_FINGERPRINT_ENROLLED stage.
        if (initCipher(cipher, key)) {
            // The FINGERPRINT stage is set only when this preference is true, with true passed as
            // the default; otherwise this method sets no stage.
            if (Utility.getBooleanPreference("use_fingerprint_to_authenticate_key" ,true)) {
                fingerprintAuthenticationDialogFragment.setStage(FingerprintAuthenticationDialogFragment.Stage.FINGERPRINT);
            }
        } else {
            fingerprintAuthenticationDialogFragment.setStage(FingerprintAuthenticationDialogFragment.Stage.NEW_FINGERPRINT_ENROLLED);
        }
        // The cipher is wrapped even when its initialisation failed, so the dialog always receives
        // a crypto object.
        fingerprintAuthenticationDialogFragment.setCryptoObject(new FingerprintManager.CryptoObject(cipher));
        // Non-cancellable, so back presses and outside taps do not dismiss the lock.
        fingerprintAuthenticationDialogFragment.setCancelable(false);
        // Any exception from show is printed and swallowed, so a failed show does not propagate to
        // the caller.
        try {
            fingerprintAuthenticationDialogFragment.show(activity.getFragmentManager(), DIALOG_FRAGMENT_TAG);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates a symmetric key in the Android Key Store which can only be used after the user has
     * authenticated with fingerprint.
     *
     * @param keyName                          the name of the key to be created
     * @param invalidatedByBiometricEnrollment if {@code false} is passed, the created key will not
     *                                         be invalidated even if a new fingerprint is enrolled.
     *                                         Only applied on API level 24 and above.
     */
    private void createKey(String keyName, boolean invalidatedByBiometricEnrollment) {
        try {
            // A KeyStore must be loaded before use; the Android Keystore is loaded with null
            // because it has no stream or password.
            mKeyStore.load(null);
            // Set the alias of the entry in Android KeyStore where the key will appear
            // and the constrains (purposes) in the constructor of the Builder
            KeyGenParameterSpec.Builder builder = new KeyGenParameterSpec.Builder(keyName,
                    KeyProperties.PURPOSE_ENCRYPT |
                            KeyProperties.PURPOSE_DECRYPT)
                    .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                    // Require the user to authenticate with a fingerprint to authorize every use
                    // of the key
                    .setUserAuthenticationRequired(true)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7);

            // KeyGenParameterSpec.Builder#setInvalidatedByBiometricEnrollment is only
            // available on API level 24 and above.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // Guarded because this builder method exists only from API 24; older devices keep
                // the platform behaviour.
                builder.setInvalidatedByBiometricEnrollment(invalidatedByBiometricEnrollment);
            }
            // The spec carries the alias, so generateKey places the key in the Android Keystore
            // loaded above under keyName.
            mKeyGenerator.init(builder.build());
            mKeyGenerator.generateKey();
        } catch (NoSuchAlgorithmException | InvalidAlgorithmParameterException
                | CertificateException | IOException exc) {
            // Checked failures become unchecked, so construction fails instead of continuing
            // without a key.
            throw new RuntimeException(exc);
        }
    }

    /**
     * Receives the dialog result once a fingerprint was recognised. With a fingerprint, the unlocked cipher is exercised by
     * encrypting a fixed message.
     */
    public void onFingerPrintResultAction(boolean withFingerprint, FingerprintManager.CryptoObject cryptoObject) {
        if (withFingerprint) {
            // Verify the fingerprint authentication by using the unlocked cipher.
            tryEncrypt(cryptoObject.getCipher());
        } else {
            // Without a fingerprint, showConfirmation receives null and therefore shows nothing.
            showConfirmation(null);
        }
    }

    private void showConfirmation(byte[] encrypted) {
        // Only non-null bytes are shown, as Base64 text in a short toast.
        if (null != encrypted) {
            Toast.makeText(activity, Base64.encodeToString(encrypted, Base64.DEFAULT), Toast.LENGTH_SHORT).show();
        }
    }

    private boolean initCipher(Cipher cipher, String keyName) {
        try {
            mKeyStore.load(null);
            // Looks the key up by alias with a null password, since Android Keystore entries have
            // none.
            SecretKey key = (SecretKey) mKeyStore.getKey(keyName, null);
            // Encrypt mode initialises without a fingerprint; the per-use authentication
            // requirement applies when the cipher is used, which is why it goes through the
            // dialog.
            cipher.init(Cipher.ENCRYPT_MODE, key);
            return true;
        } catch (KeyPermanentlyInvalidatedException e) {
            return false;
        } catch (KeyStoreException | CertificateException | UnrecoverableKeyException | IOException
                | NoSuchAlgorithmException | InvalidKeyException e) {
            // Any other keystore or key failure becomes unchecked and stops the launch.
            throw new RuntimeException("Failed to init Cipher", e);
        }
    }

    private void tryEncrypt(Cipher cipher) {
        try {
            // Uses the platform default charset; the ciphertext is discarded, and only success or
            // failure matters.
            cipher.doFinal(SECRET_MESSAGE.getBytes());
            // Success passes null, so no toast appears.
            showConfirmation(null);
        } catch (BadPaddingException | IllegalBlockSizeException e) {
            // On a padding or block-size failure, a long toast is shown and the message is logged;
            // no exception escapes.
            Toast.makeText(activity, "Failed to encrypt the data with the generated key. "
                    + "Retry the purchase", Toast.LENGTH_LONG).show();
            MyLog.e("Failed to encrypt the data with the generated key." + e.getMessage());
        }
    }
}
