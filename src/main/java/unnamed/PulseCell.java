package unnamed;

/**
 * Shading state of one hexagon cell: its alpha drifts up and down inside an idle band, and a
 * brighten() flash fades back into that band frame by frame. Used from the draw thread and the
 * rain threads at once.
 */
public class PulseCell {
    public static final int MIN_ALPHA = 40;
    public static final int MAX_ALPHA = 90;

    public int alpha;
    public boolean direction;

    public PulseCell(int alpha, boolean direction) {
        this.alpha = alpha;
        this.direction = direction;
    }

    public synchronized int nextAlpha(float rnd) {
        if (alpha > MAX_ALPHA) {
            // A flash fades back toward the idle band.
            alpha = Math.max(MAX_ALPHA, alpha - 4 - (int) (rnd * 4));
        } else {
            // Idle step of 1 or 2 per frame for rnd in [0, 1).
            alpha += (direction ? 1 : -1) * (1 + (int) (rnd * 2));
            // Clamping reverses direction, so the idle alpha bounces between 40 and 90.
            if (alpha >= MAX_ALPHA) {
                alpha = MAX_ALPHA;
                direction = false;
            } else if (alpha <= MIN_ALPHA) {
                alpha = MIN_ALPHA;
                direction = true;
            }
        }
        return alpha;
    }

    public synchronized void brighten(int level) {
        // Never lowers alpha, and level is capped at 255. A flash above 90 then fades by 4 to 7
        // per frame.
        alpha = Math.max(alpha, Math.min(255, level));
    }
}
