// Stand-in for the EasyImage library (not served by any registry): only the members this app calls.
package pl.aprilapps.easyphotopicker;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Gallery pick: an ACTION_GET_CONTENT "image/*" request (code 3311); each picked Uri is copied
 * into a cache file and the files go to the callback.
 */
public class EasyImage {

    public enum ImageSource { GALLERY, CAMERA }

    private static final int REQ_PICK_PICTURE_FROM_GALLERY = 3311;
    private static final String KEY_MULTIPLE = "multiple", KEY_TYPE = "type";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("easyimage", Context.MODE_PRIVATE);
    }

    private static Intent galleryIntent(boolean multiple) {
        return new Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
                .addCategory(Intent.CATEGORY_OPENABLE)
                .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, multiple);
    }

    public static Configuration configuration(Context context) {
        return new Configuration(context);
    }

    public static boolean canDeviceHandleGallery(Context context) {
        return !context.getPackageManager().queryIntentActivities(galleryIntent(false), 0).isEmpty();
    }

    public static void openGallery(Fragment fragment, int type) {
        SharedPreferences p = prefs(fragment.getContext());
        p.edit().putInt(KEY_TYPE, type).apply();
        fragment.startActivityForResult(galleryIntent(p.getBoolean(KEY_MULTIPLE, false)), REQ_PICK_PICTURE_FROM_GALLERY);
    }

    /** This stand-in takes no photos itself, so there is never a cancelled one. */
    public static File lastlyTakenButCanceledPhoto(Context context) {
        return null;
    }

    public static void handleActivityResult(int requestCode, int resultCode, Intent data, Activity activity, DefaultCallback callbacks) {
        // Only the gallery request code is handled here; the library also delivers camera and
        // document picks through this method.
        if (requestCode != REQ_PICK_PICTURE_FROM_GALLERY) return;
        int type = prefs(activity).getInt(KEY_TYPE, 0);
        if (resultCode != Activity.RESULT_OK || data == null) {
            callbacks.onCanceled(ImageSource.GALLERY, type);
            return;
        }
        try {
            List<Uri> uris = new ArrayList<>();
            ClipData clip = data.getClipData();
            if (clip != null) {
                for (int i = 0; i < clip.getItemCount(); i++) uris.add(clip.getItemAt(i).getUri());
            } else {
                uris.add(data.getData());
            }
            List<File> files = new ArrayList<>();
            for (Uri uri : uris) files.add(copyToCache(activity, uri));
            callbacks.onImagesPicked(files, ImageSource.GALLERY, type);
        } catch (Exception e) {
            callbacks.onImagePickerError(e, ImageSource.GALLERY, type);
        }
    }

    private static File copyToCache(Context context, Uri uri) throws Exception {
        String ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(context.getContentResolver().getType(uri));
        File dir = new File(context.getCacheDir(), "EasyImage");
        dir.mkdirs();
        File file = File.createTempFile("picked", "." + (ext != null ? ext : "jpg"), dir);
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        }
        return file;
    }

    public static class Configuration {
        private final Context context;

        Configuration(Context context) {
            this.context = context;
        }

        public Configuration setAllowMultiplePickInGallery(boolean allow) {
            prefs(context).edit().putBoolean(KEY_MULTIPLE, allow).apply();
            return this;
        }
    }
}
