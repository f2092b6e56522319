package unnamed;

/**
 * Both stay 0 until set, so read them only after the splash screen has run.
 */
public class AppConstants {
    // Screen width and height in pixels, measured by the splash screen.
    public static int screenWidth;
    public static int screenHeight;
}
