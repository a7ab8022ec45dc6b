/*
 * Holds a device record read from a JSONObject; each of the three string fields is copied only
 * when its key is present, otherwise it stays null.
 */
package com.ralrivio.android.network.session;

import org.json.JSONObject;

public class DeviceSession {
	
	public String _id;
	public String type;
	public String pushToken;
    
    public DeviceSession() { }
	
    public DeviceSession(JSONObject obj) {
    	
    	// A failed read is printed and swallowed, so fields read before it keep their values and
    	// later ones stay null.
    	try {
            if(obj.has("_id")){
                this._id = obj.getString("_id");
            }
            
            if(obj.has("type")){
                this.type = obj.getString("type");
            }
            
            if(obj.has("pushToken")){
                this.pushToken = obj.getString("pushToken");
            }
           
        } catch (Exception e) {
            e.printStackTrace();
        }

    	
    }

}
