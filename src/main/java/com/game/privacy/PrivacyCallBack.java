/*
 * Receives the user's answer from PrivacyManager's consent dialog: true on agree, false on exit.
 */
package com.game.privacy;

public interface PrivacyCallBack {
    void result(boolean agreed);
}
