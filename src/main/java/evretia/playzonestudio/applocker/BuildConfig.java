package evretia.playzonestudio.applocker;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
