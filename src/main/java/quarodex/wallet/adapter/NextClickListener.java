/*
 * Moves the adapter's Gallery, animated, to the page right of the position captured when
 * GalleryAdapter bound the view; with no Gallery set, the click only logs.
 */
package quarodex.wallet.adapter;

import quarodex.wallet.global.AppState;

class NextClickListener implements android.view.View.OnClickListener {
    final GalleryAdapter adapter;
    final int position;

    NextClickListener(GalleryAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    public void onClick(android.view.View view) {
        AppState.logger.log("GalleryAdapter", "Ткнули пролистнуть направо!!!!", 1);
        if (adapter.gallery != null) {
            adapter.gallery.setSelection(this.position + 1, true);
            adapter.gallery.postInvalidate();
        }
    }
}
