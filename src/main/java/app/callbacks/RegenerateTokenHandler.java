/*
 * Responds to the result of a PidConfig step for the PIN screen: failure shows a toast, success
 * sends an encrypted regenerate_token request to the regenerate-token endpoint with EnterPIN as
 * context and listener.
 */
package app.callbacks;

import app.auth.PidConfig;
import app.common.ApiUrls;
import app.common.AppHelper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.ApiRequest;

import com.fennotro.EnterPIN;

import java.util.HashMap;
import com.fennotro.R;

public final class RegenerateTokenHandler extends PidConfig {

	public final EnterPIN pinActivity;

	public RegenerateTokenHandler(EnterPIN activity) {
		this.pinActivity = activity;
	}

	@Override
	public final void onError() {
		AppCompatActivity activity = pinActivity;
		AppHelper.showToast(activity, activity.getResources().getString(R.string.token_regenerate_failed));
	}

	@Override
	public final void onSuccess() {
		EnterPIN activity = pinActivity;
		// requestType is switched before sending, so it is already set when the response reaches
		// the activity.
		activity.requestType = activity.verifyTokenType;
		HashMap hashMap = new HashMap();
		hashMap.put("regenerate_token", AppHelper.encryptAes("1"));
		EnterPIN requester = this.pinActivity;
		new ApiRequest(requester, requester, ApiUrls.REGENERATE_TOKEN_URL, hashMap, requester, true).send();
	}
}
