/*
 * RequestOptions subtype whose placeholder, apply and clone call the base methods and cast the
 * result back, so chained calls keep the AppRequestOptions type.
 */
package bridetix.osmanager.pro;

import com.bumptech.glide.request.RequestOptions;

public final class AppRequestOptions extends RequestOptions implements Cloneable {
    public final AppRequestOptions placeholder(int resourceId) {
        return (AppRequestOptions) super.placeholder(resourceId);
    }
    public final AppRequestOptions apply(RequestOptions options) {
        return (AppRequestOptions) super.apply(options);
    }
    @Override
    public final AppRequestOptions clone() {
        return (AppRequestOptions) super.clone();
    }
}
