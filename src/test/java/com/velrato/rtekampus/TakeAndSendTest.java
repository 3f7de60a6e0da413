/*
 * Robolectric tests of the photo-sending screen, run against the backend the host exposes. Each
 * test signs in and opens the screen from the home menu, supplies a photo from the camera or the
 * gallery, fills the form and taps send. It then reads the newest "cekgonder" record straight from
 * the backend state and checks it. The helpers are used in a fixed order: open reaches the screen,
 * image writes the input file, last fetches the newest record, and sent decodes that record's
 * base64 "jpeg" field back into bytes. No state is shared between tests, because each test builds
 * its own host.
 */
package com.velrato.rtekampus;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.velrato.rtekampus.ui.CekGonderListActivity;
import com.velrato.rtekampus.ui.RteActivity;
import com.velrato.rtekampus.ui.camera.CameraActivity;
import com.velrato.rtekampus.utils.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.Base64;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TakeAndSendTest {

    /**
     * Signs in and taps through the home menu to the send screen. Storage permission is not
     * granted here, so the screen first shows its permission prompt, and callers must send "grant"
     * themselves.
     */
    static AppHost open(String email, String password) {
        AppHost h = new AppHost().start().signIn(email, password);
        h.exec("tap iv_homemenu");
        h.exec("tap Çek Gönder");
        return h;
    }

    /** A JPEG file: left half red, right half blue. */
    static File image(int w, int h) throws Exception {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.BLUE);
        Canvas c = new Canvas(b);
        // The clip limits the following drawColor to the left half. For w = 40 that makes columns
        // 0 to 19 red, while columns 20 to 39 keep the blue from eraseColor.
        c.clipRect(0, 0, w / 2, h);
        c.drawColor(Color.RED);
        File f = File.createTempFile("img", ".jpg");
        try (FileOutputStream o = new FileOutputStream(f)) {
            // JPEG at quality 90 is lossy, so pixel colours only come out near red and blue. The
            // checks compare which channel dominates, or compare the file bytes, rather than exact
            // colours.
            b.compress(Bitmap.CompressFormat.JPEG, 90, o);
        }
        return f;
    }

    static JsonObject last(AppHost h) {
        JsonArray a = h.backend.array("cekgonder");
        // The newest record is the last element of the array, so this relies on at least one send
        // having reached the backend.
        return a.get(a.size() - 1).getAsJsonObject();
    }

    static byte[] sent(JsonObject o) {
        // The MIME decoder accepts base64 text that is broken into lines, which the basic decoder
        // rejects.
        return Base64.getMimeDecoder().decode(o.get("jpeg").getAsString());
    }

    @Test
    public void cameraBytesAreSentUnchanged() throws Exception {
        AppHost h = open("akademik@kampus.example", "akademik123");
        assertTrue(h.screen().contains("İzin Ver"));
        h.exec("grant WRITE_EXTERNAL_STORAGE");
        h.exec("tap rv_camera");
        assertTrue(h.top() instanceof CameraActivity);
        File f = image(40, 30);
        h.exec("photo " + f);
        assertTrue(h.top() instanceof RteActivity);
        assertNotNull(((ImageView) h.find("iv_photo")).getDrawable());
        h.exec("type et_subject Kırık bank");
        h.exec("type et_message Bahçede");
        assertEquals("toast: Gönderildi.\n", h.exec("tap rv_send"));
        JsonObject o = last(h);
        // A byte-for-byte match shows that the camera photo went out exactly as the file held it,
        // with no re-encoding.
        assertArrayEquals(Files.readAllBytes(f.toPath()), sent(o));
        assertEquals("Kırık bank", o.get("subject").getAsString());
        assertEquals("Mehmet Demir", o.get("userName").getAsString());
        assertEquals(1, o.get("confirmStatus").getAsInt());
        String screen = h.screen();
        assertTrue(screen.contains("Kamera"));
        // After a successful send, the form returns to its source choice and the typed subject is
        // no longer on screen.
        assertFalse(screen.contains("Kırık bank"));
    }

    @Test
    public void galleryImageIsRotatedCroppedSentAndListed() throws Exception {
        AppHost h = open("akademik@kampus.example", "akademik123");
        h.exec("grant WRITE_EXTERNAL_STORAGE");
        h.exec("tap rv_gallery");
        // The 160x96 input is red on the left and blue on the right.
        h.exec("gallery " + image(160, 96));
        assertTrue(h.screen().contains("Kırp"));
        h.exec("tap iv_rotate");
        h.exec("tap tv_crop");
        h.exec("type et_subject Duvar yazısı");
        assertEquals("toast: Gönderildi.\n", h.exec("tap rv_send"));
        byte[] jpeg = sent(last(h));
        Bitmap b = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        // After the rotate tap and the crop, the sent image must measure 12 by 12.
        assertEquals(12, b.getWidth());
        assertEquals(12, b.getHeight());
        // The pixel at row 1 is red-dominant and the one at row 10 is blue-dominant. So the
        // rotation carried the red left half to the top.
        assertTrue(Color.red(b.getPixel(6, 1)) > Color.blue(b.getPixel(6, 1)));
        assertTrue(Color.blue(b.getPixel(6, 10)) > Color.red(b.getPixel(6, 10)));

        // The fab leads to the list screen, and its "Onaysız" tab must list the record just sent.
        h.exec("tap fab");
        assertTrue(h.top() instanceof CekGonderListActivity);
        h.exec("tap Onaysız");
        assertTrue(h.screen().contains("Duvar yazısı"));
        // The backend also serves the stored image at cekgonder/<ID>.jpg, and those bytes must
        // equal what the app sent.
        try (InputStream in = new URL(h.backend.base + "cekgonder/" + last(h).get("ID") + ".jpg").openStream()) {
            assertArrayEquals(jpeg, in.readAllBytes());
        }
    }

    @Test
    public void studentHasNoListButtonAndMayNotList() throws Exception {
        AppHost h = open("ogrenci@kampus.example", "ogrenci123");
        h.exec("grant WRITE_EXTERNAL_STORAGE");
        assertTrue(h.screen().contains("Galeri"));
        // For the student account the fab is GONE, so the list screen cannot be reached from this
        // screen.
        assertEquals(View.GONE, h.top().findViewById(R.id.fab).getVisibility());
        // Even when called directly with the student's own token, the list endpoint must answer
        // 403.
        HttpURLConnection c = (HttpURLConnection) new URL(h.backend.base + "ekampus/genel/cekgonderlist?confirmStatus=2").openConnection();
        c.setRequestProperty("Authorization", Constants.getAccessToken(h.top()));
        assertEquals(403, c.getResponseCode());
    }
}
