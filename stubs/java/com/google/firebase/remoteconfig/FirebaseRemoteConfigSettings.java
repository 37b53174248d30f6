// Stand-in for Firebase Remote Config's FirebaseRemoteConfigSettings, which no registry here serves.
package com.google.firebase.remoteconfig;

/**
 * Settings holder. The app builds it with no setters, so it carries nothing.
 */
public class FirebaseRemoteConfigSettings {

    private FirebaseRemoteConfigSettings() {
    }

    public static class Builder {
        public FirebaseRemoteConfigSettings build() {
            return new FirebaseRemoteConfigSettings();
        }
    }
}
