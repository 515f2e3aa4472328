/*
 * Logs in accounts added through StandIns.api(), edits their profile in UserInfoEditActivity, and
 * checks after each save what the account holds. The nickname test edits through the form fragment
 * found by its tag, then logs in again to see the name come back. The avatar test walks a gallery
 * pick and a crop through the shadow activity's result queue before saving. Both tests wait for
 * the edit screen to finish as the sign that the save reply arrived.
 */
package com.pelvevik.coolwifi.account;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;

import com.pelvevik.coolwifi.R;
import com.pelvevik.coolwifi.StandIns;
import com.pelvevik.coolwifi.ui.imagecrop.ImageCropActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Edit the profile: a new nickname is uploaded, kept on the account and served at the next login. */
@RunWith(RobolectricTestRunner.class)
public class UserInfoEditFragmentTest {

    @Test
    public void newNicknameIsUploadedAndServedAtNextLogin() throws Exception {
        // Each test adds its own phone number, distinct from those used by the other tests here.
        StandIns.api().addAccount("13900000006", 3, "abc123");
        assertTrue(Flows.login(new Intent(), "13900000006", "abc123").isFinishing());
        final UserInfoEditActivity screen = Robolectric.buildActivity(UserInfoEditActivity.class).setup().get();
        // The fragment is found by the tag UserInfoPart4EditFragment, which differs from its class
        // name. nicknameDialog is read as a field of the fragment.
        UserInfoEditFragment form = (UserInfoEditFragment) screen.getSupportFragmentManager()
                .findFragmentByTag("UserInfoPart4EditFragment");

        form.getView().findViewById(R.id.pvwa_nice_name).performClick();
        // The text is set on the dialog before its commit button is clicked. The save button then
        // uploads it, and the screen finishes once the reply comes.
        form.nicknameDialog.setText("Neo");
        ShadowDialog.getLatestDialog().findViewById(R.id.commit).performClick();
        form.getView().findViewById(R.id.pbtn_save).performClick();
        Flows.await("saved", screen::isFinishing);
        assertEquals("Neo", AccountManager.getInstance().getAccount().getName());

        // Logging out and back in makes the name come from the login reply rather than the locally
        // edited account.
        AccountManager.getInstance().logout();
        assertTrue(Flows.login(new Intent(), "13900000006", "abc123").isFinishing());
        assertEquals("Neo", AccountManager.getInstance().getAccount().getName());
    }

    /** Album pick, crop, save: the cropped avatar is uploaded and the URL the server gives is kept. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void croppedAlbumImageIsUploadedAsAvatar() throws Exception {
        StandIns.api().addAccount("13900000007", 3, "abc123");
        assertTrue(Flows.login(new Intent(), "13900000007", "abc123").isFinishing());
        UserInfoEditActivity screen = Robolectric.buildActivity(UserInfoEditActivity.class).setup().get();
        // Writes a 400×300 solid red PNG to the cache directory, to be returned as the gallery
        // pick; native graphics mode makes compress write real PNG bytes.
        File photo = new File(screen.getCacheDir(), "photo.png");
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        screen.findViewById(R.id.ll_avatar).performClick();
        android.view.View album = Flows.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Choose from gallery");
        // Climbs from the Choose from gallery text to its clickable ancestor by hand, because
        // Flows.click searches only the activity's window and this text sits in a dialog.
        while (!album.isClickable()) {
            album = (android.view.View) album.getParent();
        }
        album.performClick();
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Returning the pick result makes the screen start ImageCropActivity for a result. That
        // activity is run, its save must set RESULT_OK, and the crop result is then returned to
        // the screen with null data.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Intent cropIntent = shadowOf(screen).getNextStartedActivityForResult().intent;
        ImageCropActivity crop = Robolectric.buildActivity(ImageCropActivity.class, cropIntent).setup().get();
        crop.findViewById(R.id.save).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        shadowOf(screen).receiveResult(cropIntent, Activity.RESULT_OK, null);
        // After the crop, the avatar file from AccountUtils must hold bytes; the save then uploads
        // that file.
        assertTrue(AccountUtils.getAvatarFile().length() > 0);

        screen.findViewById(R.id.pbtn_save).performClick();
        Flows.await("saved", screen::isFinishing);
        Account account = AccountManager.getInstance().getAccount();
        // The kept avatar must be a URL under the API host's avatar/ path, and the account must
        // report its avatar as modified.
        assertTrue(account.getAvatar(), account.getAvatar().startsWith("http://" + StandIns.api().host() + "avatar/"));
        assertTrue(account.isAvatarModified());
    }
}
