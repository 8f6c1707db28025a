package bridetix.osmanager.pro;

import com.bumptech.glide.request.RequestOptions;

/**
 * Glide options subclass whose overrides return this type, so chained calls keep the app type.
 */
public final class AppRequestOptions extends RequestOptions implements Cloneable {
    public final AppRequestOptions placeholder(int resourceId) {
        return (AppRequestOptions) super.b(resourceId);
    }
    public final AppRequestOptions apply(RequestOptions options) {
        return (AppRequestOptions) super.b(options);
    }
    @Override
    public final RequestOptions b(int value) {
        return placeholder(value);
    }
    @Override
    public final RequestOptions b(RequestOptions o) {
        return apply(o);
    }
    @Override
    public final Object clone() {
        // Clone delegates to the parent copy and narrows the type.
        return (AppRequestOptions) super.f();
    }
}
