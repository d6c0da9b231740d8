/*
 * Saves a picture from a URL into a pictures folder on the device, off the main thread. save runs
 * download on the network pool. It then returns to the main thread to show an optional toast and
 * call the callback once. download picks a folder, a sanitized file name and a free path, copies
 * the body, and has the media scanner register the file. Any failure leaves a null file, which the
 * callback reports as false.
 */
package app.main;

import android.app.Activity;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.bytedance.ttgame.channel.base.R;
import com.bytedance.ttgame.framework.module.network.AppExecutors;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import timber.log.Timber;

/**
 * Downloads a picture into the device's pictures folder.
 */
public class ImageSaver {

    private static final String TAG = "gsdk_image_saver";
    private static final int TIMEOUT_MS = 15000;

    public interface Callback {
        /** Called on the main thread; file is null when nothing was saved. */
        void onResult(boolean success, File file);
    }

    public static void save(final Activity activity, final String url, final boolean showToast, final Callback callback) {
        // Only the application context is kept, so the task does not hold the activity while
        // downloading.
        final Context context = activity.getApplicationContext();
        AppExecutors.getInstance().networkIO().execute(new Runnable() {
            @Override
            public void run() {
                File file = null;
                try {
                    // Any exception, such as a missing folder or an I/O error, is logged and
                    // becomes a null file, just like an empty URL or a non-2xx status.
                    file = download(context, url);
                } catch (Exception e) {
                    Timber.tag(TAG).w("save %s failed: %s", url, e);
                }
                final File saved = file;
                AppExecutors.getInstance().mainThread().execute(new Runnable() {
                    @Override
                    public void run() {
                        if (showToast) {
                            String text = saved != null
                                    ? context.getString(R.string.gsdk_image_saved, saved.getAbsolutePath())
                                    : context.getString(R.string.gsdk_image_save_failed);
                            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
                        }
                        if (callback != null) {
                            callback.onResult(saved != null, saved);
                        }
                    }
                });
            }
        });
    }

    private static File download(Context context, String url) throws Exception {
        // An empty or null url returns null without opening a connection.
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Connect and each blocking read get 15 seconds apiece; there is no limit on the whole
        // transfer.
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        try {
            int status = connection.getResponseCode();
            // Any status outside 200 to 299, such as 304 or 404, counts as failure without writing
            // a file.
            if (status < 200 || status >= 300) {
                Timber.tag(TAG).w("save %s: HTTP %d", url, status);
                return null;
            }
            // The name is chosen before the body is read, using the response's Content-Type when
            // the URL gives no usable name.
            File file = newFile(picturesDir(context), fileName(url, connection.getContentType()));
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } catch (Exception e) {
                // Removes the partly written file before rethrowing to save's handler.
                file.delete();
                throw e;
            }
            // lets the device's gallery list the new picture
            MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null, null);
            return file;
        } finally {
            // Runs on every path, including the early non-2xx return.
            connection.disconnect();
        }
    }

    private static File picturesDir(Context context) throws Exception {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // Falls back to the app's own external pictures folder when the public one is missing,
        // cannot be created or is not writable.
        if (dir == null || !(dir.isDirectory() || dir.mkdirs()) || !dir.canWrite()) {
            dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        }
        if (dir == null || !(dir.isDirectory() || dir.mkdirs())) {
            // If neither folder exists or can be created, download fails through this exception.
            throw new IllegalStateException("no pictures folder");
        }
        return dir;
    }

    /** The url's last path segment when it names a file, else a timestamped name. */
    private static String fileName(String url, String contentType) {
        String name = Uri.parse(url).getLastPathSegment();
        // A URL ending in /photo.png?w=2 keeps photo.png. One ending in /download with
        // Content-Type image/png; charset=x becomes IMG_ plus the current millis plus .png. An
        // unknown or missing type gives .jpg.
        if (TextUtils.isEmpty(name) || !name.contains(".")) {
            String ext = contentType == null ? null
                    : MimeTypeMap.getSingleton().getExtensionFromMimeType(contentType.split(";")[0].trim());
            name = "IMG_" + System.currentTimeMillis() + "." + (TextUtils.isEmpty(ext) ? "jpg" : ext);
        }
        // Every character outside letters, digits, dot, underscore and hyphen becomes _, so my
        // pic(1).jpg becomes my_pic_1_.jpg.
        return name.replaceAll("[^A-Za-z0-9._-]", "_");
    }

    /** name in dir, or name-1, name-2, ... when a file of that name is there already. */
    private static File newFile(File dir, String name) {
        int dot = name.lastIndexOf('.');
        // A dot at position 0 does not start an extension. On a clash, photo.png becomes
        // photo-1.png and then photo-2.png, while .jpg becomes .jpg-1.
        String base = dot > 0 ? name.substring(0, dot) : name;
        String ext = dot > 0 ? name.substring(dot) : "";
        File file = new File(dir, name);
        for (int i = 1; file.exists(); i++) {
            file = new File(dir, base + "-" + i + ext);
        }
        return file;
    }
}
