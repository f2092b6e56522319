package unnamed;

public class AppConstants {
    // Screen width and height in pixels, measured by the splash screen.
    public static int loadedCount;
    public static int totalCount;
}
