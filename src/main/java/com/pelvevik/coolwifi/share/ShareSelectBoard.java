/*
 * Shows the share channel picker as a full-width sheet at the bottom of the screen. It reports
 * NO_RESULT to its click listener when it is closed by a touch. Channel clicks go to
 * BoardItemListener and key events go to BoardKeyListener, both built with this board.
 */
package com.pelvevik.coolwifi.share;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.pelvevik.coolwifi.R;

/**
 * 显示分享入口选择面板的类
 */
public class ShareSelectBoard extends Dialog {

    /**
     * Set by onTouchEvent and read in dismiss to decide whether to report NO_RESULT.
     */
    boolean dismissedByTouch = false;

    DialogInterface.OnClickListener clickListener;

    ShareController shareHandler;

    /**
     * Passed to the click listener as the which argument when the board is dismissed by a touch.
     */
    public static final int NO_RESULT = -1;

    public ShareSelectBoard(Context context) {
        super(context, R.style.share_select_dialog_style);
    }

    public ShareSelectBoard(Context context, ShareController shareHandler) {
        this(context);
        setShareHandler(shareHandler);
    }

    public void setShareHandler(ShareController shareHandler) {
        this.shareHandler = shareHandler;
    }

    public void setClickListener(DialogInterface.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {
        View v = ShareChannelViews.createChannelView(getContext(), itemListener, true);
        setContentView(v);
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        setOnKeyListener(new BoardKeyListener(this));

        Resources res = getContext().getResources();
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.login_panel_anim);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = res.getDimensionPixelSize(R.dimen.share_select_panel_height);
        window.setAttributes(params);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Dialog.onTouchEvent is reached only by touches that no view in the window consumed, such
        // as taps outside the board. The flag is set before dismiss so that dismiss reports the
        // touch.
        dismissedByTouch = true;
        dismiss();
        return super.onTouchEvent(event);
    }

    private ShareChannelViews.ChannelClickListener itemListener = new BoardItemListener(this);

    @Override
    public void dismiss() {
        super.dismiss();
        // Other dismissals notify nothing unless a touch has already set the flag.
        if (clickListener != null && dismissedByTouch) {
            clickListener.onClick(this, NO_RESULT);
        }
    }
}
