/*
 * Collects string key names as public constants so every caller uses the same spelling for the
 * user, profile, appearance, bio link and date fields. The class holds no state or methods.
 * Changing a value changes the key everywhere the constant is read.
 */
package com.ralrivio.android.biodata;

public class BioData {
    public static final String TAG_USERID            = "user_id";
    public static final String TAG_USERNAME          = "username";
    public static final String TAG_FULLNAME          = "fullName";
    public static final String TAG_DESCRIPTION       = "description";
    public static final String TAG_ISLIGHT_MODE      = "isLightMode";
    public static final String TAG_ACCENT_COLOR      = "accentColor";
    public static final String TAG_PREFERRED_LAYOUT  = "preferredLayout";
    public static final String TAG_BIOLINKS          = "bioLinks";
    public static final String TAG_BIOLINKS_REMOVE   = "bioLinksRemove";
    public static final String TAG_URL               = "url";
    public static final String TAG_TITLE             = "title";
    public static final String TAG_START_DATE        = "startDate";
    public static final String TAG_END_DATE          = "endDate";
}
