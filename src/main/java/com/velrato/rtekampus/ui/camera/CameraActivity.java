/*
 * Shows a camera preview with a capture button. A tap asks the camera for a picture. The listener
 * stores the result's bytes through the static CekGonderFragment.setImage, then sets the result
 * and finishes. The preview is opened and closed with the activity's resume and pause, and torn
 * down with it.
 */
package com.velrato.rtekampus.ui.camera;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.otaliastudios.cameraview.CameraListener;
import com.otaliastudios.cameraview.CameraView;
import com.otaliastudios.cameraview.PictureResult;
import com.otaliastudios.cameraview.controls.Audio;
import com.velrato.rtekampus.R;
import com.velrato.rtekampus.ui.CekGonderFragment;

/**
 * Takes one picture and hands its JPEG bytes to CekGonderFragment, then returns RESULT_OK.
 */
public class CameraActivity extends AppCompatActivity {
    /**
     * A field so that the lifecycle methods and the click listener reach the same view.
     */
    private CameraView camera;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera);

        camera = (CameraView) findViewById(R.id.camera);
        // Sound is switched off; only stills are taken here.
        camera.setAudio(Audio.OFF);
        camera.addCameraListener(new CameraListener() {
            @Override
            public void onPictureTaken(PictureResult result) {
                // The bytes travel through a static setter. The result Intent carries none, only
                // the code.
                CekGonderFragment.setImage(result.getData());
                setResult(RESULT_OK);
                finish();
            }
        });

        findViewById(R.id.btn_capture).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picture arrives later, asynchronously, in onPictureTaken above.
                camera.takePicture();
            }
        });
    }

    // The support library's lifecycle is not the one CameraView binds to, so it is driven here.
    @Override
    protected void onResume() {
        super.onResume();
        camera.open();
    }

    @Override
    protected void onPause() {
        super.onPause();
        camera.close();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the view's camera resources for good; the view is not reopened after this.
        camera.destroy();
    }
}
