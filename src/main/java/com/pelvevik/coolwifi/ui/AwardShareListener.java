/*
 * Handles share results for AwardDialogController. On success, and only if the owner is not
 * already sharing, it marks the owner as sharing, shows the "getting award" message and queues a
 * SocialShareTask with channel 3 and the result channel. A failure shows a toast. The start and
 * auth callbacks do nothing.
 */
package com.pelvevik.coolwifi.ui;

import com.pelvevik.coolwifi.CoolWifi;
import com.pelvevik.coolwifi.R;
import com.pelvevik.coolwifi.share.ShareController;
import com.pelvevik.coolwifi.task.SocialShareTask;
import com.pelvevik.coolwifi.util.ResourceUtils;

class AwardShareListener implements ShareController.ShareResultListener {
    final AwardDialogController owner;

    AwardShareListener(AwardDialogController owner) {
        this.owner = owner;
    }

    @Override
    public void onShareStart() {

    }

    @Override
    public void onAuthStatus(int channel, int status) {

    }

    @Override
    public void onShareResult(int channel, boolean success) {
        if (success) {
            // The sharing flag means repeated success callbacks queue only one task. The flag is
            // never cleared here.
            if (!owner.sharing) {
                owner.sharing = true;
                owner.setMessage(R.string.award_getting);
                CoolWifi.addJob(new SocialShareTask(3, channel));
            }
        } else {
            ResourceUtils.showToast(owner.context, R.string.award_get_fail);
        }
    }
}
