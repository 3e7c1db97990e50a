// Stands in for lightsky InfiniteIndicator's Page (no registry serves it): one banner page, its data (an id)
// and the picture (`res`, e.g. a URL) the ImageLoader shows.
package cn.lightsky.infiniteindicator;

public class Page {
    public final Object data;
    public final Object res;

    public Page(Object data, Object res) {
        this.data = data;
        this.res = res;
    }
}
