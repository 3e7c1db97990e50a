// Stands in for lightsky InfiniteIndicator's IndicatorConfiguration (no registry serves it): the banner's
// settings, made with its Builder.
package cn.lightsky.infiniteindicator;

public class IndicatorConfiguration {

    public enum IndicatorPosition {
        Center_Bottom
    }

    boolean autoScroll, stopWhileTouch;
    ImageLoader imageLoader;
    OnPageClickListener onPageClickListener;

    public static class Builder {
        private final IndicatorConfiguration c = new IndicatorConfiguration();

        public Builder isAutoScroll(boolean autoScroll) {
            c.autoScroll = autoScroll;
            return this;
        }

        // the dots are always drawn at the centre bottom
        public Builder position(IndicatorPosition position) {
            return this;
        }

        public Builder isStopWhileTouch(boolean stopWhileTouch) {
            c.stopWhileTouch = stopWhileTouch;
            return this;
        }

        public Builder imageLoader(ImageLoader imageLoader) {
            c.imageLoader = imageLoader;
            return this;
        }

        public Builder onPageClickListener(OnPageClickListener listener) {
            c.onPageClickListener = listener;
            return this;
        }

        public IndicatorConfiguration build() {
            return c;
        }
    }
}
