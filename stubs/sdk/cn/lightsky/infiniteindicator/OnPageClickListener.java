// Stands in for lightsky InfiniteIndicator's OnPageClickListener (no registry serves it): told of a click on
// a banner page; position is the page's index in the list given to notifyDataChange.
package cn.lightsky.infiniteindicator;

public interface OnPageClickListener {
    void onPageClick(int position, Page page);
}
