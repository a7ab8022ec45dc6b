/*
 * Holds a draft record read from a JSONObject, copying each field only when its key is present;
 * absent keys leave null, or false for isDefault.
 */
package com.ralrivio.android.network.session;

import org.json.JSONObject;

public class Draft {
	
	public String _id;
	public boolean isDefault = false;
	String title;
	/**
	 * Boxed so that a missing index stays null rather than zero.
	 */
	Integer index;

	public Draft() { }
	
    public Draft(JSONObject obj) {
    	
    	// A failed read, such as an isDefault that cannot be read as a boolean, is printed and
    	// swallowed, so the keys after it are skipped.
    	try {
            if(obj.has("_id")){
                this._id = obj.getString("_id");
            }

            if(obj.has("isDefault")){
                this.isDefault = obj.getBoolean("isDefault");
            }

            if(obj.has("title")){
                this.title = obj.getString("title");
            }

            if(obj.has("index")){
                this.index = obj.getInt("index");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    	
    }

}
