/*
 * Request body that carries only the device push token, set once in the constructor.
 */
package com.ralrivio.android.model.request;

public class UpdateDeviceTokenRequest
{
    String pushToken;

    public UpdateDeviceTokenRequest(String pushToken) {
        this.pushToken = pushToken;
    }
}
