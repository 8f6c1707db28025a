package bridetix.osmanager.pro.keys;

import android.content.Context;
import android.content.pm.PackageManager;

import com.google.firebase.auth.FirebaseAuth;

public final class SessionUtil {

    /**
     * Returns whether the app was installed from the Play Store; always true when
     * the installer check is turned off.
     */
    public static boolean checkInstaller (Context context) {
        if(StoreFlags.checkInstaller){
            final PackageManager mgr = context.getPackageManager();
            final String myPackage = context.getPackageName();
            // Null when the installer is unknown, and equalsIgnoreCase then returns false.
            final String installer = mgr.getInstallerPackageName(myPackage);
            return "com.android.vending".equalsIgnoreCase(installer);
        }
        return true;
    }

    /**
     * Returns whether a user is signed in.
     */
    public static boolean isLoggedIn(Context context) {
        return FirebaseAuth.getInstance().getCurrentUser() != null;
    }

    /**
     * Public and non-final, so other classes read these ad unit ids directly.
     */
    public static String bannerAdUnit = "YOUR_BANNER_AD_UNIT_ID";
    public static String interstitialAdUnit = "YOUR_INTERSTITIAL_AD_UNIT_ID";
    public static String rewardAdUnit = "YOUR_REWARD_AD_UNIT_ID";
    public static String nativeAdUnit = "YOUR_NATIVE_AD_UNIT_ID";
}
