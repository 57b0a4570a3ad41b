/*
 * Stand-in for Firebase Instance ID's InstanceIdResult (only the device's Play services app issues
 * push tokens): the device's push token.
 */
package com.google.firebase.iid;

public interface InstanceIdResult {

    String getToken();
}
