// Stand-in for Firebase Cloud Messaging, a push service that can't be had here: subscribing only
// checks the topic name as the service does, and the returned task succeeds or fails by it.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseMessaging {

    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    /**
     * Needs no initialized FirebaseApp here, unlike the real one, which throws.
     */
    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public Task<Void> subscribeToTopic(String topic) {
        if (topic != null && topic.matches("[a-zA-Z0-9_.~%-]{1,900}")) {
            return Tasks.forResult(null);
        }
        return Tasks.forException(new IllegalArgumentException("Invalid topic name: " + topic));
    }
}
