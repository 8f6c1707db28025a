/*
 * Glide request manager subtype that hands out AppRequestBuilder instances and keeps its default
 * options as AppRequestOptions.
 */
package bridetix.osmanager.pro;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

public final class AppRequestManager extends RequestManager {
    public AppRequestManager(Glide glide, Lifecycle lifecycle, RequestManagerTreeNode treeNode, Context context) {
        super(glide, lifecycle, treeNode, context);
    }
    public final AppRequestBuilder<Drawable> load(String str) {
        return (AppRequestBuilder) super.load(str);
    }
    @Override
    public final RequestBuilder as(Class resourceType) {
        return new AppRequestBuilder<>(glide, this, resourceType, context);
    }
    @Override
    public final void setRequestOptions(RequestOptions options) {
        // Plain RequestOptions are copied onto a fresh AppRequestOptions before being stored.
        if (options instanceof AppRequestOptions) {
            super.setRequestOptions(options);
        } else {
            super.setRequestOptions(new AppRequestOptions().apply(options));
        }
    }
}
