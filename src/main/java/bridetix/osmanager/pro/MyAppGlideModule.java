package bridetix.osmanager.pro;

import com.bumptech.glide.module.AppGlideModule;

/**
 * Glide Default Configuration
 */
public final class MyAppGlideModule extends AppGlideModule {
}
