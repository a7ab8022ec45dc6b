/*
 * Static helpers for toasts, a spinner dialog, connectivity and theme lookups, image downscaling
 * for upload, and lists of date strings. Both image methods follow one pipeline: measure the
 * bounds, compare the width with the width stored by ImageUploadQuality, subsample and then scale
 * to that width, and write a JPEG beside the source with a "-compressed" suffix. On any exception
 * they fall back to the input file. The date methods step a GregorianCalendar between two instants
 * and emit month-day-year strings without padding; each returns its ArrayList typed as Object, so
 * callers must cast it.
 */
package com.ralrivio.android.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.AttrRes;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Random;

public class Utils {

  /**
   * Holds the toast last shown by showToast, so the next message can cancel it.
   */
  public static Toast sToast;

  public static ProgressDialog getProgressDialog(Context context, String text) {
    try {
      ProgressDialog dialog = new ProgressDialog(context);
      // show() then cancel() makes the dialog run its creation step now, so the layout set below
      // is not replaced by the default progress layout on the next show.
      dialog.show();
      dialog.cancel();
      dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
      dialog.setContentView(R.layout.spinner);
      TextView textView = dialog.findViewById(R.id.textView);
      // Empty or null text hides the label, leaving only the spinner.
      if(TextUtils.isEmpty(text)) textView.setVisibility(View.GONE);
      else textView.setText(text);
      // The back button can't dismiss the dialog, so callers must dismiss or cancel it themselves.
      dialog.setCancelable(false);
      return dialog;
    } catch (Exception e) {
      e.printStackTrace();
      // Callers receive null instead of a dialog when any setup step fails.
      return null;
    }
  }

  public static boolean isNetworkAvailable(Context context) {
    try {
      ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
      NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
      // No active network, or one that is not connected, counts as unavailable, and so does any
      // exception.
      return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    } catch (Exception e) {
      return false;
    }
  }


  public static int getColor(@AttrRes int color, Context context) {
    try {
      TypedValue typedValue = new TypedValue();
      // Passing true follows references to their final value, whose data is returned. An attribute
      // the theme lacks leaves data at its initial 0, the same value that is returned on
      // exception.
      context.getTheme().resolveAttribute(color, typedValue, true);
      return typedValue.data;
    } catch (Exception e) {
      e.printStackTrace();
    }
    return 0;
  }


  public static String getRandomAlphaNumericString(int len) {
    // Each of the len characters is drawn uniformly from these 62. A len of 0 gives an empty
    // string, and a negative len makes the StringBuilder constructor throw.
    String AB = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
    Random rnd = new Random();

    StringBuilder sb = new StringBuilder(len);
    for (int i = 0; i < len; i++)
      sb.append(AB.charAt(rnd.nextInt(AB.length())));
    return sb.toString();
  }


  public static File getCompressFileFromPath(Context context, String path) {
    File file = new File(path);
    try {
      final BitmapFactory.Options bmpFactoryOptions = new BitmapFactory.Options();
      // A bounds-only decode fills outWidth and outHeight without allocating pixels, so large
      // photos can be measured cheaply.
      bmpFactoryOptions.inJustDecodeBounds = true;
      FileInputStream inputStream = new FileInputStream(file);
      BitmapFactory.decodeStream(inputStream, null, bmpFactoryOptions);
      inputStream.close();

      // The target width is 1080 for GOOD, which is also the fallback, or 1620 for HIGH.
      int maxImageWidth = ImageUploadQuality.getQuality(context).getMaxImageWidth();
      int nwidth, nheight;
      int w = bmpFactoryOptions.outWidth;
      int h = bmpFactoryOptions.outHeight;
      if (w > maxImageWidth) {
        nwidth = maxImageWidth;
        // The height keeps the aspect ratio: a 4000x3000 image at 1080 gives 3000*1080/4000 = 810.
        nheight = (int)((double)(h * maxImageWidth) / w);
        int inSampleSize = 1;
        // The sample size doubles while one more halving would still leave both sides at or above
        // the target. For 4000x3000 to 1080x810, 2000 and 1500 pass, so it becomes 2; then 1000
        // fails, and the decode yields about 2000x1500.
        while ((w / 2) / inSampleSize >= nwidth
            && (h / 2) / inSampleSize >= nheight) {
          inSampleSize *= 2;
        }
        bmpFactoryOptions.inSampleSize = inSampleSize;
      } else {
        // An image no wider than the target is returned as the same file, untouched.
        return file;
      }

      bmpFactoryOptions.inJustDecodeBounds = false;
      inputStream = new FileInputStream(file);
      Bitmap bitmap = BitmapFactory.decodeStream(inputStream, null, bmpFactoryOptions);
      inputStream.close();
      // This is the exact final resize to the target, without bilinear filtering.
      Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, nwidth, nheight, false);
      String parent = file.getParent();
      String fullName = file.getName();
      // photo.jpg becomes photo-compressed.jpg in the same directory. A name without a dot makes
      // substring throw, and the catch then returns the original file.
      String withoutExt = fullName.substring(0, fullName.lastIndexOf('.')) + "-compressed";
      String ext = fullName.substring(fullName.lastIndexOf('.') + 1);
      String newPath = parent + File.separator + withoutExt + "." + ext;
      File compressedFile = new File(newPath);
      // If the file already exists, createNewFile just returns false, and the stream below
      // overwrites it.
      compressedFile.createNewFile();
      FileOutputStream fileOutputStream = new FileOutputStream(compressedFile);
      // The output is always JPEG at quality 100, whatever the extension says.
      scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
      fileOutputStream.close();
      return compressedFile;
    } catch (Exception e) {
      Log.e("HomeBaseFragment", "Exception thrown when compressing file", e);
      Log.d("DebugLog", "HomeBaseFragment = Exception thrown when compressing file" + e.toString());
      // Any failure falls back to the uncompressed input.
      return file;
    }
  }



  public static void showToast(String msg, Context context) {
    // Cancelling first makes a new message replace the visible one instead of queuing behind it.
    // Once this block has run, the null check below always passes.
    if (sToast != null) {
      sToast.cancel();
      sToast = null;
    }
    if (sToast == null) {
      sToast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
      sToast.show();
    }
  }

  /**
   * Saves the bitmap as a PNG through getOutputMediaFile, then applies the same downscaling as
   * getCompressFileFromPath to that file. The compressed copy keeps the .png name although it
   * holds JPEG data. If the directory can't be made, file is null, opening it throws, and the
   * catch returns that null.
   */
  public static File decodeFileFromBitmap(Context context, Bitmap bm) {

    File file = getOutputMediaFile(context, bm);
    try {
      final BitmapFactory.Options bmpFactoryOptions = new BitmapFactory.Options();
      bmpFactoryOptions.inJustDecodeBounds = true;
      FileInputStream inputStream = new FileInputStream(file);
      BitmapFactory.decodeStream(inputStream, null, bmpFactoryOptions);
      inputStream.close();

      int maxImageWidth = ImageUploadQuality.getQuality(context).getMaxImageWidth();
      int nwidth, nheight;
      int w = bmpFactoryOptions.outWidth;
      int h = bmpFactoryOptions.outHeight;
      if (w > maxImageWidth) {
        nwidth = maxImageWidth;
        nheight = (int)((double)(h * maxImageWidth) / w);
        int inSampleSize = 1;
        while ((w / 2) / inSampleSize >= nwidth
            && (h / 2) / inSampleSize >= nheight) {
          inSampleSize *= 2;
        }
        bmpFactoryOptions.inSampleSize = inSampleSize;
      } else {
        return file;
      }

      bmpFactoryOptions.inJustDecodeBounds = false;
      inputStream = new FileInputStream(file);
      Bitmap bitmap = BitmapFactory.decodeStream(inputStream, null, bmpFactoryOptions);
      inputStream.close();
      Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, nwidth, nheight, false);
      String parent = file.getParent();
      String fullName = file.getName();
      String withoutExt = fullName.substring(0, fullName.lastIndexOf('.')) + "-compressed";
      String ext = fullName.substring(fullName.lastIndexOf('.') + 1);
      String newPath = parent + File.separator + withoutExt + "." + ext;
      File compressedFile = new File(newPath);
      compressedFile.createNewFile();
      FileOutputStream fileOutputStream = new FileOutputStream(compressedFile);
      scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
      fileOutputStream.close();
      return compressedFile;
    } catch (Exception e) {
      Log.e("HomeBaseFragment", "Exception thrown when compressing file", e);
      return file;
    }

  }
  private static File getOutputMediaFile(Context context, Bitmap bitmap) {
    File mediaStorageDir;

    // Every call uses the directory Files at the root of external storage.
    mediaStorageDir = new File(Environment.getExternalStorageDirectory() + "/" + "Files");

    // Create the storage directory if it does not exist
    if (!mediaStorageDir.exists()) {
      if (!mediaStorageDir.mkdirs()) {
        // Returns null when the directory is missing and can't be created.
        return null;
      }
    }
    // Create a media file name
    String timeStamp = new SimpleDateFormat(
        "yyyy-MM-dd'T'HH:mm:ss.SSSZ")
        .format(new java.util.Date());
    // The timestamp has millisecond precision and a zone offset, so calls in different
    // milliseconds get distinct names. Calls within the same millisecond reuse and overwrite one
    // file.
    String mImageName = "UNUM_" + timeStamp + ".png";
    File mediaFile = new File(mediaStorageDir.getPath() + File.separator + mImageName);
    try (FileOutputStream out = new FileOutputStream(mediaFile)) {
      // PNG is lossless, so the quality hint of 90 has no effect.
      bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
      out.flush();
    } catch (Exception e) {
      e.printStackTrace();
    }
    // The file is returned even if writing failed, so it may be missing or partial.
    return mediaFile;
  }

  /**
   * Lists one date per month, from a fixed millisecond span before the end up to and including the
   * end, which is one month after now. The month comes from Date's 0-based month plus one, and the
   * year from years-since-1900. Adding months clamps to shorter months, so a start on day 31 drops
   * to the last day of a shorter month and keeps that smaller day afterwards.
   */
  public static Object getPreviousMonthInYear() {
    ArrayList<String> dateStrings =  new ArrayList<>();
    Calendar cal = Calendar.getInstance();
    cal.add(Calendar.MONTH, 1);
    Date endDate = cal.getTime();
    Date startDate = new Date(endDate.getTime() - 31320000000L);
    GregorianCalendar greg = new GregorianCalendar();
    greg.setTime(startDate);
    while (greg.getTime().after(endDate) == false) {
      Date en = greg.getTime();
      greg.add(Calendar.MONTH, 1);
      dateStrings.add((en.getMonth() + 1) + "-" +(en.getDate()) + "-" + (en.getYear() + 1900));
    }
    return dateStrings;
  }

  /**
   * Lists today through today plus 29, which is 30 entries. The end is a fixed millisecond offset
   * while the steps are calendar days, so a daylight-saving fall-back inside the window drops the
   * last entry.
   */
  public static Object getDaysInMonth() {

    ArrayList<String> dateStrings =  new ArrayList<>();
    Date d1 = new Date(System.currentTimeMillis());
    Date d2 = new Date(d1.getTime() + 29L * 24L * 3600L * 1000L);
    GregorianCalendar greg = new GregorianCalendar();
    greg.setTime(d1);
    while (greg.getTime().after(d2) == false) {
      Date en = greg.getTime();
      greg.add(Calendar.DAY_OF_MONTH, 1);
      dateStrings.add((en.getMonth() + 1) + "-" +(en.getDate()) + "-" + (en.getYear() + 1900));
    }

    return dateStrings;
  }

  /**
   * Seven entries, today through six days ahead.
   */
  public static Object getWeek() {

    ArrayList<String> dateStrings =  new ArrayList<>();
    Date d1 = new Date(System.currentTimeMillis());
    Date d2 = new Date(d1.getTime() + 6L * 24L * 3600L * 1000L);
    GregorianCalendar greg = new GregorianCalendar();
    greg.setTime(d1);
    while (greg.getTime().after(d2) == false) {
      Date en = greg.getTime();
      greg.add(Calendar.DAY_OF_MONTH, 1);
      dateStrings.add((en.getMonth() + 1) + "-" + (en.getDate()) + "-" + (en.getYear() + 1900));
    }

    return dateStrings;
  }

  /**
   * Starts one week ahead, since WEEK_OF_MONTH adds seven days, and runs to now plus 13 days,
   * giving days 7 through 13.
   */
  public static Object getNextWeek() {
    ArrayList<String> dateStrings =  new ArrayList<>();
    Date d1 = new Date(System.currentTimeMillis());
    Date d2 = new Date(d1.getTime() + 13L * 24L * 3600L * 1000L);
    GregorianCalendar greg = new GregorianCalendar();
    greg.setTime(d1);
    greg.add(Calendar.WEEK_OF_MONTH, 1);
    while (greg.getTime().after(d2) == false) {
      Date en = greg.getTime();
      greg.add(Calendar.DAY_OF_MONTH, 1);
      dateStrings.add((en.getMonth() + 1) + "-" +(en.getDate()) + "-" + (en.getYear() + 1900));
    }
    return dateStrings;
  }


  /**
   * Seven entries, from six days ago through today, oldest first.
   */
  public static Object getPreviousWeek() {
    ArrayList<String> dateStrings =  new ArrayList<>();
    Date d1 = new Date(System.currentTimeMillis());
    Date d2 = new Date(d1.getTime() - 6L * 24L * 3600L * 1000L);
    GregorianCalendar greg = new GregorianCalendar();
    greg.setTime(d2);
    while (greg.getTime().after(d1) == false) {
      Date en = greg.getTime();
      greg.add(Calendar.DAY_OF_MONTH, 1);
      dateStrings.add((en.getMonth() + 1) + "-" +(en.getDate()) + "-" + (en.getYear() + 1900));
    }
    return dateStrings;
  }



  /**
   * Walks the same seven days as getWeek and keeps only DAY_OF_WEEK 7 (Saturday) and 1 (Sunday).
   * Seven consecutive days contain one of each.
   */
  public static Object getWeekEnds() {
    ArrayList<String> dateStrings =  new ArrayList<>();
    Date d1 = new Date(System.currentTimeMillis());
    Date d2 = new Date(d1.getTime() + 6L * 24L * 3600L * 1000L);
    GregorianCalendar greg = new GregorianCalendar();
    greg.setTime(d1);
    while (greg.getTime().after(d2) == false) {
      // The date is captured before the one-day advance in either branch, so the string matches
      // the day that was tested.
      Date dd = greg.getTime();
      if(greg.get(Calendar.DAY_OF_WEEK)==7 ||  greg.get(Calendar.DAY_OF_WEEK)==1) {
        greg.add(Calendar.DAY_OF_MONTH, 1);
        dateStrings.add((dd.getMonth() + 1) + "-" +(dd.getDate()) + "-" + (dd.getYear() + 1900));
          } else {
        greg.add(Calendar.DAY_OF_MONTH, 1);
      }
      }

    return dateStrings;
  }

  /**
   * Weekend days among days 7 through 13.
   */
  public static Object getNextWeekEnds() {
    ArrayList<String> dateStrings =  new ArrayList<>();
    Date d1 = new Date(System.currentTimeMillis());
    Date d2 = new Date(d1.getTime() + 13L *24L * 3600L * 1000L);
    GregorianCalendar greg = new GregorianCalendar();
    greg.setTime(d1);
    greg.add(Calendar.WEEK_OF_MONTH, 1);
    while (greg.getTime().after(d2) == false) {
      Date en = greg.getTime();
      if(greg.get(Calendar.DAY_OF_WEEK)==7 ||  greg.get(Calendar.DAY_OF_WEEK)==1) {
        greg.add(Calendar.DAY_OF_MONTH, 1);
        dateStrings.add((en.getMonth() + 1) + "-" +(en.getDate()) + "-" + (en.getYear() + 1900));
      } else {
        greg.add(Calendar.DAY_OF_MONTH, 1);
      }

    }
    return dateStrings;
  }


  /**
   * Monday through Friday among the next seven days, so five entries.
   */
  public static Object getWeekDays() {
    ArrayList<String> dateStrings =  new ArrayList<>();
    Date d1 = new Date(System.currentTimeMillis());
    Date d2 = new Date(d1.getTime() + 6L * 24L * 3600L * 1000L);
    GregorianCalendar greg = new GregorianCalendar();
    greg.setTime(d1);
    while (greg.getTime().after(d2) == false) {
      Date dd = greg.getTime();
      if(greg.get(Calendar.DAY_OF_WEEK)==7 ||  greg.get(Calendar.DAY_OF_WEEK)==1) {
        greg.add(Calendar.DAY_OF_MONTH, 1);
      } else {
        greg.add(Calendar.DAY_OF_MONTH, 1);
        dateStrings.add((dd.getMonth() + 1) + "-" +(dd.getDate())+ "-" + (dd.getYear() + 1900));
      }
    }

    return dateStrings;
  }

  /**
   * Weekdays among days 7 through 13.
   */
  public static Object getNextWeekDays() {
    ArrayList<String> dateStrings =  new ArrayList<>();
    Date d1 = new Date(System.currentTimeMillis());
    Date d2 = new Date(d1.getTime() + 13L *  24L * 3600L * 1000L);
    GregorianCalendar greg = new GregorianCalendar();
    greg.setTime(d1);
    greg.add(Calendar.WEEK_OF_MONTH, 1);
    while (greg.getTime().after(d2) == false) {
      Date en = greg.getTime();
      if(greg.get(Calendar.DAY_OF_WEEK)==7 ||  greg.get(Calendar.DAY_OF_WEEK)==1) {
        greg.add(Calendar.DAY_OF_MONTH, 1);
      } else {
        greg.add(Calendar.DAY_OF_MONTH, 1);
        dateStrings.add((en.getMonth() + 1) + "-" + (en.getDate()) + "-" + (en.getYear() + 1900));
      }
    }

    return dateStrings;
  }
}
