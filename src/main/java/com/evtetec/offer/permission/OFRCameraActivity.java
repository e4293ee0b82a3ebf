/*
 * Abstract activity that gets an image or video from the camera, the image picker or a file
 * chooser and passes its uri to onImageSelected, or calls onCaptureCancelled.
 * showImageSourceOptions and onPickPhotoClick open a list dialog. The choice sets isVideoCapture
 * and starts either an intent or a permission request, whose grant arrives in
 * onPermissionsGranted. onActivityResult routes results by request code: a photo (102) or a picked
 * image (103) goes to the crop activity, while the crop result (104) and a chosen file or video
 * (105) go to onImageSelected. photoName carries the capture file name between these steps and
 * survives recreation through the saved state.
 */
package com.evtetec.offer.permission;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import com.evtetec.offer.R;
import com.evtetec.offer.app.component.OFRBaseActivity;
import com.evtetec.offer.pop.OFRPopDialog;
import com.evtetec.offer.pop.PopDialog;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import app.util.FileStorage;
import app.util.ToastUtil;

public abstract class OFRCameraActivity extends OFRBaseActivity implements PermissionUtils.PermissionCallback {

    /**
     * Timestamp part of the capture file name, set by takePhoto and cropImage. For codes 102 and
     * 104, onActivityResult rebuilds the file from it, so it must still hold the value set before
     * the matching intent started.
     */
    protected String photoName;
    /**
     * Tells onPermissionsGranted whether to record a video or take a photo. Every dialog choice
     * sets it before any permission request.
     */
    private boolean isVideoCapture = false;
    /**
     * Resolves the image picked by the user into a uri.
     *
     * @param data intent returned by the pick activity
     * @return the uri of the picked image, or null if it is not a png or jpg file
     */
    private Uri getImageUriFromIntent(Intent data) {
        final String[] projection = {MediaStore.Images.Media.DATA};

        // Reads the file path of the picked content from the DATA column. A null cursor skips
        // straight to the failure toast.
        Cursor cursor = managedQuery(data.getData(), projection, null, null, null);
        if (cursor != null) {
            int column_index = cursor
                    .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            String path = cursor.getString(column_index);
            // Only the endings .png, .PNG, .jpg and .JPG pass. A name ending in .jpeg or .Jpg, or
            // a null path, gets the toast and a null result.
            if (path != null && (path.endsWith(".png") || path.endsWith(".PNG")
                    || path.endsWith(".jpg") || path.endsWith(".JPG"))) {
                return toFileUri(new File(path));
            }
        }
        Toast.makeText(getApplication(), R.string.h5_upload_image_fail,
                Toast.LENGTH_SHORT).show();

        return null;

    }
    /**
     * Opens a chooser for a file of any type.
     */
    private void pickFromGallery() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        // Any MIME type is accepted. The result returns under 105, and its data uri goes to
        // onImageSelected without cropping.
        intent.setType("*/*");
        startActivityForResult(Intent.createChooser(intent, null), 105);
    }

    /**
     * Crops an image for the current application
     *
     * @param uri The uri of the image to crop.
     */
    private void cropImage(Uri uri) {
        try {
            // Asks for a square 1:1 crop scaled to 800 by 800, written as JPEG to a file rather
            // than returned in the intent. The crop result arrives under 104.
            Intent intent = new Intent("com.android.camera.action.CROP");
            intent.putExtra("crop", "true");
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            intent.putExtra("outputX", 800);
            intent.putExtra("outputY", 800);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            // A new name is taken here, so the crop output is a different file from the camera
            // capture unless both fall within the same second.
            photoName = createTimestamp();
            intent.setDataAndType(uri, "image/*");
            intent.putExtra(MediaStore.EXTRA_OUTPUT,
                    Uri.fromFile(createImageFile(photoName)));
            intent.putExtra(
                    "outputFormat",
                    Bitmap.CompressFormat.JPEG.toString());
            intent.putExtra("return-data", false);
            startActivityForResult(intent, 104);
        } catch (IllegalAccessException e) {
            ToastUtil.show(this, e.toString(), Toast.LENGTH_SHORT);
        } catch (IOException e) {
            ToastUtil.show(this, e.toString(), Toast.LENGTH_SHORT);
        } catch (ActivityNotFoundException e) {
            ToastUtil.show(this, e.toString(), Toast.LENGTH_SHORT);
        }
    }


    private String createTimestamp() {
        Date                now         = new Date();
        // Produces eight date digits, an underscore and six time digits. Because the resolution is
        // one second, two calls in the same second get the same name.
        SimpleDateFormat    format      = new SimpleDateFormat("yyyyMMdd_HHmmss");
        return format.format(now);
    }

    private File createImageFile(String photoName) throws IOException, IllegalAccessException {

        File stDir = FileStorage.getDirectory
                ("demoapp" + FileStorage.SEPARATOR + "pic");
        if (!stDir.exists()) {
            stDir.mkdirs();
        }

        // Only builds the path; the camera or crop activity writes the file. The same photoName
        // always gives the same file, which is how later steps find it.
        File image = new File(stDir, "demoapp_" + photoName + ".jpg");
        return image;
    }

    private Uri toFileUri(File file) {
        Uri outputUri = null;
        // From Android N a file uri cannot be handed to another app, so FileProvider supplies a
        // content uri. Its authority must match the app's declared provider, and the file must lie
        // in a configured path, or getUriForFile throws.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            outputUri = FileProvider.getUriForFile(this, "com.evtetec.offer.fileprovider", file);
        } else {
            outputUri = Uri.fromFile(file);
        }
        return outputUri;
    }

    private void recordVideo() {
        // Without CAMERA, asks through PermissionUtils under code 102 instead of starting the
        // recorder.
        if (PermissionUtils.hasPermissions(this, Manifest.permission.CAMERA)) {
            try {
                Intent mIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                // Quality 1 asks for high quality. The result returns under 105, with the
                // recording's uri in the intent data.
                mIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                mIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // 1 asks the camera app for the front camera
                mIntent.putExtra("android.intent.extras.CAMERA_FACING", 1);
                startActivityForResult(mIntent, 105);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            PermissionUtils.requestPermissionsIfNeeded(this, 102, this, Manifest.permission.CAMERA);
        }
    }

    /**
     * The clicked index picks the action, so option order matters: 0 takes a photo, 1 opens the
     * image picker, 3 records video, and any other index (2 in the four-item list) opens the file
     * chooser.
     */
    private void showCameraOptionsDialog(String[] options) {
        new AlertDialog.Builder(this)
                .setItems(options, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        switch (which) {
                            case 0:
                                isVideoCapture = false;
                                // Before Android M, permissions are granted at install, so the
                                // camera starts at once.
                                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                                    takePhoto();
                                } else {
                                    // If all three permissions are held, requestPermission finds
                                    // none denied and calls onPermissionsGranted right away, which
                                    // takes the photo. Otherwise a prompt explains the need first,
                                    // and its confirm button starts the request.
                                    if (PermissionUtils.hasPermissions(OFRCameraActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE)) {
                                        requestPermission();
                                    } else {
                                        new OFRPopDialog.Builder(OFRCameraActivity.this)
                                                .setTitleRes(R.string.warm_prompt)
                                                .setMessageRes(R.string.base_camera_msg)
                                                .setNegativeButtonRes(R.string.action_confirm, new PopDialog.ButtonClickListener() {
                                                    @Override
                                                    public void onButtonClick(PopDialog dialog) {
                                                        requestPermission();
                                                        dialog.dismissPop();
                                                    }
                                                })
                                                .createAndShow();
                                    }
                                }
                                break;
                            case 1:
                                isVideoCapture = false;
                                pickImage();
                                break;
                            // Index 3 exists only in the four-item list. It follows the same
                            // permission steps as case 0, and isVideoCapture makes the grant end
                            // in recordVideo.
                            case 3:
                                isVideoCapture = true;
                                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                                    recordVideo();
                                } else {
                                    if (PermissionUtils.hasPermissions(OFRCameraActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE)) {
                                        requestPermission();
                                    } else {
                                        new OFRPopDialog.Builder(OFRCameraActivity.this)
                                                .setTitleRes(R.string.warm_prompt)
                                                .setMessageRes(R.string.base_camera_msg)
                                                .setNegativeButtonRes(R.string.action_confirm, new PopDialog.ButtonClickListener() {
                                                    @Override
                                                    public void onButtonClick(PopDialog dialog) {
                                                        requestPermission();
                                                        dialog.dismissPop();
                                                    }
                                                })
                                                .createAndShow();
                                    }
                                }
                                break;
                            default:
                                isVideoCapture = false;
                                pickFromGallery();
                        }
                    }
                })
                .setOnCancelListener(new CancelListener())
                .show();
    }

    private class CancelListener implements DialogInterface.OnCancelListener {
        @Override
        public void onCancel(DialogInterface dialog) {
            onCaptureCancelled();
        }
    }

    public void onPickPhotoClick() {
        // With two options, only the photo (0) and image picker (1) branches can be chosen.
        String[] options = {"相机", "相册"};
        showCameraOptionsDialog(options);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Runs before the result switch and ignores the result code. Code 1234 marks the settings
        // screen opened from the settings dialog, and PermissionUtils then calls requestPermission
        // again.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PermissionUtils.onSettingsReturn(this, requestCode, this);
        }
        if (resultCode == RESULT_OK) {
            // Only RESULT_OK results are routed. RESULT_CANCELED calls onCaptureCancelled, and any
            // other code is ignored.
            Uri outputUri = null;
            switch (requestCode) {
                case 102:
                    try {
                        cropImage(toFileUri(createImageFile(photoName)));
                    } catch (IllegalAccessException e) {
                        ToastUtil.show(this, e.toString(), Toast.LENGTH_SHORT);
                    } catch (IOException e) {
                        ToastUtil.show(this, e.toString(), Toast.LENGTH_SHORT);
                    }
                    break;
                case 103:
                    // The picked uri is resolved to a file path first. If that fails, the user has
                    // already seen a toast and nothing is cropped.
                    if (data != null) {
                        outputUri = getImageUriFromIntent(data);
                        if (outputUri != null) {
                            cropImage(outputUri);
                        }
                    }
                    break;
                case 104:
                    try {
                        // Rebuilds the crop output from the photoName set in cropImage. If
                        // building the file throws, outputUri stays null and onImageSelected is
                        // still called with null.
                        outputUri = Uri.fromFile(createImageFile(photoName));
                    } catch (IllegalAccessException e) {
                        ToastUtil.show(this, e.toString(), Toast.LENGTH_SHORT);
                    } catch (IOException e) {
                        ToastUtil.show(this, e.toString(), Toast.LENGTH_SHORT);

                    }
                    onImageSelected(outputUri);
                    break;

                // Shared by the file chooser and the video recorder. The data uri is passed on as
                // is, and a null intent produces no callback.
                case 105:
                    if (data != null) {
                        outputUri = data.getData();
                        onImageSelected(outputUri);
                    }
                    break;

            }
        } else if (resultCode == RESULT_CANCELED) {
            onCaptureCancelled();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    public abstract void onImageSelected(Uri uri);
    public abstract void onCaptureCancelled();

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so that steps 102 and 104 can rebuild the file path if the activity is recreated
        // while the camera or crop app is in front.
        outState.putString("photoName", photoName);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        photoName = savedInstanceState.getString("photoName");
    }

    public void takePhoto() {
        try {
            // The camera writes the full image to the photoName file, and its result returns under
            // 102.
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            photoName = createTimestamp();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            intent.putExtra(MediaStore.EXTRA_OUTPUT, toFileUri(createImageFile(photoName)));
            startActivityForResult(intent, 102);
        } catch (IllegalAccessException e) {
            ToastUtil.show(this, e.toString(), Toast.LENGTH_SHORT);
        } catch (IOException e) {
            ToastUtil.show(this, e.toString(), Toast.LENGTH_SHORT);
        }
    }

    /**
     * Empty: a denied camera request gives no callback, and onCaptureCancelled is not called
     * either.
     */
    @Override
    public void onPermissionsDenied(int requestCode, String[] permissions) {

    }

    /**
     * Shows the option pick image screen for the current application.
     */
    public void pickImage() {
        // The result returns under 103, where anything other than a png or jpg pick is refused.
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(Intent.createChooser(intent, null), 103);
    }

    @Override
    public void requestPermission() {
        // The same three permissions are asked for both photo and video, under code 1234. Only the
        // missing ones reach the system dialog.
        PermissionUtils.requestPermissionsIfNeeded(this, 1234, this, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE);
    }

    @Override
    public void onPermissionsGranted(int requestCode, String[] permissions) {
        // The request code and permissions are the same for photo and video, so the isVideoCapture
        // value set by the dialog decides the action.
        if (isVideoCapture) {
            recordVideo();
        } else {
            takePhoto();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionUtils.handlePermissionResult(this, requestCode, permissions, grantResults, this, getString(R.string.request_permission_tip), true);

    }

    public void showImageSourceOptions() {
        // Index 2 falls to the default branch and opens the file chooser.
        String[] options = {"拍照", "相册", "文件", "录制"};
        showCameraOptionsDialog(options);
    }
}
