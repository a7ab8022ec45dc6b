/*
 * Holds a size and type pair, set only through its constructor.
 */
package com.ralrivio.android.network.session;

public class GetImageSignedUrlRequest {
	
    long size;
    String type;

    public GetImageSignedUrlRequest(long size, String type) {
        this.size = size;
        this.type = type;
    }
	
}
