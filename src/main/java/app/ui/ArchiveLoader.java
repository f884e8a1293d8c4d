package app.ui;

public final class ArchiveLoader {
    public static String basePath = "vdtt/";
}
