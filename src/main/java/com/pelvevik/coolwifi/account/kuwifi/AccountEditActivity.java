/*
 * Lets a logged-in user edit nickname, gender and avatar, then waits for an upload result
 * delivered over the default EventBus before saving the account and closing. onCreate builds a
 * two-row list from the current Account. Clicks go to AccountEditClickListener and
 * InfoItemClickListener, both constructed with this activity. Choosing a photo leads from the
 * camera or album to a crop step that writes avatarFile, and the modified and avatarChanged flags
 * record what changed. The bus is registered in onCreate and unregistered in onDestroy.
 */
package com.pelvevik.coolwifi.account.kuwifi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvevik.android.widget.AdapterLinearLayout;
import com.pelvevik.coolwifi.BaseActivity;
import com.pelvevik.coolwifi.CoolWifi;
import com.pelvevik.coolwifi.R;
import com.pelvevik.coolwifi.account.Account;
import com.pelvevik.coolwifi.account.AccountManager;
import com.pelvevik.coolwifi.account.AccountUtils;
import com.pelvevik.coolwifi.task.AccountUploadTask;
import com.pelvevik.coolwifi.ui.ActionDialogBuilder;
import com.pelvevik.coolwifi.ui.BaseItemAdapter;
import com.pelvevik.coolwifi.ui.CustomAlertDialog;
import com.pelvevik.coolwifi.ui.ProgressButton;
import com.pelvevik.android.anim.ViewAnimations;
import com.pelvevik.coolwifi.ui.imagecrop.ImageCropHelper;
import com.pelvevik.coolwifi.util.ResourceUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

public class AccountEditActivity extends BaseActivity {

    private static final String TAG = "AccountEditActivity";
    private static final boolean DEBUG = false;

    /**
     * These request codes are matched in onActivityResult. Camera and album results each start a
     * REQUEST_CROP request.
     */
    private static final int REQUEST_CAMERA = 0;
    private static final int REQUEST_ALBUM = 1;
    private static final int REQUEST_CROP = 2;

    /**
     * 头像大小
     */
    private static final int AVATAR_SIZE = 200;

    private static final int ITEM_NICKNAME = 0;
    private static final int ITEM_GENDER = 1;

    /**
     * 修改帐户信息列表
     */
    AccountInfoAdapter infoAdapter;
    /**
     * 用户昵称
     */
    AccountInfoItem nicknameItem;
    /**
     * 用户性别
     */
    private AccountInfoItem genderItem;

    /**
     * setGender and setNickname set this whenever a row's value is replaced, even with an
     * identical value. avatarChanged is set only when a crop leaves a file at avatarFile.
     */
    boolean modified = false;
    /**
     * 头像被修改过
     */
    boolean avatarChanged = false;

    /**
     * The dialog is kept so a repeat showGenderDialog call and onDestroy can dismiss it. It is
     * null after dismissGenderDialog.
     */
    CustomAlertDialog genderDialog;
    private ImageView avatarView;
    private View photoMenuView;
    ProgressButton submitButton;

    private EventBus eventBus;

    /** 用于保存修改后的头像 */
    File avatarFile;
    /** 用于保存拍照的图片 */
    File cameraFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AccountManager am = AccountManager.getInstance();
        Account info = am.getAccount();
        // Both the manager and the account itself must report logged in. Otherwise the activity
        // finishes with no layout, leaving eventBus, avatarFile and cameraFile null.
        if (am.isLoggedIn() && info != null && info.isLoggedIn()) {
            setContentView(R.layout.activity_account_edit);
            bindViews(info);

            eventBus = EventBus.getDefault();
            eventBus.register(this);
            avatarFile = AccountUtils.getAvatarFile();
            cameraFile = AccountUtils.getCameraAvatarFile();
        } else {
            // 未登录，不需要显示此页面
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After the finish path in onCreate, eventBus is null here. The catch absorbs that and any
        // unregister failure, so the dialog is still dismissed.
        try {
            eventBus.unregister(this);
        } catch (Throwable ignore) {
        }
        dismissGenderDialog();
    }

    public void onEventMainThread(AccountUploadTask.AvatarUploadResult event) {
        boolean success = false;
        // Success on either the profile or the avatar upload counts as success. Only when both
        // fail does the screen stay open, with the submit button's loading cleared and a failure
        // toast shown.
        if (event.profileUploaded || event.avatarUploaded) {
            success = true;
        }
        if (!success) {
            if (submitButton != null) {
                submitButton.hideLoading();
            }
            ResourceUtils.showToast(CoolWifi.getAppContext(), R.string.account_modify_account_info_fail);
        } else {
            Account info = AccountManager.getInstance().getAccount();
            if (info != null) {
                // The stored avatar URL is replaced only when the result carries a non-empty one,
                // so a profile-only upload keeps the old avatar. The saved account is then posted
                // on the bus.
                if (!TextUtils.isEmpty(event.avatarUrl)) {
                    info.setAvatar(event.avatarUrl);
                }
                info.save();
                eventBus.post(info);
            }
            finish();
        }
    }

    /**
     * This listener is created at field initialisation, before onCreate, and is shared by the
     * avatar area, the submit button and the photo menu buttons.
     */
    private View.OnClickListener clickListener = new AccountEditClickListener(this);

    /**
     * 根据当前用户信息和Activity中显示的信息重新构建一个用户。
     */
    final Account buildAccount() {
        Account current = AccountManager.getInstance().getAccount();
        if (current != null) {
            // A type of -1 returns null, as does a missing account. Otherwise the setters are
            // applied to the object getAccount returned. The values come straight from the rows,
            // so an untouched row still holds any placeholder text bindViews put there.
            if (current.getType() == -1) {
                return null;
            }
            String nickname = null;
            if (nicknameItem != null) {
                nickname = nicknameItem.value;
            }
            String gender = null;
            if (genderItem != null) {
                gender = genderItem.value;
            }
            current.setName(nickname);
            current.setGender(gender);
        }
        return current;
    }

    private void bindViews(Account info) {
        findViewById(R.id.avatar_layout).setOnClickListener(clickListener);
        avatarView = (ImageView) findViewById(R.id.avatar);
        String url = info.getAvatar();
        // The avatar is loaded only for a non-empty URL; otherwise the layout's own image stays.
        if (!TextUtils.isEmpty(url)) {
            ImageLoader loader = ImageLoader.getInstance();
            loader.displayImage(url, avatarView);
        }
        submitButton = (ProgressButton) findViewById(R.id.submit);
        submitButton.setOnClickListener(clickListener);

        AdapterLinearLayout editList = (AdapterLinearLayout) findViewById(R.id.info_list);
        List<AccountInfoItem> items = new ArrayList<AccountInfoItem>();
        AccountInfoItem item;
        String nickname = info.getName();
        String gender = info.getGender();
        // An empty nickname or gender is shown as a placeholder string. Only the nickname row gets
        // the arrow.
        item = new AccountInfoItem(ITEM_NICKNAME, ResourceUtils.getString(R.string.account_menu_nickname),
                TextUtils.isEmpty(nickname) ? ResourceUtils.getString(R.string.location_anonymous)
                        : nickname, true);
        items.add(item);
        nicknameItem = item;
        item = new AccountInfoItem(ITEM_GENDER, ResourceUtils.getString(R.string.account_menu_gender),
                TextUtils.isEmpty(gender) ? ResourceUtils.getString(R.string.user_gender_unknown) : gender,
                false);
        items.add(item);
        genderItem = item;

        infoAdapter = new AccountInfoAdapter(this);
        editList.setOnItemClickListener(new InfoItemClickListener(this));
        infoAdapter.setData(items);
        editList.setAdapter(infoAdapter);
    }

    void setGender(String gender) {
        // This does nothing before bindViews has created the rows. notifyDataSetChanged makes the
        // list re-bind so the new value appears.
        if (genderItem != null) {
            modified = true;
            genderItem.value = gender;

            if (infoAdapter != null) {
                infoAdapter.notifyDataSetChanged();
            }
        }
    }

    private void setNickname(String nickname) {
        if (nicknameItem != null) {
            // Like setGender, this marks the screen modified and re-binds the list.
            modified = true;
            nicknameItem.value = nickname;

            if (infoAdapter != null) {
                infoAdapter.notifyDataSetChanged();
            }
        }
    }

    final void showGenderDialog() {
        // Closing any open dialog first keeps at most one gender dialog on screen.
        dismissGenderDialog();

        String gender = null;
        if (genderItem != null) {
            gender = genderItem.value;
        }

        String[] genders = ResourceUtils.getStringArray(R.array.user_genders);

        // 未匹配时默认选中最后一项
        int checkedItem = genders.length - 1;
        // The loop picks the index whose text equals the current value. With no match, such as a
        // placeholder value, the last entry stays checked: index 2 for a three-item array.
        for (int i = 0; i < genders.length; i++) {
            if (genders[i].equals(gender)) {
                checkedItem = i;
                break;
            }
        }

        genderDialog = new ActionDialogBuilder(this)
                .setTitle(R.string.account_gender_select)
                .setSingleChoiceItems(genders, checkedItem, new GenderSelectListener(this, genders))
                .show();
    }

    private void dismissGenderDialog() {
        if (genderDialog != null) {
            genderDialog.dismiss();
            genderDialog = null;
        }
    }

    final void showPhotoMenu() {
        if (photoMenuView == null) {
            // A ViewStub replaces itself when inflated, so once it is gone the lookup falls back
            // to R.id.photo_view_id. Listeners are attached only when the field is first filled.
            ViewStub vs = (ViewStub) findViewById(R.id.photo);
            if (vs != null) {
                photoMenuView = vs.inflate();
            } else {
                photoMenuView = findViewById(R.id.photo_view_id);
            }
            photoMenuView.findViewById(R.id.camera).setOnClickListener(clickListener);
            photoMenuView.findViewById(R.id.album).setOnClickListener(clickListener);
            photoMenuView.findViewById(R.id.back).setOnClickListener(clickListener);
        }
        ViewAnimations.fadeIn(photoMenuView, 300L);
    }

    final void hidePhotoMenu() {
        ViewAnimations.fadeOut(photoMenuView, 300L);
    }

    @Override
    public void onBackPressed() {
        // A visible photo menu consumes Back by fading out instead of leaving the screen.
        if (photoMenuView != null && photoMenuView.getVisibility() == View.VISIBLE) {
            hidePhotoMenu();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 10001 is checked before RESULT_OK and for any request code. Its result_text
        // extra becomes the nickname.
        if (resultCode == 10001) {
            if (data != null) {
                setNickname(data.getStringExtra("result_text"));
            }
        } else if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CAMERA) {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                Activity act = AccountEditActivity.this;
                // The camera photo in cameraFile is cropped into avatarFile at AVATAR_SIZE. The
                // crop's result comes back here as REQUEST_CROP.
                Uri source = Uri.fromFile(cameraFile);
                Intent intent = ImageCropHelper.createCropIntent(act, source,
                        avatarFile, ResourceUtils.getString(R.string.account_avatar_edit),
                        AVATAR_SIZE);
                startActivityForResult(intent, REQUEST_CROP);
            } else if (requestCode == REQUEST_ALBUM) {
                // The album result's data URI becomes the crop source; a null intent skips
                // cropping.
                if (data != null) {
                    Activity act = AccountEditActivity.this;
                    Uri source = data.getData();
                    Intent intent = ImageCropHelper.createCropIntent(act, source,
                            avatarFile, ResourceUtils.getString(R.string.account_avatar_edit),
                            AVATAR_SIZE);
                    startActivityForResult(intent, REQUEST_CROP);
                }
            } else if (requestCode == REQUEST_CROP) {
                hidePhotoMenu();
                // Only a file actually left at avatarFile marks the avatar changed and is shown,
                // through a file URI, in the avatar view.
                if (avatarFile.exists()) {
                    avatarChanged = true;

                    String url = Uri.fromFile(avatarFile).toString();
                    ImageLoader loader = ImageLoader.getInstance();
                    loader.displayImage(url, avatarView);
                }
            }
        }
    }

    /**
     * Each instance is one row of the edit list. type is ITEM_NICKNAME or ITEM_GENDER, value is
     * the displayed text that buildAccount later reads, and showArrow adds the right-hand arrow.
     */
    static class AccountInfoItem {
        int type;
        String title;
        String value;
        boolean showArrow;

        public AccountInfoItem(int type, String title, String value, boolean showArrow) {
            this.type = type;
            this.title = title;
            this.value = value;
            this.showArrow = showArrow;
        }
    }

    static class AccountInfoAdapter extends BaseItemAdapter<AccountInfoItem> {

        /**
         * The arrow drawable is loaded once when the class initialises and is shared by every row
         * that shows an arrow.
         */
        private static final Drawable arrowDrawable = ResourceUtils.getDrawable(
                R.drawable.preference_right_arrow);

        protected AccountInfoAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            // A row is inflated and given a ViewHolder only when no recycled view is offered; a
            // recycled view already carries its holder.
            if (view == null) {
                view = getInflater().inflate(R.layout.account_info_item, parent, false);
                ViewHolder holder = new ViewHolder();
                holder.titleView = (TextView) view.findViewById(R.id.main_title);
                holder.subTitleView = (TextView) view.findViewById(R.id.sub_title);
                view.setTag(holder);
            }
            AccountInfoItem item = getItem(position);
            // A null item leaves a recycled row showing its previous content.
            if (item != null) {
                ViewHolder holder = (ViewHolder) view.getTag();
                bindItem(holder, item);
            }
            return view;
        }

        private void bindItem(ViewHolder holder, AccountInfoItem item) {
            holder.titleView.setText(item.title);

            holder.subTitleView.setText(item.value);
            Drawable right = null;
            if (item.showArrow) {
                right = arrowDrawable;
            }
            // Passing null for a row without an arrow clears any arrow a recycled view still
            // shows.
            holder.subTitleView.setCompoundDrawablesWithIntrinsicBounds(null, null, right, null);
        }

        private static class ViewHolder {
            TextView titleView;
            TextView subTitleView;
        }
    }
}
