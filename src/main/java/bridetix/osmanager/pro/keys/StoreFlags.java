package bridetix.osmanager.pro.keys;

/**
 * Off by default, so SessionUtil.checkInstaller returns true without asking the package manager.
 */
public final class StoreFlags {

    /**
     * When true, the installer check only accepts installs from the Play Store
     * (com.android.vending).
     */
    public static boolean checkInstaller = false;

}
