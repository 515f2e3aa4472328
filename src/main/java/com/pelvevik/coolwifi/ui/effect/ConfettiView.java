/*
 * Keeps a list of flakes, each with a position, size, speed and colour, and moves them in onDraw
 * by the time passed since the previous frame. Each drawn frame requests the next with
 * postInvalidateOnAnimation, so the animation runs for as long as running stays true. stop clears
 * the flakes, and the next draw returns early, which ends the loop.
 */
package com.pelvevik.coolwifi.ui.effect;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Coloured flakes falling from the top of the view, drawn until stop() is called. A flake that
 * leaves the bottom starts again at the top.
 */
public class ConfettiView extends View {

    private static final int[] COLORS = {
            Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN, Color.BLUE, Color.MAGENTA
    };

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Random random = new Random();
    private final List<Flake> flakes = new ArrayList<Flake>();
    private final float density;
    /**
     * Read only by start, so a change takes effect from the next start.
     */
    private int initNumberFlakes = 10;
    private boolean running;
    private long lastFrame;

    public ConfettiView(Context context) {
        super(context);
        density = context.getResources().getDisplayMetrics().density;
    }

    public void setInitNumberFlakes(int number) {
        initNumberFlakes = number;
    }

    public void start() {
        flakes.clear();
        // getWidth and getHeight are read at this point, so the view should be laid out first for
        // the flakes to spread across it.
        for (int i = 0; i < initNumberFlakes; i++) {
            Flake flake = new Flake();
            reset(flake);
            // The first flakes are spread over the whole height, so they do not fall as one row.
            flake.y = random.nextFloat() * getHeight();
            flakes.add(flake);
        }
        running = true;
        lastFrame = SystemClock.uptimeMillis();
        invalidate();
    }

    public void stop() {
        running = false;
        flakes.clear();
        invalidate();
    }

    private void reset(Flake flake) {
        // Sizes are 4 to 9 dp and speeds 80 to 199 dp per second, both scaled to pixels by
        // density. Setting y to -size puts a new flake just above the top edge.
        flake.size = (4 + random.nextInt(6)) * density;
        flake.x = random.nextFloat() * getWidth();
        flake.y = -flake.size;
        flake.speed = (80 + random.nextInt(120)) * density;
        flake.color = COLORS[random.nextInt(COLORS.length)];
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!running) {
            return;
        }
        long now = SystemClock.uptimeMillis();
        // For example, 16 ms since the last frame at 100 px/s moves a flake 1.6 px.
        float seconds = (now - lastFrame) / 1000f;
        lastFrame = now;
        for (Flake flake : flakes) {
            flake.y += flake.speed * seconds;
            if (flake.y > getHeight()) {
                reset(flake);
            }
            paint.setColor(flake.color);
            canvas.drawRect(flake.x, flake.y, flake.x + flake.size, flake.y + flake.size, paint);
        }
        postInvalidateOnAnimation();
    }

    private static final class Flake {
        float x, y, size, speed;
        int color;
    }
}
