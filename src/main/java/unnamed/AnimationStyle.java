package unnamed;

/** Border animations of PreviewView. */
public enum AnimationStyle {
    NONE, BLINK, CUSTOM, GLITTER, LOOP, ROTATE, RAINBOW
}
