package com.evtetec.offer.app.constant;

/**
 * Notification ids that must stay fixed.
 */
public final class NotificationIds {
    /**
     * The one id of the legacy push notice, so a newer push replaces the one showing.
     */
    public static final int PUSH_ID = 1180992048;
}
