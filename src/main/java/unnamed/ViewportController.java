package unnamed;

/** Moves a web view's visible area. */
public interface ViewportController {
    /**
     * x and y are the target position. animate chooses whether the move is animated.
     */
    void moveTo(int x, int y, boolean animate);
}
