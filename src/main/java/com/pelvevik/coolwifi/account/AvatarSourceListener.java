/*
 * Turns a tap in the avatar source menu into a system activity started for a result. Item id 0
 * launches the camera, writing the photo to the owner's cameraImageFile. Item id 1 opens the
 * gallery picker filtered to images. The item id is reused as the request code that the owner's
 * onActivityResult switches on.
 */
package com.pelvevik.coolwifi.account;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.pelvevik.coolwifi.BaseActivity;
import com.pelvevik.coolwifi.R;
import com.pelvevik.coolwifi.menu.MenuItem2;
import com.pelvevik.coolwifi.menu.MenuItemView;
import com.pelvevik.coolwifi.menu.OnMenuItemClickListener;
import com.pelvevik.coolwifi.util.KeyboardUtils;

class AvatarSourceListener implements OnMenuItemClickListener {
    final UserInfoEditFragment owner;

    AvatarSourceListener(UserInfoEditFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(MenuItemView view, MenuItem2 item) {
        // Both stay at their empty values for any other item id, so the check below starts
        // nothing.
        Intent i = null;
        int code = -1;

        switch (item.getId()) {
            case 0:
                // 拍照
                i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                i.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(owner.cameraImageFile));
                code = 0;
                break;
            case 1:
                // 从相册选择
                i = new Intent(Intent.ACTION_PICK);
                i.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        "image/*");
                code = 1;
                break;
        }
        // Runs for every tap, including unknown ids, so the menu always closes before any activity
        // starts.
        owner.dismissAvatarDialog();

        if (i != null && code > -1) {
            // The slide animations are only registered when the launch succeeds, so a failed
            // launch leaves the next transition's animations unchanged.
            if (KeyboardUtils.startActivityForResultSafely(owner, i, code)) {
                BaseActivity.setGlobalAnimations(R.anim.activity_slide_in_from_right,
                        R.anim.hold,
                        R.anim.hold,
                        R.anim.activity_slide_out_to_right);
            }
        }
    }
}
