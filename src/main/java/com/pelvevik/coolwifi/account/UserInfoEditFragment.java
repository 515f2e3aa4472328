/*
 * Edit screen for the logged-in account's nickname, gender and avatar. Nickname and gender edits
 * come through a dialog and a picker whose listeners set nicknameChanged and genderChanged. An
 * avatar goes camera or album, then crop into tempAvatarFile, which sets avatarChanged. Save or
 * back first checks hasChanges. A save queues an AccountUploadTask, and its AvatarUploadResult,
 * delivered over EventBus, marks the fields as modified, saves and reposts the account, then
 * finishes the activity. Account events from elsewhere redraw the fields and avatar; the EventBus
 * registration lasts from onCreate to onDestroy.
 */
package com.pelvevik.coolwifi.account;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.pelvevik.coolwifi.BaseFragment;
import com.pelvevik.coolwifi.CoolWifi;
import com.pelvevik.coolwifi.R;
import com.pelvevik.coolwifi.menu.MenuItem2;
import com.pelvevik.coolwifi.menu.MenuView;
import com.pelvevik.coolwifi.securitycheck.SecurityCheckManager;
import com.pelvevik.coolwifi.task.AccountUploadTask;
import com.pelvevik.coolwifi.ui.CustomDialog;
import com.pelvevik.coolwifi.ui.InputDialogHelper;
import com.pelvevik.coolwifi.ui.PickerViewWithArrow;
import com.pelvevik.coolwifi.ui.ProgressButton;
import com.pelvevik.coolwifi.ui.imagecrop.ImageCropHelper;
import com.pelvevik.coolwifi.util.KeyboardUtils;
import com.pelvevik.coolwifi.util.ResourceUtils;
import com.pelvevik.coolwifi.wifi.AccessPoint;
import com.pelvevik.coolwifi.wifi.WifiController;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class UserInfoEditFragment extends BaseFragment implements View.OnClickListener {
    /**
     * UserInfoFragment matches this tag against an intent extra to decide whether to open the edit
     * page.
     */
    static final String FRAGMENT_TAG = "UserInfoPart4EditFragment";

    /**
     * Request codes for startActivityForResult. The camera and album values are also the menu item
     * ids, which AvatarSourceListener passes straight through as the request code.
     */
    private static final int TYPE_CAMERA = 0;
    private static final int TYPE_ALBUM = 1;
    private static final int TYPE_CROP = 2;

    /**
     * Size handed to the crop helper for the cropped avatar.
     */
    private static final int AVATAR_SIZE = 200;

    /**
     * Package-visible so NicknameConfirmListener can write the accepted name into it.
     */
    PickerViewWithArrow nicknameView;
    private PickerViewWithArrow genderView;
    private ProgressButton saveButton;
    private ImageView avatarImage;
    private TextView avatarTipView;

    /**
     * Created lazily by showNicknameDialog and reused for every later edit.
     */
    InputDialogHelper nicknameDialog;
    private CustomDialog avatarDialog;
    private CustomDialog networkBadDialog;
    private CustomDialog exitDialog;
    private DisplayImageOptions avatarOptions;

    /**
     * Crop output file. It is set together with cameraImageFile the first time getAvatarDialog
     * runs, so it is null until the avatar menu has been opened.
     */
    private File tempAvatarFile;
    /**
     * Camera capture target, filled by the camera app and then used as the crop source.
     */
    File cameraImageFile;

    // 标识用户是否有修改
    boolean nicknameChanged = false;
    boolean genderChanged = false;
    /**
     * Set only after a crop result leaves tempAvatarFile on disk; refreshAvatar clears it when it
     * shows a modified account avatar.
     */
    private boolean avatarChanged = false;
    /**
     * URL currently loaded into avatarImage, used to skip reloading the same URL; a local crop
     * preview clears it.
     */
    private String lastAvatarUrl;

    /**
     * Set by every Account event, so the next onResume checks whether the user logged out in the
     * meantime.
     */
    private boolean needRefresh = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        de.greenrobot.event.EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user_info_part_4_edit,
                container, false);
        bindViews(view);
        // refreshFields also resets both text change flags, so a freshly built view starts with no
        // pending edits.
        refreshFields();
        refreshAvatar();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // After an account change, a logout that happened while the screen was away closes it on
        // return. The flag is cleared whether or not the activity is finished.
        if (needRefresh) {
            if (!AccountManager.getInstance().isLoggedIn()) {
                finishIfDone();
            }
            needRefresh = false;
        }
    }

    /**
     * 处理上传结果，显示保存失败或成功的Toast提示，成功后退出。
     * @param result 上传结果
     */
    public void onEventMainThread(AccountUploadTask.AvatarUploadResult result) {
        // Success of either part counts as success. For example, a failed avatar upload with an
        // uploaded profile still shows the success toast and closes the screen.
        boolean isModifySuccess = result.avatarUploaded;
        isModifySuccess = isModifySuccess || result.profileUploaded;

        // saveButton is null when this event arrives before the view was ever created.
        if (saveButton != null) {
            saveButton.hideLoading();
        }
        // On failure the screen stays open and every change flag keeps its value, so the user can
        // retry.
        if (!isModifySuccess){
            /* 显示保存失败 */
            ResourceUtils.showToast(CoolWifi.getAppContext(),R.string.account_modify_account_info_fail);
        } else {
            /* 显示保存成功 */
            ResourceUtils.showToast(getActivity(),R.string.save_success);
            Account account = AccountManager.getInstance().getAccount();
            if (account != null) {
                // An empty URL in the result keeps the account's current avatar.
                if (!TextUtils.isEmpty(result.avatarUrl)) {
                    account.setAvatar(result.avatarUrl);
                }
                /* 如果头像更新成功,则标识头像已被修改过 */
                if (result.avatarUploaded) {
                    account.setAvatarModified(true);
                }
                // A field is marked modified only when the profile part was accepted and this
                // screen changed that field.
                if (result.profileUploaded) {
                    if (nicknameChanged) {
                        account.setNameModified(true);
                    }
                    if (genderChanged) {
                        account.setGenderModified(true);
                    }
                }
                // The saved account is posted on EventBus, so this fragment's own Account handler
                // and any other subscriber redraw from it.
                account.save();

                de.greenrobot.event.EventBus.getDefault().post(account);
            }
            finishIfDone();
        }

    }

    /**
     * 账号信息变更的事件,通知刷新fragment内容
     *
     * @param account 账号
     */
    public void onEventMainThread(Account account) {
        // Fires for any posted Account, including the one this fragment posts after a save.
        // refreshFields drops any nickname or gender pick not yet saved.
        refreshFields();
        refreshAvatar();
        needRefresh = true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Every dialog this screen may have opened is closed with the view; the nickname dialog is
        // closed only when it is showing.
        if (genderView != null) {
            genderView.dismissDialog();
        }
        if (nicknameDialog != null) {
            if (nicknameDialog.isShowing()) {
                nicknameDialog.dismiss();
            }
        }
        if (avatarDialog != null) {
            avatarDialog.dismiss();
        }
        if(networkBadDialog != null){
            networkBadDialog.dismiss();
        }
        if(exitDialog != null){
            exitDialog.dismiss();
        }
    }

    /**
     * Redraws whatever was flagged as changed, then finishes the host activity unless it is gone
     * or already finishing. Every caller therefore closes the screen.
     */
    private void finishIfDone() {
        if (nicknameChanged || genderChanged) {
           refreshFields();
        }

        if (avatarChanged) {
            refreshAvatar();
        }
        FragmentActivity activity = getActivity();
        if (activity != null && !activity.isFinishing()) {
            getActivity().finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Any failure while unregistering is swallowed, so onDestroy always completes.
        try {
            de.greenrobot.event.EventBus.getDefault().unregister(this);
        } catch (Throwable ignored) {
            // ignored
        }
    }

    /**
     * 根据账号信息刷新昵称和性别
     */
    private void refreshFields() {
        // The nickname falls back to the anonymous label and the gender to the not-edited tip. The
        // account's gender is shown only after it has been marked modified.
        String nickname;
        String gender;
        Account account = AccountManager.getInstance().getAccount();
        nickname = ResourceUtils.getString(R.string.location_anonymous);
        gender = ResourceUtils.getString(R.string.user_not_edit_tip);

        if (account != null) {
            if (!TextUtils.isEmpty(account.getName())){
                nickname = account.getName();
            }
            if (account.isGenderModified() && !TextUtils.isEmpty(account.getGender())) {
                gender = account.getGender();
            }
        }
        // Showing the stored values means nothing is pending, so both flags are cleared here.
        nicknameChanged = false;
        nicknameView.setText(nickname);
        genderChanged = false;
        genderView.setText(gender);

        // When the shown text is not one of the gender entries, indexOf returns -1 and the picker
        // selection is left unchanged.
        CharSequence[] items = ResourceUtils.getTextArray(R.array.user_genders);
        int position = Arrays.asList(items).indexOf(gender);
        if (position >= 0 && position < items.length) {
            genderView.setSelection(position);
        }
    }

    /**
     * Shows either the avatar image or the tip text, never both.
     */
    private void setAvatarVisible(boolean visible) {
        if (visible) {
            avatarImage.setVisibility(View.VISIBLE);
            avatarTipView.setVisibility(View.GONE);
        } else {
            avatarImage.setVisibility(View.GONE);
            avatarTipView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 更新头像
     */
    private void refreshAvatar() {
        Account account = AccountManager.getInstance().getAccount();
        // The image shows only for a logged-in account whose avatar was marked modified. Otherwise
        // the tip shows and nothing else below runs.
        boolean isModifiedAvatar = account != null
                && AccountManager.getInstance().isLoggedIn() && account.isAvatarModified();

        setAvatarVisible(isModifiedAvatar);

        if (isModifiedAvatar) {
            String avatarUrl = null;
            boolean diff = true;

            if (AccountManager.getInstance().isLoggedIn()) {
                if (account != null) {
                    avatarUrl = account.getAvatar();
                }
            }

            // Redrawing from the account replaces a pending crop, so the cropped file no longer
            // counts in hasChanges.
            avatarChanged = false;

            if (AccountManager.getInstance().isLoggedIn()) {
                // A reload is skipped only when both URLs are non-empty and equal. For example,
                // lastAvatarUrl null after a crop forces the account image to load again over the
                // local preview.
                if (!TextUtils.isEmpty(avatarUrl) && !TextUtils.isEmpty(lastAvatarUrl)) {
                    if (avatarUrl.equals(lastAvatarUrl)) {
                        diff = false;
                    }
                }

                if (diff) {
                    lastAvatarUrl = avatarUrl;
                    if (!TextUtils.isEmpty(avatarUrl)) {
                        initAvatarOptions();
                        com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(avatarUrl, avatarImage, avatarOptions);
                    } else {
                        avatarImage.setImageResource(R.drawable.ic_default_portrait);
                    }
                }
            } else {
                avatarImage.setImageResource(R.drawable.ic_portrait_login);
            }
        }
    }

    /**
     * 初始化avatar的显示选项
     */
    private void initAvatarOptions() {
        // Built once and reused. An empty URI or a failed load falls back to the default portrait,
        // and the fade duration of 0 ms shows the image at once.
        if (avatarOptions == null) {
            avatarOptions = new DisplayImageOptions.Builder().cacheOnDisk(true)
                    .cacheInMemory(true)
                    .showImageForEmptyUri(R.drawable.ic_default_portrait)
                    .showImageOnFail(R.drawable.ic_default_portrait)
                    .displayer(new com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer(0))
                    .build();
        }
    }

    private void bindViews(View view) {
        nicknameView = (PickerViewWithArrow) view.findViewById(R.id.pvwa_nice_name);
        genderView = (PickerViewWithArrow) view.findViewById(R.id.pvwa_sex);
        saveButton = (ProgressButton) view.findViewById(R.id.pbtn_save);
        avatarImage = (ImageView) view.findViewById(R.id.iv_avatar);
        avatarTipView = (TextView) view.findViewById(R.id.tv_avatar_tip);

        // 设置点击监听
        view.findViewById(R.id.ll_avatar).setOnClickListener(this);
        nicknameView.setClickListener(this, true);
        // Gender edits are tracked through this listener, not through onClick.
        genderView.setOnItemSelectedListener(new SexSelectListener(this));
        saveButton.setOnClickListener(this);
    }

    /**
     * 创建Nickname对话框
     */
    private void showNicknameDialog() {
        // Built only on first use; later calls reuse it, so showNicknameDialogAndSync reloads its
        // text before each show.
        if (nicknameDialog == null) {
            nicknameDialog = new InputDialogHelper(getActivity());
            nicknameDialog.setMessage(R.string.account_menu_nickname);
            nicknameDialog.setHint(R.string.account_nickname_hint);
            nicknameDialog.setMaxLength(16);
            nicknameDialog.setInputCallback(new NicknameConfirmListener(this));
            nicknameDialog.createDialog();
        }
    }

    /**
     * 获取更换avatar的对话框，必要时先创建
     * @return 更换avatar的对话框
     */
    public CustomDialog getAvatarDialog() {
        // Both files are fetched together on the first call only; cameraImageFile being non-null
        // marks that this has happened.
        if (cameraImageFile == null) {
            tempAvatarFile = AccountUtils.getAvatarFile();
            cameraImageFile = AccountUtils.getCameraAvatarFile();
        }

        if (avatarDialog == null) {
            ArrayList<MenuItem2> items = new ArrayList<>();
            // Each item id doubles as the request code; the album is listed before the camera.
            items.add(new MenuItem2(getActivity(), TYPE_ALBUM, R.string.photo_album, R.drawable.icon_grally));
            items.add(new MenuItem2(getActivity(), TYPE_CAMERA, R.string.photo_camera, R.drawable.icon_camera));

            MenuView sourceList = new MenuView(getActivity(), items, new AvatarSourceListener(this), true);
            sourceList.setGravity(Gravity.CENTER);
            avatarDialog = new CustomDialog.Builder(getActivity())
                            .setTitleRes(R.string.account_avatar_edit)
                            .setCancelable(true)
                            .setCustomView(sourceList.getView())
                            .create();
        }

        return avatarDialog;
    }

    /**
     * Consumes only the back key, and returns true for it. With changes and a network, the save
     * prompt shows unless the security check marks the current access point as failed; that case,
     * and no network, show the network-bad prompt instead. Without changes the screen just
     * finishes.
     */
    public boolean handleBackKey(int keyCode, KeyEvent event) {
        boolean handle = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handle = true;
            if (hasChanges()) {
                if (KeyboardUtils.isNetworkAvailable()) {
                    AccessPoint ap = WifiController.getInstance().getCurrentAccessPoint();
                    if (ap != null && SecurityCheckManager.getInstance().isFailed(ap.getSsid(), ap.security)) {
                        showNetworkBadDialog();
                    } else {
                        showSaveConfirmDialog();
                    }
                } else {
                    showNetworkBadDialog();
                }

            } else {
                finishIfDone();
            }
        }
        return handle;
    }

    /**
     * Built once and reused. Its not-save button drops the edits and finishes through
     * NetworkBadSaveListener; its wait button only closes the prompt.
     */
    private void showNetworkBadDialog(){
        if(exitDialog == null){
            exitDialog = new CustomDialog.Builder(getActivity())
                    .setTitleRes(R.string.tip_title)
                    .setMessageRes(R.string.user_info_changed_but_network_bad_tip_content)
                    .setCancelButtonRes(R.string.user_info_changed_but_network_bad_tip_not_save,new NetworkBadSaveListener(this))
                    .setCommitButtonRes(R.string.user_info_changed_but_network_bad_tip_wait,new CancelDialogListener(this))
                    .create();
        }
        exitDialog.show();
    }

    /**
     * Built once and reused. Its forget and save buttons go to DialogNegativeListener and
     * DialogPositiveListener.
     */
    private void showSaveConfirmDialog() {
        if (networkBadDialog == null){
            networkBadDialog = new CustomDialog.Builder(getActivity())
                    .setTitleRes(R.string.tip_title)
                    .setMessageRes(R.string.user_info_changed_tip_content)
                    .setCancelButtonRes(R.string.wifi_forget, new DialogNegativeListener(this))
                    .setCommitButtonRes(R.string.save, new DialogPositiveListener(this))
                    .create();
        }

        networkBadDialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_avatar:
                // 弹出更新头像的对话框
                showAvatarDialog();
                break;
            case R.id.pvwa_nice_name:
                // 修改昵称
                showNicknameDialogAndSync();
                break;
            // Saving with nothing changed simply closes the screen.
            case R.id.pbtn_save:
                // 保存
                // 检查是否有改变.
                if (hasChanges()) {
                    saveUserInfo();
                } else {
                    finishIfDone();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 点击修改后，显示输入框
     */
    private void showNicknameDialogAndSync() {
        // The dialog must exist before its text is set, and it is filled with the row's current
        // text each time it opens.
        showNicknameDialog();
        nicknameDialog.setText(nicknameView.getText());
        nicknameDialog.show();
    }

    /**
     * 保存时判断是否有改变
     * @return 有修改则返回true
     */
    private boolean hasChanges() {
        boolean changed = false;
        boolean avatarChangeApply = false;

        // A crop counts only if the file still exists and can be read. For example, avatarChanged
        // true with the file deleted returns false when nothing else changed.
        if (avatarChanged && tempAvatarFile != null) {
                if (tempAvatarFile.exists() && tempAvatarFile.canRead()) {
                    avatarChangeApply = true;
                }
        }
        if (nicknameChanged || genderChanged || avatarChangeApply) {
            changed = true;
        }
        return changed;
    }

    /**
     * 保存时,请求上传信息的worker
     */
    final void saveUserInfo() {
        // Nothing happens when checkNetwork fails or buildUpdatedUser finds no usable account.
        // Otherwise the button shows loading until the AvatarUploadResult handler hides it.
        if (KeyboardUtils.checkNetwork(getActivity())) {
            Account account = buildUpdatedUser();
            if (account != null) {
                saveButton.showLoading();

                // 提交保存用户信息的任务
                AccountUploadTask task = new AccountUploadTask(avatarChanged,
                        nicknameChanged || genderChanged);
                CoolWifi.addJob(task);
            }
        }
    }

    /**
     * Called by NetworkBadSaveListener. It stops the loading state if it is showing, then finishes
     * without uploading, so the edits are dropped.
     */
    final void onSaveFailed(){
        if(saveButton != null){
            if(saveButton.isLoading()){
                saveButton.hideLoading();
            }
        }

        finishIfDone();
    }

    /**
     * Returns null when there is no account or its type is -1. Otherwise only the changed fields
     * are copied from the views into the account object, which is not saved here.
     */
    private Account buildUpdatedUser() {
        Account account = AccountManager.getInstance().getAccount();
        if (account == null || account.getType() == -1) {
            // 当前没有登录
            account = null;
        } else {
            if (nicknameChanged && nicknameView != null) {
                account.setName(nicknameView.getText().toString());
            }

            if (genderChanged && genderView != null) {
                account.setGender(genderView.getText().toString());
            }
        }

        return account;
    }

    private void showAvatarDialog() {
        getAvatarDialog().show();
    }

    /**
     * Does nothing when the menu was never built.
     */
    final void dismissAvatarDialog() {
        if (avatarDialog != null) {
            avatarDialog.dismiss();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A crop result code of 205 closes and reopens the avatar source menu. This check comes
        // before the RESULT_OK branch, so that code never reaches the crop case.
        if (requestCode == TYPE_CROP && resultCode == 205) {
            dismissAvatarDialog();
            showAvatarDialog();
        } else if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case TYPE_CAMERA:
                    Activity activity = getActivity();
                    // The camera photo in cameraImageFile is cropped into tempAvatarFile at
                    // AVATAR_SIZE, and the result comes back as TYPE_CROP.
                    activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    startActivityForResult(ImageCropHelper.createCropIntent(activity,
                            Uri.fromFile(cameraImageFile),
                            tempAvatarFile,
                            ResourceUtils.getString(R.string.account_avatar_edit),
                            AVATAR_SIZE),
                            TYPE_CROP);
                    break;
                case TYPE_ALBUM:
                    // An album result without data starts no crop.
                    if (data != null) {
                        startActivityForResult(ImageCropHelper.createCropIntent(getActivity(),
                                data.getData(),
                                tempAvatarFile,
                                ResourceUtils.getString(R.string.account_avatar_edit),
                                AVATAR_SIZE),
                                TYPE_CROP);
                    }
                    break;
                case TYPE_CROP:
                    // 关闭对话框
                    dismissAvatarDialog();

                    // 显示本地的头像
                    if (tempAvatarFile != null && tempAvatarFile.exists()) {
                        avatarChanged = true;
                        // Clearing the loaded URL makes the next refreshAvatar reload from the
                        // account even when the account URL is unchanged.
                        lastAvatarUrl = null;
                        setAvatarVisible(true);

                        // ImageView skips setImageURI when the URI equals the one it already
                        // holds, and the crop reuses the same file; clearing the drawable first
                        // forces the new crop to show.
                        avatarImage.setImageDrawable(null);
                        avatarImage.setImageURI(Uri.fromFile(tempAvatarFile));
                    }

                    break;
                default:
                    break;
            }
        }
    }
}
