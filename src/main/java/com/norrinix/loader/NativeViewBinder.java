/*
 * Collects the resource ids of the views that make up a native ad layout into one value object.
 * Callers create a Builder with the layout id, chain setters for each view id and any named
 * extras, then call build(), which copies every id field into the binder. Any id never set stays
 * 0, the Java default for int. The extras map is handed over by reference, not copied, so a built
 * binder and its builder share it.
 */
package com.norrinix.loader;

import android.support.annotation.NonNull;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds the view ids used to render a Native Ad. Construct a {@link NativeViewBinder} using a
 * {@link Builder}.
 **/
public class NativeViewBinder {

    private final int layoutId;
    private final int titleId;
    private final int textId;
    private final int callToActionId;
    private final int mediaId;
    private final int iconId;
    private final int choicesIconId;
    private final int socialContextId;
    private final int bodyId;
    private final int imageId;
    private final int iconImageId;
    private final int adFlagId;
    /**
     * Extra view ids keyed by name. This is the builder's own map object, so later addExtra calls
     * on the same builder change it, and getExtras returns that same object.
     */
    @NonNull final Map<String, Integer> extras;

    /**
     * Unlike the other ids this field is not final, though nothing in this class reassigns it
     * after construction.
     */
    private int adCloseId;

    public int getAdCloseId() {
        return adCloseId;
    }

    public int getAdFlagId() {
        return adFlagId;
    }

    public int getBodyId() {
        return bodyId;
    }

    public int getCallToActionId() {
        return callToActionId;
    }

    public int getChoicesIconId() {
        return choicesIconId;
    }

    @NonNull
    public Map<String, Integer> getExtras() {
        return extras;
    }

    public int getIconId() {
        return iconId;
    }

    public int getIconImageId() {
        return iconImageId;
    }

    public int getImageId() {
        return imageId;
    }

    public int getLayoutId() {
        return layoutId;
    }

    public int getMediaId() {
        return mediaId;
    }

    public int getSocialContextId() {
        return socialContextId;
    }

    public int getTextId() {
        return textId;
    }

    public int getTitleId() {
        return titleId;
    }

    /**
     * Private so a binder is only made through Builder.build(). Each id is copied by value, so
     * setter calls on the builder after build() do not change this binder, but extras is shared
     * rather than copied.
     */
    private NativeViewBinder(@NonNull Builder builder) {
        layoutId = builder.layoutId;
        titleId = builder.titleId;
        textId = builder.textId;
        callToActionId = builder.callToActionId;
        mediaId = builder.mediaId;
        iconId = builder.iconId;
        choicesIconId = builder.choicesIconId;
        socialContextId = builder.socialContextId;
        bodyId = builder.bodyId;
        imageId = builder.imageId;
        iconImageId = builder.iconImageId;
        adFlagId = builder.adFlagId;
        extras = builder.extras;
        adCloseId = builder.adCloseId;
    }

    public static final class Builder {
        private final int layoutId;
        private int titleId;
        private int textId;
        private int callToActionId;
        private int mediaId;
        private int iconId;
        private int choicesIconId;
        private int socialContextId;
        private int bodyId;
        private int imageId;
        private int iconImageId;
        private int adCloseId;
        private int adFlagId;

        /**
         * The initial empty map is immutable, but the Builder constructor always replaces it with
         * a HashMap so addExtra can put entries.
         */
        @NonNull private Map<String, Integer> extras = Collections.emptyMap();

        public Builder(int layoutId) {
            this.layoutId = layoutId;
            extras = new HashMap<>();
        }

        @NonNull
        public final Builder addExtra(String key, int value) {
            // Adds or overwrites one entry; a repeated key keeps the last value, e.g.
            // addExtra("x", 1) then addExtra("x", 2) leaves x mapped to 2.
            extras.put(key, value);
            return this;
        }

        @NonNull
        public final Builder addExtras(Map<String, Integer> map) {
            // Replaces the whole extras map with a copy of the given one, discarding entries from
            // earlier addExtra calls; later addExtra calls add to the copy. A null map throws
            // NullPointerException from the HashMap copy constructor.
            extras = new HashMap<>(map);
            return this;
        }

        @NonNull
        public final NativeViewBinder build() {
            // May be called more than once; each binder gets the ids current at that call, and
            // binders built before an addExtras call keep the old map while later ones get the new
            // copy.
            return new NativeViewBinder(this);
        }

        @NonNull
        public final Builder setAdCloseId(int id) {
            adCloseId = id;
            return this;
        }

        @NonNull
        public final Builder setAdFlagId(int id) {
            adFlagId = id;
            return this;
        }

        @NonNull
        public final Builder setBodyId(int bodyId) {
            this.bodyId = bodyId;
            return this;
        }

        @NonNull
        public final Builder setCallToActionId(int callToActionId) {
            this.callToActionId = callToActionId;
            return this;
        }

        @NonNull
        public final Builder setChoicesIconId(int choicesId) {
            this.choicesIconId = choicesId;
            return this;
        }

        @NonNull
        public final Builder setIconId(int iconId) {
            this.iconId = iconId;
            return this;
        }

        @NonNull
        public final Builder setIconImageId(int iconImageId) {
            this.iconImageId = iconImageId;
            return this;
        }

        @NonNull
        public final Builder setImageId(int imageId) {
            this.imageId = imageId;
            return this;
        }

        @NonNull
        public final Builder setMediaId(int mediaId) {
            this.mediaId = mediaId;
            return this;
        }

        @NonNull
        public final Builder setSocialContextId(int socialContextId) {
            this.socialContextId = socialContextId;
            return this;
        }

        @NonNull
        public final Builder setTextId(int textId) {
            this.textId = textId;
            return this;
        }

        @NonNull
        public final Builder setTitleId(int titleId) {
            this.titleId = titleId;
            return this;
        }
    }
}
