package bridetix.osmanager.pro.util;

public final class AppConfig {
    // A pro user sees no ads; this build is not pro.
    public static boolean isPro = false;
    /**
     * When true no interstitial is loaded; DashboardTest sets it and puts it back.
     */
    public static boolean adsDisabled = false;
}
