/* Stand-in for the particle library repackaged as explosionfield.com.bezieranim, whose ParticleSystem
 * is not in the checkout and which no registry here serves: a small working emitter. It draws one
 * drawable per particle on a view laid over the activity's content, moving each particle by its
 * speed and the common acceleration, and fading it out at the end of its life. */
package explosionfield.com.bezieranim.modifiers;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

public class ParticleSystem {
    private final Activity activity;
    private final int maxParticles;
    private final Drawable drawable;
    private final long timeToLive;
    private final Random random = new Random();
    private final List<Dot> dots = new ArrayList<>();

    private float accelerationX, accelerationY;   // px per ms^2
    private float minSpeedX, maxSpeedX, minSpeedY, maxSpeedY; // px per ms
    private long startTime;
    private long fadeOutTime;
    private Interpolator fadeInterpolator = new LinearInterpolator();

    private int emitX, emitMinY, emitMaxY;
    private int perSecond;
    private long emitUntil;
    private boolean emitting;
    private double emitCredit;
    private long lastFrame;

    private Field field;
    private ValueAnimator ticker;

    public ParticleSystem(Activity activity, int maxParticles, int drawableRes, long timeToLive) {
        this.activity = activity;
        this.maxParticles = maxParticles;
        this.drawable = activity.getResources().getDrawable(drawableRes);
        this.timeToLive = timeToLive;
    }

    /** angle in degrees: 0 points right, 90 down. */
    public ParticleSystem setAcceleration(float acceleration, int angle) {
        double rad = Math.toRadians(angle);
        accelerationX = (float) (acceleration * Math.cos(rad));
        accelerationY = (float) (acceleration * Math.sin(rad));
        return this;
    }

    /** Milliseconds the system is moved forward when it starts. */
    public ParticleSystem setStartTime(long time) {
        startTime = time;
        return this;
    }

    public ParticleSystem setSpeedByComponentsRange(float minX, float maxX, float minY, float maxY) {
        minSpeedX = Math.min(minX, maxX);
        maxSpeedX = Math.max(minX, maxX);
        minSpeedY = Math.min(minY, maxY);
        maxSpeedY = Math.max(minY, maxY);
        return this;
    }

    public ParticleSystem setFadeOut(long millis, Interpolator interpolator) {
        fadeOutTime = millis;
        fadeInterpolator = interpolator;
        return this;
    }

    /** Emits from the centre of the view, particlesPerSecond for emittingTime ms. */
    public void emit(View emitter, int particlesPerSecond, int emittingTime) {
        ViewGroup root = (ViewGroup) activity.findViewById(android.R.id.content);
        if (root == null) {
            return;
        }
        int[] at = new int[2];
        int[] rootAt = new int[2];
        emitter.getLocationInWindow(at);
        root.getLocationInWindow(rootAt);
        emitX = at[0] - rootAt[0] + emitter.getWidth() / 2;
        emitMinY = emitMaxY = at[1] - rootAt[1] + emitter.getHeight() / 2;
        perSecond = particlesPerSecond;
        emitting = true;
        emitCredit = 0;
        if (field == null) {
            field = new Field(activity);
            root.addView(field, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        final long begin = System.currentTimeMillis() - startTime;
        emitUntil = begin + emittingTime;
        lastFrame = begin;
        step(System.currentTimeMillis());
        if (ticker == null) {
            ticker = ValueAnimator.ofFloat(0f, 1f);
            ticker.setDuration(1000);
            ticker.setRepeatCount(ValueAnimator.INFINITE);
            ticker.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    step(System.currentTimeMillis());
                }
            });
            ticker.start();
        }
    }

    /** Particles now come from a random point of the vertical line x, minY..maxY. */
    public void updateEmitVerticalLine(int x, int minY, int maxY) {
        emitX = x;
        emitMinY = Math.min(minY, maxY);
        emitMaxY = Math.max(minY, maxY);
    }

    /** No new particles; the living ones finish their life. */
    public void stopEmitting() {
        emitting = false;
    }

    /** Stops at once and removes every particle. */
    public void cancel() {
        emitting = false;
        dots.clear();
        finish();
    }

    private void step(long now) {
        long dt = Math.max(0, now - lastFrame);
        lastFrame = now;
        if (emitting && now <= emitUntil) {
            emitCredit += perSecond * dt / 1000.0;
            while (emitCredit >= 1 && dots.size() < maxParticles) {
                emitCredit -= 1;
                dots.add(newDot(now - (long) (random.nextFloat() * dt)));
            }
        } else {
            emitting = false;
        }
        for (Iterator<Dot> it = dots.iterator(); it.hasNext(); ) {
            if (now - it.next().born >= timeToLive) {
                it.remove();
            }
        }
        if (!emitting && dots.isEmpty()) {
            finish();
        } else if (field != null) {
            field.now = now;
            field.invalidate();
        }
    }

    private Dot newDot(long born) {
        Dot d = new Dot();
        d.born = born;
        d.x = emitX;
        d.y = emitMinY + (emitMaxY > emitMinY ? random.nextInt(emitMaxY - emitMinY + 1) : 0);
        d.vx = minSpeedX + random.nextFloat() * (maxSpeedX - minSpeedX);
        d.vy = minSpeedY + random.nextFloat() * (maxSpeedY - minSpeedY);
        return d;
    }

    private void finish() {
        if (ticker != null) {
            ticker.cancel();
            ticker = null;
        }
        if (field != null) {
            ViewGroup parent = (ViewGroup) field.getParent();
            if (parent != null) {
                parent.removeView(field);
            }
            field = null;
        }
    }

    private static class Dot {
        long born;
        float x, y, vx, vy;
    }

    /** The view the particles are drawn on. */
    private class Field extends View {
        long now;

        Field(Context context) {
            super(context);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            int w = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : 8;
            int h = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : 8;
            for (Dot d : dots) {
                float age = now - d.born;
                float x = d.x + d.vx * age + accelerationX * age * age / 2;
                float y = d.y + d.vy * age + accelerationY * age * age / 2;
                int alpha = 255;
                long fadeStart = timeToLive - fadeOutTime;
                if (fadeOutTime > 0 && age > fadeStart) {
                    float f = Math.min(1f, (age - fadeStart) / fadeOutTime);
                    alpha = (int) (255 * (1f - fadeInterpolator.getInterpolation(f)));
                }
                drawable.setAlpha(alpha);
                drawable.setBounds((int) x - w / 2, (int) y - h / 2, (int) x + w - w / 2, (int) y + h - h / 2);
                drawable.draw(canvas);
            }
        }
    }
}
