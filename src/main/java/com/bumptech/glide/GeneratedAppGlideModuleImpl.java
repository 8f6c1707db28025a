/*
 * Forwards each of Glide's configuration hooks to one MyAppGlideModule held for the life of this
 * object, and excludes no module classes. It has to sit in Glide's own package because
 * getExcludedModuleClasses and getRequestManagerFactory are overridden without a modifier. That
 * means the base members are package-private and can only be overridden from com.bumptech.glide.
 */
package com.bumptech.glide;

import android.content.Context;

import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerRetriever;
import com.bumptech.glide.manager.RequestManagerTreeNode;

import bridetix.osmanager.pro.AppRequestManager;
import bridetix.osmanager.pro.MyAppGlideModule;

import java.util.Collections;
import java.util.Set;

/**
 * Registers the app's Glide module: Glide looks this class up by name, builds its request
 * managers as AppRequestManager and hands the configuration on to MyAppGlideModule.
 */
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {
    private final MyAppGlideModule appGlideModule = new MyAppGlideModule();

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        appGlideModule.applyOptions(context, builder);
    }

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        appGlideModule.registerComponents(context, glide, registry);
    }

    @Override
    public boolean isManifestParsingEnabled() {
        return appGlideModule.isManifestParsingEnabled();
    }

    @Override
    Set<Class<?>> getExcludedModuleClasses() {
        return Collections.emptySet();
    }

    @Override
    RequestManagerRetriever.RequestManagerFactory getRequestManagerFactory() {
        return new RequestManagerRetriever.RequestManagerFactory() {
            @Override
            public RequestManager build(Glide glide, Lifecycle lifecycle, RequestManagerTreeNode treeNode, Context context) {
                // Each manager Glide creates through this factory is an AppRequestManager, built
                // from the four values Glide passes in.
                return new AppRequestManager(glide, lifecycle, treeNode, context);
            }
        };
    }
}
