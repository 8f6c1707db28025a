package bridetix.osmanager.pro;

import android.content.Context;

import bridetix.osmanager.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;

/**
 * Request builder adding a shortcut for the app's default product placeholder.
 */
public final class AppRequestBuilder<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {
    AppRequestBuilder(Glide glide, RequestManager requestManager, Class<TranscodeType> transcodeClass, Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    public final AppRequestBuilder<TranscodeType> defaultPlaceholder() {
        // Existing options are reused only when already the app type; otherwise they are wrapped,
        // so the placeholder is set on an AppRequestOptions.
        b = (c() instanceof AppRequestOptions
                ? (AppRequestOptions) c()
                : new AppRequestOptions().apply(b))
                .placeholder(R.drawable.defpro);
        return this;
    }

    @Override
    public final Object clone() {
        return (AppRequestBuilder) super.b();
    }
}
