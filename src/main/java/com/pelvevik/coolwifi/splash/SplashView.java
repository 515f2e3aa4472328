/*
 * Full-screen splash layout that, once inflated, binds the image, an optional promotion logo and
 * the skip button. Its first draw posts UiInitTask, which calls the UI-init listener; showImage
 * then makes it visible, loads the image and schedules hideRunnable after the configured duration.
 * hideRunnable, run on timeout or by SkipClickListener, calls the close listener.
 */
package com.pelvevik.coolwifi.splash;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.pelvevik.android.util.DisplayUtils;
import com.pelvevik.coolwifi.R;
import com.pelvevik.coolwifi.ui.OnRetryListener;

public class SplashView extends RelativeLayout {

    private int drawCount = 0;

    private ImageView imageView;

    /**
     * Kept as one shared instance so SkipClickListener can remove the pending timed post by
     * identity before running it.
     */
    Runnable hideRunnable = new SplashHideTask(this);
    OnRetryListener uiInitListener;
    CloseListener closeListener;

    public SplashView(Context context) {
        super(context);
    }

    public SplashView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SplashView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public SplashView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setUiInitListener(OnRetryListener listener) {
        uiInitListener = listener;
    }

    public void setCloseListener(CloseListener listener) {
        closeListener = listener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        imageView = (ImageView) findViewById(R.id.splash_image);
        loadPromotionLogo();
        View skip = findViewById(R.id.splash_skip);
        // Without skipping, the button is INVISIBLE rather than GONE, so it still keeps its place
        // in the layout.
        if (SplashManager.isSkipAllowed()) {
            skip.setOnClickListener(new SkipClickListener(this));
        } else {
            skip.setVisibility(View.INVISIBLE);
        }
    }

    private void loadPromotionLogo() {
        Context context = getContext();
        // The logo is looked up by name, so when it is absent (id 0) the logo view stays as the
        // layout defines it.
        int id = getResources().getIdentifier(
                "ic_promotion_logo",
                "drawable",
                context.getPackageName());
        if (id != 0) {
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), id);
            int realWidth = bitmap.getWidth();
            int reaHeight = bitmap.getHeight();
            int newHeight = DisplayUtils.dipToPx(context, 24.0F);
            // Scales the logo to 24 dp tall keeping its aspect ratio: a 200×50 bitmap at density 2
            // gets height 48 px and width 200 × 48 / 50 = 192 px.
            int newWidth = realWidth * newHeight / reaHeight;
            ImageView icon = (ImageView) findViewById(R.id.splash_promotion_logo_view);
            ViewGroup.LayoutParams params = icon.getLayoutParams();
            if (params == null) {
                params = new ViewGroup.LayoutParams(newWidth, newHeight);
                icon.setLayoutParams(params);
            } else {
                params.width = newWidth;
                params.height = newHeight;
            }
            icon.setImageBitmap(bitmap);
            icon.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // drawCount makes the init task post only after the first draw, not on every redraw.
        if (drawCount == 0) {
            post(new UiInitTask(this));
            drawCount++;
        }
    }

    public void showImage(String url) {
        if (imageView != null && !TextUtils.isEmpty(url)) {
            setVisibility(View.VISIBLE);
            // The hide timer starts before the image load, so the splash closes after the duration
            // even if loading is slow or fails.
            postDelayed(hideRunnable, SplashManager.getDuration());
            com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(url, imageView);
        }
    }

    public interface CloseListener {

        void onClose();

    }

}
