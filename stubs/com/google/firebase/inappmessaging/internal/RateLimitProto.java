// Stand-in for Firebase In-App Messaging (com.google.firebase.inappmessaging, not served): the
// rate-limit protobuf messages. The tree names only the Counter type (app.rx.CallableObservable).
package com.google.firebase.inappmessaging.internal;

public final class RateLimitProto {

    private RateLimitProto() {
    }

    /** One rate limit's count of impressions. */
    public static final class Counter {
    }
}
