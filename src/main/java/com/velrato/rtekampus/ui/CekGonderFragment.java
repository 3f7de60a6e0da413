/*
 * Lets the user take a photo with the in-app camera or pick one from the gallery and crop it, then
 * sends the photo with a subject and message to the server as Base64. Three panels (take photo,
 * crop, send) are switched by setLayoutVisible, and onActivityResult routes each returned result
 * by its request code. Camera photos arrive as raw bytes through the static setImage, while
 * gallery photos go through the crop view into the bitmap field. The fromCamera flag, set when a
 * result comes back, picks which of the two sources cekGonder encodes. The main layout stays
 * hidden behind a permission panel until storage permission is granted.
 */
package com.velrato.rtekampus.ui;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.otaliastudios.cameraview.CameraUtils;
import com.velrato.rtekampus.R;
import com.velrato.rtekampus.fabric.Answer;
import com.velrato.rtekampus.model.CekGonderModel;
import com.velrato.rtekampus.retrofit.RetroClient;
import com.velrato.rtekampus.retrofit.RetroInterface;
import com.velrato.rtekampus.ui.camera.CameraActivity;
import com.velrato.rtekampus.utils.Constants;
import com.squareup.picasso.Picasso;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;

import pl.aprilapps.easyphotopicker.DefaultCallback;
import pl.aprilapps.easyphotopicker.EasyImage;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CekGonderFragment extends Fragment implements View.OnClickListener {

    private EditText etSubject, etMessage;
    private LinearLayout llSend, llTakePhoto, llPermission;
    private FrameLayout llMain;
    private ProgressDialog pd;
    private ImageView ivPhoto;
    private AppCompatButton rvSend, btnGaleri;
    private FloatingActionButton fab;
    /**
     * Set in onActivityResult: true after a camera result, false before any other request is
     * passed to EasyImage. cekGonder reads it to choose between the raw camera bytes and the
     * cropped bitmap.
     */
    private Boolean fromCamera;
    private RelativeLayout rlCrop;
    private CropImageView cropImageView;

    /**
     * Holds the cropped gallery image. It is set only by the crop button and read by
     * getStringImage(int) when sending.
     */
    private Bitmap bitmap = null;
    /**
     * Request code for the storage permission; onRequestPermissionsResult acts only on this value.
     */
    private static int REQUEST_WRITE_PERMISSIONS = 852;
    /**
     * Static, so the camera screen can hand over its bytes before this fragment receives the
     * camera result. All instances share this field, and it holds a strong reference to the bytes.
     */
    private static byte[] imArray;
    /**
     * Weak reference to the same array as imArray. It stays reachable while imArray points to that
     * array, and onPhotosReturned() reads it to build the preview.
     */
    private static WeakReference<byte[]> image;

    public CekGonderFragment() {
    }

    /**
     * Stores the camera bytes in both static fields; passing null clears both, so the preview and
     * the send step find no camera image.
     */
    public static void setImage(@Nullable byte[] imArray) {
        CekGonderFragment.imArray = imArray;
        image = imArray != null ? new WeakReference<>(imArray) : null;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment instance is kept across configuration changes, so fields such as bitmap and
        // fromCamera survive a rotation while the views are rebuilt.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_take_send_shot, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Records a screen view under the class's simple name.
        Answer.logContentView(getClass().getSimpleName());

        rlCrop = view.findViewById(R.id.rl_crop);

        // Each tap turns the crop image a further 90 degrees.
        view.findViewById(R.id.iv_rotate).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        cropImageView.rotateImage(90);
                    }
                });
        view.findViewById(R.id.iv_cancel).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cancelling the crop restores the action bar and returns to the
                        // take-photo panel, which also clears the subject and message.
                        showFullScreen(false);
                        setLayoutVisible(0);
                    }
                });
        view.findViewById(R.id.tv_crop).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showFullScreen(false);
                        // The crop result becomes the image that getStringImage(int) will encode
                        // when the user sends.
                        bitmap = cropImageView.getCroppedImage();

                        Glide.with(getActivity())
                                .load(bitmap)
                                .into(ivPhoto);

                        // Moves on to the send panel, where the cropped image is now shown.
                        setLayoutVisible(2);
                    }
                });

        cropImageView = view.findViewById(R.id.cropImageView);
        // A fixed aspect ratio keeps the crop frame at one shape while the user drags it.
        cropImageView.setFixedAspectRatio(true);
        cropImageView.setScaleX(1);
        cropImageView.setScaleY(1);

        fab                 = view.findViewById(R.id.fab);
        fab.setOnClickListener(this);
        // The list button is shown only to users whose YetkiStatus is non-zero, and it opens
        // CekGonderListActivity.
        fab.setVisibility(Constants.getLoginModel(getActivity()).getYetkiStatus() != 0 ? View.VISIBLE : View.GONE);

        etSubject           = view.findViewById(R.id.et_subject);
        etSubject.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event)
            {
                // Enter or D-pad centre in the subject field moves focus to the message field.
                // Returning true consumes the key, so no newline is typed.
                if ((event.getAction() == KeyEvent.ACTION_DOWN)
                        && ((keyCode == KeyEvent.KEYCODE_DPAD_CENTER) || (keyCode == KeyEvent.KEYCODE_ENTER))) {
                    etMessage.requestFocus();
                    return true;
                }
                return false;
            }
        });

        etMessage           = view.findViewById(R.id.et_message);
        etMessage.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event)
            {
                // Enter in the message field hides the keyboard instead of adding a line.
                if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
                        ((keyCode == KeyEvent.KEYCODE_DPAD_CENTER) || (keyCode == KeyEvent.KEYCODE_ENTER))) {
                    Constants.hideKeyboard(getActivity());
                    return true;
                }
                return false;
            }
        });

        rvSend              = view.findViewById(R.id.rv_send);
        rvSend.setOnClickListener(this);

        llTakePhoto         = view.findViewById(R.id.ll_take_photo);
        llSend              = view.findViewById(R.id.ll_send_photo);
        llMain              = view.findViewById(R.id.ll_main);
        llPermission        = view.findViewById(R.id.ll_permission);

        ivPhoto             = view.findViewById(R.id.iv_photo);
        ivPhoto.setOnClickListener(this);

        btnGaleri           = view.findViewById(R.id.rv_gallery);
        btnGaleri.setOnClickListener(this);

        // The camera button routes through onClick to CameraActivity.
        view.findViewById(R.id.rv_camera).setOnClickListener(this);

        view.findViewById(R.id.btn_open_permission).setOnClickListener(this);

        // asking for permission if not yet given
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            // Until the permission answer arrives, the two panels keep the visibility set in the
            // layout.
            askForPermission();
        } else {
            // Permission is already held, so the permission panel is replaced by the main layout
            // at once.
            llPermission.setVisibility(View.GONE);
            llMain.setVisibility(View.VISIBLE);
        }

        // One dialog per view, shown when Send is tapped and closed by dismissProgress. It is not
        // cancelable, so it stays up until the request answers.
        pd = new ProgressDialog(getActivity());
        pd.setMessage(getString(R.string.progressing));
        pd.setCancelable(false);

        // Single pick only, which matches onImagesPicked using just the first file.
        EasyImage.configuration(getActivity())
                .setAllowMultiplePickInGallery(false);

        // Hides the gallery button when no app on the device can answer a gallery request.
        checkGalleryAppAvailability();
    }

    /**
     * Shows one panel by code: 0 is take photo, 1 is crop, 2 is send. Code 0 also clears both
     * fields and restores the list button for permitted users. Any other value changes nothing.
     */
    private void setLayoutVisible(int type) {
        switch (type) {
            case 0: // send & Crop & Image selected in rest
                if (Constants.getLoginModel(getActivity()).getYetkiStatus() != 0)
                    fab.setVisibility(View.VISIBLE);
                etMessage.setText("");
                etSubject.setText("");
                llSend.setVisibility(View.GONE);
                rlCrop.setVisibility(View.GONE);
                llTakePhoto.setVisibility(View.VISIBLE);
                break;
            case 1:
                fab.setVisibility(View.GONE);
                llSend.setVisibility(View.GONE);
                llTakePhoto.setVisibility(View.GONE);
                rlCrop.setVisibility(View.VISIBLE);
                break;
            case 2:
                fab.setVisibility(View.GONE);
                rlCrop.setVisibility(View.GONE);
                llTakePhoto.setVisibility(View.GONE);
                llSend.setVisibility(View.VISIBLE);
                break;
        }
    }

    private void checkGalleryAppAvailability() {
        if (!EasyImage.canDeviceHandleGallery(getActivity())) {
            btnGaleri.setVisibility(View.GONE);
        }
    }

    /**
     * True hides the action bar and makes the window full screen for cropping; false undoes both.
     * The host must be an AppCompatActivity with a support action bar.
     */
    private void showFullScreen(Boolean isOpen) {
        if (isOpen) {
            ((AppCompatActivity) getActivity()).getSupportActionBar().hide();
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        } else {
            ((AppCompatActivity) getActivity()).getSupportActionBar().show();
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        }
    }

    /**
     * Uses the fragment's own request so the answer comes back to this fragment's
     * onRequestPermissionsResult with REQUEST_WRITE_PERMISSIONS.
     */
    private void askForPermission() {
        // request storage permission
        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_WRITE_PERMISSIONS);
    }

    /**
     * Handles a CropImage result by showing the image at the returned URI string, scaled to fill
     * the view with centre cropping.
     */
    private void onPhotosReturned(final String croppedImagePath) {
        setLayoutVisible(2);
        showFullScreen(false);

        Picasso.with(getActivity())
                .load(croppedImagePath)
                .fit().centerCrop()
                .into(ivPhoto);
    }

    /**
     * Camera path: switches to the send panel, then previews the bytes handed over through
     * setImage.
     */
    private void onPhotosReturned() {
        setLayoutVisible(2);

        final byte[] bytes = image == null ? null : image.get();
        // No bytes are available, so the send panel stays up with no preview and the event is only
        // logged.
        if (bytes==null){
            Constants.showLog("b null");
            return;
        }

        // Decodes to at most 1000 by 1000 pixels, for the preview only. getStringImage() still
        // sends the full, unchanged bytes.
        CameraUtils.decodeBitmap(bytes, 1000, 1000, new com.otaliastudios.cameraview.BitmapCallback() {
            @Override
            public void onBitmapReady(Bitmap preview) {
                Glide.with(getActivity())
                    .load(preview)
                    .into(ivPhoto);
            }
        });
    }

    /**
     * Encodes the raw camera bytes as they are, with no re-compression; imArray must already be
     * set.
     */
    private String getStringImage(){
        return Base64.encodeToString(imArray, Base64.DEFAULT);
    }

    /**
     * Re-encodes the cropped bitmap as JPEG at the given quality and returns it Base64 encoded. bitmap
     * must already be set by the crop step.
     */
    public String getStringImage(int quality) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // JPEG quality runs from 0 to 100. cekGonder passes 55, which trades some detail for a
        // smaller upload.
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, byteArrayOutputStream);
        byte[] byteArray = byteArrayOutputStream.toByteArray();
        return Base64.encodeToString(byteArray, Base64.DEFAULT);
    }

    /**
     * Sends one request with the stored access token and a model of image, message and subject.
     * Retrofit runs the call asynchronously and delivers both callbacks on the main thread. Each
     * callback closes the dialog and re-enables Send, undoing what onClick did before this call.
     */
    public void cekGonder() {
        RetroInterface api = RetroClient.getClient().create(RetroInterface.class);
        // fromCamera chooses the source: camera bytes are sent as they are, while the cropped
        // bitmap is re-encoded at quality 55.
        Call<Void> call =
                api.cekGonder(Constants.getAccessToken(getActivity()), new CekGonderModel(
                        fromCamera ? getStringImage() : getStringImage(55),
                        etMessage.getText().toString(), etSubject.getText().toString())
                );

        call.enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                dismissProgress();
                rvSend.setEnabled(true);
                // A null response is treated the same as an unexpected error.
                if (response != null) {
                    if (response.isSuccessful()) {
                        // Once detached, getActivity and getString can no longer be used, so the
                        // success UI is skipped.
                        if (!isAdded())
                            return;

                        Constants.hideKeyboard(getActivity());
                        // After a successful send, the screen returns to the take-photo panel with
                        // empty fields.
                        setLayoutVisible(0);
                        Constants.showToast(getString(R.string.cek_gonder_success), getActivity());

                    } else {
                        // The server's message is taken from the error body when one exists;
                        // otherwise a generic error text is used.
                        if (response.errorBody() != null)
                            onFailed(Constants.getErrorMsg(response));
                        else
                            onFailed(getString(R.string.err_unexpected));
                    }

                } else {
                    onFailed(getString(R.string.err_unexpected));
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                t.printStackTrace();
                dismissProgress();
                rvSend.setEnabled(true);
                // Hides the keyboard only while the fragment is still attached to an activity.
                if (isAdded())
                    Constants.hideKeyboard(getActivity());
                onFailed("(onFailure) " + t.getLocalizedMessage());
            }
        });
    }

    /**
     * Shows an error, or ends the session. It does nothing if the fragment is detached or the
     * message is null or empty. An exact, case-sensitive "Unauthorized" clears the stored user,
     * opens LoginActivity and finishes the host. Any other text, for example "(onFailure)
     * timeout", is shown as an error toast and logged.
     */
    private void onFailed(String errMsg) {
        // prevent from detach
        if (!isAdded()) return;

        if (errMsg == null || errMsg.isEmpty()) {
            return;
        } else {
            if (errMsg.equals("Unauthorized")) {
                Constants.clearUser(getActivity());
                startActivity(new Intent(getContext(), LoginActivity.class));
                getActivity().finish();

            } else {
                if (isAdded())
                    Constants.showErrorToast(errMsg, getActivity());
                Constants.showLog(errMsg);
            }
        }
    }

    /**
     * Safe to call at any time: it closes the dialog only if the dialog exists and is showing. It
     * is called from both request callbacks and from onDestroyView.
     */
    private void dismissProgress() {
        if (pd != null && pd.isShowing())
            pd.dismiss();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == REQUEST_WRITE_PERMISSIONS) {
            // An empty result array counts as a denial. That keeps the permission panel and its
            // button, which asks again.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                llPermission.setVisibility(View.GONE);
                llMain.setVisibility(View.VISIBLE);
            } else {
                llMain.setVisibility(View.GONE);
                llPermission.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // CameraActivity result: OK means the bytes were handed over through setImage; any other
        // code goes back to the take-photo panel.
        if (requestCode == Constants.REQUEST_CAMERA) {
            if (resultCode == Activity.RESULT_OK){
                fromCamera = true;
                onPhotosReturned();
            }
            else{
                setLayoutVisible(0);
            }

        } else if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            // The library's result object holds either the cropped URI or the error.
            CropImage.ActivityResult result = CropImage.getActivityResult(data);

            if (resultCode == Activity.RESULT_OK) {
                Uri resultUri = result.getUri();
                onPhotosReturned(String.valueOf(resultUri));
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                Exception error = result.getError();
                Constants.showToast(error.getMessage(), getActivity());
                setLayoutVisible(0);
            }
        } else {
            // Every other request code is passed to EasyImage. fromCamera is cleared first, so the
            // next send uses the cropped bitmap.
            fromCamera = false;
            EasyImage.handleActivityResult(requestCode, resultCode, data, getActivity(), new DefaultCallback() {
                @Override
                public void onImagePickerError(Exception e, EasyImage.ImageSource source, int type) {
                    e.printStackTrace();
                    Constants.showToast(e.getMessage(), getActivity());
                }

                @Override
                public void onImagesPicked(List<File> imagesFiles, EasyImage.ImageSource source, int type) {
                    // Only the first file is used; single pick was configured in onViewCreated.
                    String path = imagesFiles.get(0).getPath();

                    setLayoutVisible(1);
                    showFullScreen(true);

                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // A sample size of 8 decodes at one eighth of the width and height. A 4000 by
                    // 3000 photo loads as 500 by 375, one sixty-fourth of the pixels.
                    options.inSampleSize = 8;
                    cropImageView.setImageBitmap(BitmapFactory.decodeFile(path, options));
                }

                @Override
                public void onCanceled(EasyImage.ImageSource source, int type) {
                    // A camera capture that was cancelled may have left a file behind; it is
                    // deleted.
                    if (source == EasyImage.ImageSource.CAMERA) {
                        File photoFile = EasyImage.lastlyTakenButCanceledPhoto(getActivity());
                        if (photoFile != null){
                            photoFile.delete();
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onDestroyView() {
        // The dialog belongs to this view's activity: a new one is made with the next view.
        dismissProgress();
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        // Routes the clicks this fragment registered for. The request code 0 given to openGallery
        // comes back to the EasyImage callbacks as their type.
        switch (v.getId()){
            case R.id.rv_gallery:
                EasyImage.openGallery(this, 0);
                break;
            case R.id.rv_camera:
                // The answer arrives in onActivityResult under Constants.REQUEST_CAMERA.
                startActivityForResult(new Intent(getActivity(), CameraActivity.class), Constants.REQUEST_CAMERA);
                break;
            case R.id.rv_send:
                // Send is disabled and the dialog shown before the request starts, so a second tap
                // cannot send twice. The request callbacks re-enable it.
                rvSend.setEnabled(false);
                pd.show();
                cekGonder();
                break;
            case R.id.btn_open_permission:
                askForPermission();
                break;
            case R.id.fab:
                startActivity(new Intent(getActivity(), CekGonderListActivity.class));
                break;
        }
    }
}
