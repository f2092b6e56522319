/*
 * Each Particle rolls its own position, drift, scale and lifetime in reset(). update() moves it
 * one frame and sets its alpha, either rising and pulsing or falling and fading. draw() paints the
 * bitmap scaled to its size at that alpha. The caller checks isFinished() to decide when to reset
 * or drop a particle; this happens when its life runs out or it leaves the surface by more than
 * its own size.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import java.util.Random;

/**
 * One floating sprite of the photo wallpaper's theme. It starts at a random place with a random
 * size, drift and life; a twinkling sprite rises and pulses, the others fall and fade out.
 */
public class Particle {
    private final Random random = new Random();
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final RectF dst = new RectF();
    private final int surfaceHeight, surfaceWidth;
    private Bitmap bitmap;
    private float x, y, speedX, speedY, scale;
    private int alpha, age, life;

    public Particle(Bitmap bitmap, int surfaceHeight, int surfaceWidth) {
        this.bitmap = bitmap;
        this.surfaceHeight = surfaceHeight;
        this.surfaceWidth = surfaceWidth;
        reset(-1, -1);
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /** A negative coordinate means a random one. */
    public void reset(int x, int y) {
        // Math.max(1, ...) keeps the bound legal when the surface size is 0, because nextInt
        // throws for a bound of 0; in that case the coordinate becomes 0.
        this.x = x < 0 ? random.nextInt(Math.max(1, surfaceWidth)) : x;
        this.y = y < 0 ? random.nextInt(Math.max(1, surfaceHeight)) : y;
        // The ranges are: speedX from -1 to 1, speedY from 0.5 to 3, scale from 0.5 to 1.5, and
        // life from 120 to 359 frames.
        speedX = (random.nextFloat() - 0.5f) * 2f;
        speedY = 0.5f + random.nextFloat() * 2.5f;
        scale = 0.5f + random.nextFloat();
        life = 120 + random.nextInt(240);
        age = 0;
        alpha = 0;
    }

    public boolean isFinished() {
        float size = size();
        return age >= life || x < -size || x > surfaceWidth + size || y < -size || y > surfaceHeight + size;
    }

    public void update(boolean isDrawParticle) {
        age++;
        x += speedX;
        if (isDrawParticle) {
            y -= speedY;
            // |sin| repeats every pi, and age times 0.05 reaches pi at about age 63, so the alpha
            // pulses from 0 to 255 and back roughly every 63 frames.
            alpha = (int) (255 * Math.abs(Math.sin(age * 0.05)));
        } else {
            y += speedY;
            // This is a linear fade. For example, with life 200, age 50 gives 255*150/200 = 191.
            // It reaches 0 at age == life, which is also when isFinished() turns true.
            alpha = 255 * (life - age) / life;
        }
    }

    public void draw(Canvas canvas) {
        if (bitmap == null) return;
        float size = size();
        // The height keeps the bitmap's aspect ratio. A 40x20 bitmap at scale 1.5 gives a 60 by 30
        // box.
        dst.set(x, y, x + size, y + size * bitmap.getHeight() / bitmap.getWidth());
        // Clamps alpha to the range setAlpha takes. The fade formula goes negative if update()
        // keeps running after age passes life.
        paint.setAlpha(Math.max(0, Math.min(255, alpha)));
        canvas.drawBitmap(bitmap, null, dst, paint);
    }

    private float size() {
        return bitmap == null ? 0 : bitmap.getWidth() * scale;
    }
}
