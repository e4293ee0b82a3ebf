// Stand-in for Getui's GTNotificationMessage (a shown or tapped notification); the app reads
// nothing from it.
package com.igexin.sdk.message;

public class GTNotificationMessage {
}
