/*
 * A JobService whose onStartJob reports the work as still running without starting any. Its
 * uploadPhoto method asks the backend for a signed upload policy for one file. It picks a MIME
 * type from the path, sends the file size and type as JSON in an authenticated POST through the
 * shared Volley queue, and parses the reply with Gson. On a request error it stops the progress
 * spinner and, if job parameters were given, finishes the job and asks for a reschedule.
 */
package com.ralrivio.android.helper;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.Log;
import android.webkit.MimeTypeMap;

import androidx.annotation.RequiresApi;

import com.android.volley.RequestQueue;
import com.google.gson.Gson;
import com.ralrivio.android.UnumApplication;
import com.ralrivio.android.base.ApiUtils;
import com.ralrivio.android.base.SpinnerFragment;
import com.ralrivio.android.network.NetworkService;
import com.ralrivio.android.network.PostRequest;
import com.ralrivio.android.network.session.GetImageSignedUrlRequest;
import com.ralrivio.android.network.session.GetImageSignedUrlResponse;
import com.ralrivio.android.network.session.Session;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONObject;

public class UploadService extends JobService {

    public String TAG = "JOB SCHEDULER";
    UnumApplication unumApplication;
    RequestQueue requestQueue;
    Gson gson;
    String filePath;
    ArrayList<Bitmap> slicedImage;
    ArrayList<String> selectImage;
    int swapPosition, selectedindex;
    ArrayList<Integer> selectedPosition;
    boolean isUpload = false, isTile = false, isDraft = false;

    public UploadService() {
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP_MR1)
    @Override
    public boolean onStartJob(JobParameters jobParameters) {
        // Returning true tells the scheduler that the job goes on asynchronously until jobFinished
        // is called.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        // Returning false means a job stopped by the system is not rescheduled.
        return false;
    }

    /*
     * File upload API
     * */

    public void uploadPhoto(File path, final int loop, final JobParameters jobParameters) {
        try {
            Log.d(TAG, "uploadPhoto: ");
            final String file = path.getPath();

            String mimeType = "";
            // Any path that contains mp4 anywhere, even in a folder name, is treated as video.
            if (file.contains("mp4")) {
                mimeType = "video/mp4";
            } else if (file.lastIndexOf(".") != -1) {

                // For /x/photo.png the extension is png. MimeTypeMap returns null for an unknown
                // extension, and a path with no dot falls back to image/jpeg.
                String ext = file.substring(file.lastIndexOf(".") + 1);
                mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
            } else {
                mimeType = "image/jpeg";
            }


            final String url = ApiUtils.BASE_URL.concat("/v1/resources" + "?" + "addPolicy=true&acl=public-read");
            final GetImageSignedUrlRequest imageSignedUrlRequest = new GetImageSignedUrlRequest(path.length(), mimeType);
            // The Gson instance and the request queue are created on first use and reused by later
            // calls.
            if (gson == null) {
                gson = new Gson();
            }
            if (requestQueue == null) {
                requestQueue = NetworkService.getInstance(getApplicationContext()).getRequestQueue();
            }
            PostRequest postRequest = new PostRequest(url, new JSONObject(gson.toJson(imageSignedUrlRequest)), (JSONObject response) -> {
                if (response != null) {
                    Log.d("response", response.toString());
                    GetImageSignedUrlResponse signedUrlResponse = gson.fromJson(response.toString(), GetImageSignedUrlResponse.class);
                    Log.d("test", "uploadPhoto: ");
                    // Only the first entry of the returned files array is read.
                    final String signedurl = signedUrlResponse.getFiles()[0].getMeta().getPolicy().getPolicy();


                }
            }, error -> {
                SpinnerFragment.stop_progress();
                if (error.networkResponse != null && error.networkResponse.data != null) {
                    error.printStackTrace();
                    int statusCode = error.networkResponse.statusCode;
                    Log.e(TAG, "uploadPhoto: signed URL request failed with status " + statusCode);
                }
                if (jobParameters != null) {
                    // The true flag asks the scheduler to run the job again.
                    jobFinished(jobParameters, true);
                }
            }, Session.headerAuth(getApplicationContext()));
            requestQueue.add(postRequest);

        } catch (Exception e) {
            // Failures while building the request, such as the JSON conversion, are printed and do
            // not finish the job.
            e.printStackTrace();
        }
    }
    /*
     * File upload API ends
     * */
}
