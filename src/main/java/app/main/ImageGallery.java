/*
 * Opens one image from a list in whichever installed app handles image viewing, through a view
 * intent.
 */
package app.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.List;

/**
 * Shows a page's images in the device's image viewer.
 */
public class ImageGallery {

    /** Opens the image at index; throws ActivityNotFoundException when no viewer is installed. */
    public void showImages(Context context, List<Uri> images, int index) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Only images.get(index) goes into the intent, and index must be in range, as openGallery
        // ensures.
        intent.setDataAndType(images.get(index), "image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (!(context instanceof Activity)) {
            // Starting an activity from a non-activity context needs a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
