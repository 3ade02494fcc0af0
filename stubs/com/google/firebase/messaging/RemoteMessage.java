// A stand-in for Firebase Cloud Messaging's client: a received message.
package com.google.firebase.messaging;

/**
 * Carries no data, unlike the real message.
 */
public final class RemoteMessage {
}
