/*
 * The user's consent to ads. UNKNOW is the starting value, and the tests refuse it only inside a
 * GDPR region.
 */
package com.sigmob.windad;

public enum WindConsentStatus {
    UNKNOW,
    ACCEPT,
    DENIED
}
