// Stands in for zzhoujay RichText's OnImageLongClickListener (no registry serves it): told of a long click on
// picture `position` of `imageUrls` (every picture of the text, in order); true = consumed.
package com.zzhoujay.richtext.callback;

import java.util.List;

public interface OnImageLongClickListener {
    boolean imageLongClicked(List<String> imageUrls, int position);
}
