package app.auth;

import androidx.annotation.NonNull;
import androidx.biometric.BiometricPrompt;

/**
 * Base of the fingerprint-unlock callback (RegenerateTokenHandler, handed to BiometricPrompt by
 * MultiCallback for EnterPIN): a recognised fingerprint calls onSuccess(); an error that ends the
 * prompt (cancel, lockout, no hardware …) calls onError(). A single unrecognised touch only lets
 * the prompt ask again, so it calls neither.
 */
public abstract class PidConfig extends BiometricPrompt.AuthenticationCallback {

    public abstract void onSuccess();

    public abstract void onError();

    @Override
    public void onAuthenticationSucceeded(@NonNull BiometricPrompt.AuthenticationResult result) {
        super.onAuthenticationSucceeded(result);
        onSuccess();
    }

    @Override
    public void onAuthenticationError(int errorCode, @NonNull CharSequence errString) {
        super.onAuthenticationError(errorCode, errString);
        onError();
    }
}
