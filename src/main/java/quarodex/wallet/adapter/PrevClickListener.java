/*
 * Moves the adapter's Gallery, animated, to the page left of the position captured when
 * GalleryAdapter bound the view; with no Gallery set, the click only logs.
 */
package quarodex.wallet.adapter;

import android.view.View;

import quarodex.wallet.global.AppState;

class PrevClickListener implements android.view.View.OnClickListener {
    final GalleryAdapter adapter;
    final int position;
    PrevClickListener(GalleryAdapter adapter, int position)
    {
        this.adapter = adapter;
        this.position = position;
    }

    public void onClick(View view)
    {
        AppState.logger.log("GalleryAdapter", "Ткнули пролистнуть налево!!!!", 1);

        if (adapter.gallery != null ) {
            adapter.gallery.setSelection(this.position - 1, true);
            adapter.gallery.postInvalidate();
        }
    }
}
