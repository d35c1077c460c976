// Stand-in for Firebase Remote Config (not served): a fetch failure on the client side.
package com.google.firebase.remoteconfig;

import com.google.firebase.FirebaseException;

public class FirebaseRemoteConfigClientException extends FirebaseException {
}
