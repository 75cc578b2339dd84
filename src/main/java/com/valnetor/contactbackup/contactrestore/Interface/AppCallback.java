package com.valnetor.contactbackup.contactrestore.Interface;

/**
 * Marks the screen that a network request answers to (SplashActivity for the device-token post).
 */
public interface AppCallback {
}
