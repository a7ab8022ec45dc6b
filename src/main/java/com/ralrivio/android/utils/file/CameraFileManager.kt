/*
 * Writes camera images and bitmaps as files in the root of external storage, and copies files into
 * an app-private output folder. Both saveToStorage overloads wrap their work in
 * Observable.fromCallable, so nothing is written until something subscribes, and the work runs on
 * whatever scheduler that subscriber picks. Each emits the file path as its single item, or an
 * IOException as the error. copy and getFileList run synchronously on the caller's thread.
 */
package com.ralrivio.android.utils.file

import android.content.Context
import android.graphics.Bitmap
import android.media.Image
import android.os.Environment
import io.reactivex.Observable
import timber.log.Timber
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID

class CameraFileManager {

    fun saveToStorage(image: Image): Observable<String> {
        return Observable.fromCallable {
            // The name carries a timestamp to the second: photo_, then an eight-digit date, an
            // underscore and a six-digit time. Two saves in the same second therefore resolve to
            // the same path.
            val path = Environment.getExternalStorageDirectory().toString() + "/photo_" +
                SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(Date()) +
                ".png"

            val file = File(path)

            // Only plane 0 is read, and its remaining bytes are written exactly as held, with no
            // decoding.
            val planes = image.planes
            val buffer = planes[0].buffer
            val bytes = ByteArray(buffer.remaining())
            buffer.get(bytes)

            var output: FileOutputStream? = null
            try {
                output = FileOutputStream(file)
                output.write(bytes)
            } catch (e: IOException) {
                Timber.e(e)
                throw e
            } finally {
                // Closing here in finally releases the image whether the write succeeds or the
                // rethrown IOException ends the stream with an error.
                image.close()
                if (output != null) {
                    try {
                        output.close()
                    } catch (e: IOException) {
                        Timber.e(e)
                    }
                }
            }

            return@fromCallable path
        }
    }

    fun saveToStorage(bitmap: Bitmap?): Observable<String> {
        return Observable.fromCallable {
            val path = Environment.getExternalStorageDirectory().toString() + "/photo_" +
                SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(Date()) +
                ".png"

            val file = File(path)

            val stream = ByteArrayOutputStream()
            // A null bitmap skips compression and leaves the byte array empty, so an empty file is
            // still created and its path emitted.
            bitmap?.compress(Bitmap.CompressFormat.JPEG, 100, stream)
            val byteArray = stream.toByteArray()

            FileOutputStream(file).use { out ->
                Timber.d("File saved at: %s", path)
                out.write(byteArray)
                out.flush()
            }
            // Recycling frees the caller's bitmap, so it must not be used again once this
            // Observable has run.
            bitmap?.recycle()
            return@fromCallable path
        }
    }

    fun getFileList(fileName: List<String>): List<File> {
        return fileName.map { File(it) }
    }

    @Throws(IOException::class)
    fun copy(applicationContext: Context, src: File): File {
        val fileName = String.format("unum-upload-%s.png", UUID.randomUUID().toString())
        // The folder is created, with any missing parents, under the app-private files directory
        // on first use. A random UUID name keeps each copy apart from earlier ones.
        val outputDir = File(applicationContext.filesDir, "output")
        if (!outputDir.exists()) {
            outputDir.mkdirs()
        }

        val dst = File(outputDir, fileName)
        val inStream = FileInputStream(src)
        inStream.use { stream ->
            val outStream = FileOutputStream(dst)
            outStream.use { out ->
                // Transfer bytes from in to out
                val buf = ByteArray(1024)
                var len = stream.read(buf)
                // read returns -1 at end of stream, which ends the loop. For example, a 2500-byte
                // source is written in chunks of 1024, 1024 and 452. Both use blocks close their
                // streams even if a read or write throws.
                while (len > 0) {
                    out.write(buf, 0, len)
                    len = stream.read(buf)
                }
            }
        }

        return dst
    }
}
