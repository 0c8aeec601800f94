/* Stand-in for the particle library repackaged as explosionfield.com.bezieranim, whose ParticleSystem
 * is not in the checkout and which no registry here serves: a small working emitter. It draws one
 * drawable per particle on a view laid over the activity's content. Each setting becomes a
 * ParticleInitializer (speed, acceleration: set when a particle is emitted) or a ParticleModifier
 * (fade-out: applied as the particle ages), the library's two interfaces in the checkout. */
package explosionfield.com.bezieranim.modifiers;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;

import explosionfield.com.bezieranim.initializer.ParticleInitializer;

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
    private final List<Particle> particles = new ArrayList<>();
    private final List<ParticleInitializer> initializers = new ArrayList<>();
    private final List<ParticleModifier> modifiers = new ArrayList<>();

    private long startTime;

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
        final float x = (float) (acceleration * Math.cos(rad));
        final float y = (float) (acceleration * Math.sin(rad));
        initializers.add((particle, random) -> {
            particle.accelerationX = x;
            particle.accelerationY = y;
        });
        return this;
    }

    /** Milliseconds the system is moved forward when it starts. */
    public ParticleSystem setStartTime(long time) {
        startTime = time;
        return this;
    }

    /** Speeds in px per ms, each component picked at random in its range. */
    public ParticleSystem setSpeedByComponentsRange(float minX, float maxX, float minY, float maxY) {
        initializers.add((particle, random) -> {
            particle.speedX = minX + random.nextFloat() * (maxX - minX);
            particle.speedY = minY + random.nextFloat() * (maxY - minY);
        });
        return this;
    }

    /** The last millis of a particle's life it fades out, along the interpolator. */
    public ParticleSystem setFadeOut(long millis, Interpolator interpolator) {
        final long fadeStart = timeToLive - millis;
        modifiers.add((particle, age) -> {
            if (millis > 0 && age > fadeStart) {
                float f = Math.min(1f, (float) (age - fadeStart) / millis);
                particle.alpha = (int) (255 * (1f - interpolator.getInterpolation(f)));
            }
        });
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
        particles.clear();
        finish();
    }

    private void step(long now) {
        long dt = Math.max(0, now - lastFrame);
        lastFrame = now;
        if (emitting && now <= emitUntil) {
            emitCredit += perSecond * dt / 1000.0;
            while (emitCredit >= 1 && particles.size() < maxParticles) {
                emitCredit -= 1;
                particles.add(newParticle(now - (long) (random.nextFloat() * dt)));
            }
        } else {
            emitting = false;
        }
        for (Iterator<Particle> it = particles.iterator(); it.hasNext(); ) {
            if (now - it.next().born >= timeToLive) {
                it.remove();
            }
        }
        if (!emitting && particles.isEmpty()) {
            finish();
        } else if (field != null) {
            field.now = now;
            field.invalidate();
        }
    }

    private Particle newParticle(long born) {
        Particle p = new Particle();
        p.born = born;
        p.startX = emitX;
        p.startY = emitMinY + (emitMaxY > emitMinY ? random.nextInt(emitMaxY - emitMinY + 1) : 0);
        for (ParticleInitializer initializer : initializers) {
            initializer.initParticle(p, random);
        }
        return p;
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
            for (Particle p : particles) {
                long age = now - p.born;
                for (ParticleModifier modifier : modifiers) {
                    modifier.apply(p, age);
                }
                float x = p.startX + p.speedX * age + p.accelerationX * age * age / 2;
                float y = p.startY + p.speedY * age + p.accelerationY * age * age / 2;
                drawable.setAlpha(p.alpha);
                drawable.setBounds((int) x - w / 2, (int) y - h / 2, (int) x + w - w / 2, (int) y + h - h / 2);
                drawable.draw(canvas);
            }
        }
    }
}
