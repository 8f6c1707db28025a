/*
 * Glide request builder subtype that adds defaultPlaceholder(), which sets a fixed placeholder
 * drawable, and a clone() that keeps the subtype so calls can be chained.
 */
package bridetix.osmanager.pro;

import android.content.Context;

import bridetix.osmanager.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;

public final class AppRequestBuilder<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {
    AppRequestBuilder(Glide glide, RequestManager requestManager, Class<TranscodeType> transcodeClass, Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    public final AppRequestBuilder<TranscodeType> defaultPlaceholder() {
        // Reuses the options when they are already AppRequestOptions, otherwise copies the current
        // options into a new one, so the placeholder is added on top of earlier settings.
        requestOptions = (getMutableOptions() instanceof AppRequestOptions
                ? (AppRequestOptions) getMutableOptions()
                : new AppRequestOptions().apply(requestOptions))
                .placeholder(R.drawable.defpro);
        return this;
    }

    @Override
    public final AppRequestBuilder<TranscodeType> clone() {
        return (AppRequestBuilder) super.clone();
    }
}
