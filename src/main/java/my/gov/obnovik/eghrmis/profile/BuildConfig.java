package my.gov.obnovik.eghrmis.profile;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
