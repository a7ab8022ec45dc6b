/*
 * Shows a camera view once camera permission is granted, and hands the path of each photo or video
 * it produces to a callback. After the view is created, Dexter requests the CAMERA permission. On
 * grant, the JCameraView is configured and given listeners; on denial, a snackbar asks the user
 * for permission. A captured bitmap goes through makeFileOfBitMap, which writes it to a new file
 * in a public Pictures subfolder and then passes the path to cameraCallBack.sendFileName. A
 * recorded video's path is passed on as it arrives. setListener has to run before any capture,
 * because both paths call cameraCallBack.
 */
package com.ralrivio.android.ui.fragments;

import android.Manifest;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.android.material.snackbar.Snackbar;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;
import com.ralrivio.android.R;
import com.ralrivio.android.base.Utils;
import com.ralrivio.android.base.extensions.android.SnackbarKt;
import com.ralrivio.android.helper.CameraCallBack;
import com.ralrivio.android.helper.ErrorLisenter;
import com.ralrivio.android.helper.GetFragmentObject;
import com.ralrivio.android.helper.JCameraLisenter;
import com.ralrivio.android.views.JCameraView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CameraFragment extends Fragment {
  /**
   * Subfolder name under the public Pictures directory where captured photos are written.
   */
  private static String DIR_NAME = "unum";
  JCameraView jCameraView;
  String fileName = "";
  TextView done;
  GetFragmentObject listener;
  CameraCallBack cameraCallBack;
  /**
   * Set by the permission callbacks; onResume resumes the camera view only while this is true.
   */
  boolean isGranted = false;
  Fragment fragment;

  public static CameraFragment getInstance() {
    CameraFragment cameraFragment = new CameraFragment();
    return cameraFragment;
  }

  /**
   * Both fields are stored before getFragment is called, so the receiver gets a fragment whose
   * callback is already set.
   */
  public void setListener(GetFragmentObject getFragmentObject, CameraCallBack cameraCallBack) {
    this.cameraCallBack = cameraCallBack;
    this.listener = getFragmentObject;
    listener.getFragment(this);
  }

  /**
   * Works only after onViewCreated has assigned jCameraView. Returns false without writing
   * anything when no bitmap has been captured yet. True means a write was attempted, not that it
   * succeeded, since makeFileOfBitMap may log a failure and return.
   */
  public boolean getFileName() {
    if (jCameraView.captureBitmap == null) return false;
    makeFileOfBitMap(jCameraView.captureBitmap);
    return true;
  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.camera_one, container, false);
    return view;
  }

  @Override public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Assigned here as well as in initJCameraView, so onPause and onResume can reach the view even
    // when permission is denied.
    jCameraView = view.findViewById(R.id.jcameraview);

    initializeViews(view);
  }

  private void initializeViews(View view) {

    // onSameThread makes Dexter deliver these callbacks on the thread that calls check, which here
    // is the thread running onViewCreated.
    Dexter.withActivity(getActivity()).withPermission(Manifest.permission.CAMERA)
        .withListener(new PermissionListener() {
          @Override public void onPermissionGranted(PermissionGrantedResponse response) {
            initJCameraView(view);
            isGranted = true;
          }

          @Override public void onPermissionDenied(PermissionDeniedResponse response) {
            isGranted = false;
            // The callback can arrive after the fragment is detached or its view destroyed, and
            // the snackbar needs both.
            if (getActivity() != null && getView() != null) {
              SnackbarKt.showAskingForPermissions(Snackbar.make(getView(),
                  R.string.permission_msg_for_local_storage, Snackbar.LENGTH_LONG),
                  getActivity())
                  .show();
            }
          }

          @Override
          public void onPermissionRationaleShouldBeShown(PermissionRequest permission,
              PermissionToken token) {
            // Continues to the system permission dialog without showing a rationale first.
            token.continuePermissionRequest();
          }
        })
        .onSameThread()
        .check();
  }

  private void initJCameraView(View view) {

    jCameraView = view.findViewById(R.id.jcameraview);

    //设置视频保存路径
    jCameraView.setSaveVideoPath(
        Environment.getExternalStorageDirectory().getPath() + File.separator + "UNUM");

    //设置只能录像或只能拍照或两种都可以（默认两种都可以）
    jCameraView.setFeatures(259);
    //设置视频质量

    jCameraView.setMediaQuality(2000000);

    // Camera and audio errors are only logged; the user gets no feedback from here.
    jCameraView.setErrorLisenter(new ErrorLisenter() {
      @Override public void onError() {
        //错误监听
        Log.i("CameraDebug", "open camera error");
      }

      @Override public void AudioPermissionError() {
        Log.i("CameraDebug", "AudioPermissionError");
      }
    });
    //JCameraView监听
    jCameraView.setJCameraLisenter(new JCameraLisenter() {

      @Override public void captureSuccess(Bitmap bitmap) {
        //拍照回调,获取图片bitmap
        boolean b = cameraCallBack instanceof MainTemplate;
        // The bitmap is written immediately; a write failure is logged inside makeFileOfBitMap and
        // no path is sent.
        makeFileOfBitMap(bitmap);
        Log.d("CameraDebug", "cameraCallBack " + (cameraCallBack instanceof MainTemplate));
      }

      @Override public void recordSuccess(String url) {
        //录制视频回调
        Log.i("CameraDebug", "url = " + url);
        // Unlike photos, no file is written here; the recorder's path goes straight to the
        // callback.
        cameraCallBack.sendFileName(url);
      }

      @Override public void quit() {
        //退出
      }
    });
  }

  /**
   * Calls the callback only after the file has been opened and written. A null target file or an
   * I/O exception logs the problem and returns, so the callback never receives a path on failure.
   */
  private void makeFileOfBitMap(Bitmap bitmap) {
    File pictureFile = getOutputMediaFile();
    if (pictureFile == null) {
      Log.d("CameraDebug", "Error creating media file, check storage permissions: ");
      return;
    }
    try {
      FileOutputStream fos = new FileOutputStream(pictureFile);
      // PNG is lossless, so the quality value 90 does not change the output.
      bitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);
      fos.close();
    } catch (FileNotFoundException e) {
      Log.d("CameraDebug", "File not found: " + e.getMessage());
      return;
    } catch (IOException e) {
      Log.d("CameraDebug", "Error accessing file: " + e.getMessage());
      return;
    }

    // This is reached only when the write did not throw, so the callback receives a written file.
    fileName = pictureFile.getAbsolutePath();

    // The path is also kept in fileName, which later captures overwrite.
    cameraCallBack.sendFileName(fileName);
  }

  @Override public void onResume() {
    super.onResume();
    if (jCameraView != null) {
      // Keeps the camera from being reopened on resume when permission was not granted.
      if (isGranted) {
        jCameraView.onResume();
      }
    }
  }

  @Override public void onPause() {
    super.onPause();
    if (jCameraView != null) {
      jCameraView.onPause();
    }
  }

  @Override public void onStart() {
    super.onStart();
  }

  @Override public void onStop() {
    super.onStop();
  }

  /**
   * Create a File for saving a captured image
   */
  private File getOutputMediaFile() {
    // Returns null only when the folder is missing and cannot be created. The file itself is
    // created later, when FileOutputStream opens it.
    File mediaStorageDir = new File(
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), DIR_NAME);
    // Create the storage directory if it does not exist
    if (!mediaStorageDir.exists()) {
      if (!mediaStorageDir.mkdirs()) {
        return null;
      }
    }
    // Create a media file name
    String timeStamp = new SimpleDateFormat("ddMMyyyy_HHmm").format(new Date());
    File mediaFile;
    String imageName = Utils.getRandomAlphaNumericString(22) + timeStamp + ".jpg";
    mediaFile = new File(mediaStorageDir.getPath() + File.separator + imageName);
    return mediaFile;
  }
}
