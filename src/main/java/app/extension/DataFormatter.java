package app.extension;

public final class DataFormatter {

    /**
     * A size in KB as text: under 1024 in KB, then MB, then GB; 1536 gives "1.50 MB".
     */
    public static String formatSize(float size) {
        if (size < 1024) {
            return String.format("%.0f KB", size);
        }
        if (size < 1024 * 1024) {
            return String.format("%.2f MB", size / 1024);
        }
        return String.format("%.2f GB", size / (1024 * 1024));
    }

    /**
     * Keeps a fraction within 0 and 1.
     */
    public static float normalize(float fraction) {
        return Math.max(0f, Math.min(1f, fraction));
    }
}
