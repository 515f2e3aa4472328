/*
 * Click handler for the account edit screen: the avatar row opens the photo menu, camera and album
 * start an image capture or pick for a result, back closes the menu, and submit either closes an
 * unchanged screen or queues an upload of the edited account.
 */
package com.pelvevik.coolwifi.account.kuwifi;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import com.pelvevik.coolwifi.CoolWifi;
import com.pelvevik.coolwifi.R;
import com.pelvevik.coolwifi.task.AccountUploadTask;
import com.pelvevik.coolwifi.util.KeyboardUtils;

/**
 * Avatar, photo menu and submit clicks. Request codes 0 and 1 match REQUEST_CAMERA and
 * REQUEST_ALBUM, so the picked image lands in AccountEditActivity.onActivityResult.
 */
class AccountEditClickListener implements View.OnClickListener {

    final AccountEditActivity activity;

    AccountEditClickListener(AccountEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.avatar_layout:
                activity.showPhotoMenu();
                break;
            case R.id.camera:
                // 拍照
                Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // With EXTRA_OUTPUT the camera writes the photo to cameraFile instead of returning
                // it in the result, so the result handling must read that file.
                camera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(activity.cameraFile));
                KeyboardUtils.startActivityForResult(activity, camera, 0);
                break;
            case R.id.album:
                // 从相册选择
                Intent album = new Intent(Intent.ACTION_PICK);
                // Any image type from the external media store can be picked.
                album.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                KeyboardUtils.startActivityForResult(activity, album, 1);
                break;
            case R.id.back:
                activity.hidePhotoMenu();
                break;
            case R.id.submit:
                // Nothing edited: nothing to upload, the screen just closes.
                if (!activity.modified && !activity.avatarChanged) {
                    activity.finish();
                } else if (KeyboardUtils.checkNetwork(activity) && activity.buildAccount() != null) {
                    activity.submitButton.showLoading();
                    // The task receives both flags so it knows whether the avatar, the text fields
                    // or both changed; the button stays in its loading state after this call.
                    CoolWifi.addJob(new AccountUploadTask(activity.avatarChanged, activity.modified));
                }
                break;
            default:
                break;
        }
    }
}
