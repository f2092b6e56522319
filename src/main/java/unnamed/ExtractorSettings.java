package unnamed;

public final class ExtractorSettings {
    public static int defaultFlags = 0;

    private ExtractorSettings() {
    }
}
