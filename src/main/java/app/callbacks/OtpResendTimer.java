/*
 * Counts down the wait before an OTP can be resent on one of eight verification screens, writing
 * the seconds left into that screen's label once per second and swapping in the resend view when
 * time runs out. kind picks which activity type host is cast to, so the two must be passed as a
 * matching pair. The timer reads only views and timeout fields that the host exposes publicly.
 */
package app.callbacks;

import android.os.CountDownTimer;

import androidx.appcompat.app.AppCompatActivity;

import com.fennotro.CustomerVerifyEmailOTP;
import com.fennotro.CustomerVerifyMobileOTP;
import com.fennotro.UserRegVerifyOTP;
import com.fennotro.VerifyLoginEmailOTP;
import com.fennotro.VerifyLoginOTP;
import com.fennotro.VerifyOTP;
import com.fennotro.settings.VerifyEmailOTP;
import com.fennotro.settings.VerifyFirebaseMobileOTP;
import android.view.View;

public final class OtpResendTimer extends CountDownTimer {
	/**
	 * Selects the host screen: 0 CustomerVerifyEmailOTP, 1 CustomerVerifyMobileOTP, 2
	 * UserRegVerifyOTP, 3 VerifyLoginEmailOTP, 4 VerifyLoginOTP, 5 VerifyOTP, 6 VerifyEmailOTP,
	 * anything else VerifyFirebaseMobileOTP.
	 */
	public final int kind;
	public final AppCompatActivity host;

	public OtpResendTimer(AppCompatActivity host, long millis, int kind) {
		// millis is the total countdown and 1000L the tick interval, so onTick fires about once a
		// second until millis has elapsed.
		super(millis, 1000L);
		this.kind = kind;
		this.host = host;
	}

	@Override
	public final void onFinish() {
		// In each case the second setText replaces the first, so the label ends at "60" whatever
		// the timeout. The countdown hides and the resend view shows.
		switch (kind) {
			case 0: {
				CustomerVerifyEmailOTP customerVerifyEmailOTP = (CustomerVerifyEmailOTP) host;
				customerVerifyEmailOTP.timerText.setText(String.valueOf(customerVerifyEmailOTP.timeoutMillis / 1000));
				customerVerifyEmailOTP.timerText.setText("60");
				customerVerifyEmailOTP.timerLayout.setVisibility(View.GONE);
				customerVerifyEmailOTP.resendText.setVisibility(View.VISIBLE);
				return;
			}


			case 1: {
				CustomerVerifyMobileOTP customerVerifyMobileOTP = (CustomerVerifyMobileOTP) host;
				customerVerifyMobileOTP.timerText.setText(String.valueOf(customerVerifyMobileOTP.timeoutMillis / 1000));
				customerVerifyMobileOTP.timerText.setText("60");
				customerVerifyMobileOTP.timerLayout.setVisibility(View.GONE);
				customerVerifyMobileOTP.resendText.setVisibility(View.VISIBLE);
				return;
			}


			// Kinds 2, 3, 4 and 6 hide resendLayout rather than timerLayout when the wait ends.
			case 2: {
				UserRegVerifyOTP userRegVerifyOTP = (UserRegVerifyOTP) host;
				userRegVerifyOTP.timerText.setText(String.valueOf(userRegVerifyOTP.timeoutMillis / 1000));
				userRegVerifyOTP.timerText.setText("60");
				userRegVerifyOTP.resendLayout.setVisibility(View.GONE);
				userRegVerifyOTP.resendText.setVisibility(View.VISIBLE);
				return;
			}


			case 3: {
				VerifyLoginEmailOTP verifyLoginEmailOTP = (VerifyLoginEmailOTP) host;
				verifyLoginEmailOTP.timerText.setText(String.valueOf(verifyLoginEmailOTP.timeoutMillis / 1000));
				verifyLoginEmailOTP.timerText.setText("60");
				verifyLoginEmailOTP.resendLayout.setVisibility(View.GONE);
				verifyLoginEmailOTP.resendText.setVisibility(View.VISIBLE);
				return;
			}


			case 4: {
				VerifyLoginOTP verifyLoginOTP = (VerifyLoginOTP) host;
				verifyLoginOTP.timerText.setText(String.valueOf(verifyLoginOTP.timeoutMillis / 1000));
				verifyLoginOTP.timerText.setText("60");
				verifyLoginOTP.resendLayout.setVisibility(View.GONE);
				verifyLoginOTP.resendText.setVisibility(View.VISIBLE);
				return;
			}


			// Kind 5 and the default case use the fields the other way round: the countdown lives
			// in resendText, and finishing hides otpLayout or otpContainer and shows timerText.
			case 5: {
				VerifyOTP verifyOTP = (VerifyOTP) host;
				verifyOTP.resendText.setText(String.valueOf(verifyOTP.resendTimeoutMillis / 1000));
				verifyOTP.resendText.setText("60");
				verifyOTP.otpLayout.setVisibility(View.GONE);
				verifyOTP.timerText.setVisibility(View.VISIBLE);
				return;
			}


			case 6: {
				VerifyEmailOTP verifyEmailOTP = (VerifyEmailOTP) host;
				// Kind 6 reads its timeout from COUNTDOWN_MS instead of timeoutMillis.
				verifyEmailOTP.timerText.setText(String.valueOf(verifyEmailOTP.COUNTDOWN_MS / 1000));
				verifyEmailOTP.timerText.setText("60");
				verifyEmailOTP.resendLayout.setVisibility(View.GONE);
				verifyEmailOTP.resendText.setVisibility(View.VISIBLE);
				return;
			}


			// Any kind not matched above lands here, so a wrong kind with a different host fails
			// with ClassCastException rather than being ignored.
			default: {
				VerifyFirebaseMobileOTP verifyFirebaseMobileOTP = (VerifyFirebaseMobileOTP) host;
				verifyFirebaseMobileOTP.resendText.setText(String.valueOf(verifyFirebaseMobileOTP.resendTimeoutMillis / 1000));
				verifyFirebaseMobileOTP.resendText.setText("60");
				verifyFirebaseMobileOTP.otpContainer.setVisibility(View.GONE);
				verifyFirebaseMobileOTP.timerText.setVisibility(View.VISIBLE);
				return;
			}
		}
	}

	@Override
	public final void onTick(long l) {
		// Shows whole seconds left; integer division drops the remainder, so l = 42700 shows 42
		// and l = 999 shows 0.
		switch (kind) {
			case 0: {
				CustomerVerifyEmailOTP customerVerifyEmailOTP = (CustomerVerifyEmailOTP) host;
				customerVerifyEmailOTP.timerText.setText(String.valueOf(l / 1000));
				return;
			}


			case 1: {
				CustomerVerifyMobileOTP customerVerifyMobileOTP = (CustomerVerifyMobileOTP) host;
				customerVerifyMobileOTP.timerText.setText(String.valueOf(l / 1000));
				return;
			}


			case 2: {
				UserRegVerifyOTP userRegVerifyOTP = (UserRegVerifyOTP) host;
				userRegVerifyOTP.timerText.setText(String.valueOf(l / 1000));
				return;
			}


			case 3: {
				VerifyLoginEmailOTP verifyLoginEmailOTP = (VerifyLoginEmailOTP) host;
				verifyLoginEmailOTP.timerText.setText(String.valueOf(l / 1000));
				return;
			}


			case 4: {
				VerifyLoginOTP verifyLoginOTP = (VerifyLoginOTP) host;
				verifyLoginOTP.timerText.setText(String.valueOf(l / 1000));
				return;
			}


			// As in onFinish, kind 5 and the default case write the countdown to resendText, not
			// timerText.
			case 5: {
				VerifyOTP verifyOTP = (VerifyOTP) host;
				verifyOTP.resendText.setText(String.valueOf(l / 1000));
				return;
			}


			case 6: {
				VerifyEmailOTP verifyEmailOTP = (VerifyEmailOTP) host;
				verifyEmailOTP.timerText.setText(String.valueOf(l / 1000));
				return;
			}


			default: {
				VerifyFirebaseMobileOTP verifyFirebaseMobileOTP = (VerifyFirebaseMobileOTP) host;
				verifyFirebaseMobileOTP.resendText.setText(String.valueOf(l / 1000));
				return;
			}
		}
	}
}
