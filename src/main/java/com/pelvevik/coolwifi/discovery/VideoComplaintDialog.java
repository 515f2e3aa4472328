/*
 * A choice dialog for reporting a video. The message and choices come from resources. Confirming
 * queues a VideoComplaintJob for this video with the chosen index, and cancelling does nothing.
 */
package com.pelvevik.coolwifi.discovery;

import android.content.Context;

import com.pelvevik.coolwifi.CoolWifi;
import com.pelvevik.coolwifi.R;
import com.pelvevik.coolwifi.task.VideoComplaintJob;
import com.pelvevik.coolwifi.ui.ChoiceDialog;
import com.pelvevik.coolwifi.util.ResourceUtils;

public class VideoComplaintDialog extends ChoiceDialog {

    private String videoId;

    public VideoComplaintDialog(Context context, String videoId) {
        super(context);
        this.videoId = videoId;
        setupDialog(context);
    }

    private void setupDialog(Context context) {
        String[] complaintTypes = ResourceUtils.getStringArray(R.array.video_complaint_choices);
        setMessage(ResourceUtils.getString(R.string.discovery_video_complain));
        setItems(complaintTypes);
    }

    @Override
    protected void onConfirmed(int which) {
        // which is the index of the chosen entry in video_complaint_choices, passed on to the job
        // unchanged.
        CoolWifi.addJob(new VideoComplaintJob(videoId, which));
    }

    @Override
    protected void onCancelled() {
    }
}
