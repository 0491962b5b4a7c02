package app.auth;

import twitter4j.Twitter;

/**
 * Receives the signed-in Twitter client from TwitterSessionManager.
 */
public interface TwitterCallback {
    void onTwitterReady(Twitter twitter);
}
