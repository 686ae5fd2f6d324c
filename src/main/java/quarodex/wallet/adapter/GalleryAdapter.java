/*
 * Feeds a Gallery with one page per ItemData and draws each page in one of three ways: as a card
 * (name, number and logo), as an account (a formatted sum plus the name), or as a plain name.
 * Callers fill it with addCards and link it to its Gallery with setGallery. Until setGallery is
 * called, the arrow listeners have nothing to move and only log. getView reads shared AppState
 * fields (hasError, retryCount, pageIndex, userInfo) to pick a branch and text sizes. Through the
 * highlight flag that addCards sets, it also writes AppState.isReady.
 */
package quarodex.wallet.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import quarodex.wallet.ItemData;
import quarodex.wallet.R;
import quarodex.wallet.global.AppState;
import quarodex.wallet.global.Utility;

/**
 * Адаптер для вывода таблицы списка
 */
public class GalleryAdapter extends BaseAdapter {
    private final Context context;
    private final LayoutInflater inflater;

    /**
     * Raw list that receives ItemData only through addCards; getView casts each element back to
     * ItemData.
     */
    private ArrayList cards;
    /**
     * Each addCards call sets this. getView clears it when it draws any page other than the first,
     * and while it is still set, drawing an account page sets AppState.isReady to true.
     */
    private boolean highlight = false;

    /**
     * Package-visible so NextClickListener and PrevClickListener can move the selection; it stays
     * null until setGallery is called.
     */
    Gallery gallery;

    public GalleryAdapter(Context context) {
        this.context = context;
        inflater = (LayoutInflater) this.context.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        cards = new ArrayList();
    }

    public void clear() {
        if (cards != null) {
            cards.clear();
            notifyDataSetChanged();
        }
    }

    public void setGallery(Gallery gallery) {
        this.gallery = gallery;
    }

    /**
     * Appends rather than replaces, so call clear first to reload. tempCards must hold only
     * ItemData, or the loop throws ClassCastException.
     */
    public void addCards(ArrayList tempCards, boolean highlight) {
        if (cards != null) {
            for (ItemData data : (ArrayList<ItemData>) tempCards) {
                cards.add(data);
            }

            notifyDataSetChanged();
        }

        this.highlight = highlight;
    }

    public boolean isEmpty() {
        return cards.size() <= 0;
    }

    public int getCount() {
        return cards.size();
    }

    public Object getItem(int position) {
        return cards.get(position);
    }

    /**
     * The position doubles as the id, so ids are not stable across clear and addCards.
     */
    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View root = convertView;

        // Reuses the recycled view when the Gallery supplies one. Inflating with the parent but
        // attachToRoot false keeps the gallery_item layout params without adding the view to the
        // parent.
        if (root == null) {
            root = inflater.inflate(R.layout.gallery_item,
                    parent, false);
        }

        // With an empty list nothing is bound, and the bare inflated layout is returned.
        if (cards.size() > 0) {
            TextView name = (TextView) root.findViewById(R.id.Gallery_Name);
            TextView number = (TextView) root.findViewById(R.id.Gallery_Number);
            TextView summa = (TextView) root.findViewById(R.id.Gallery_Name_Rub);

            ImageView arrowLeft = (ImageView) root.findViewById(R.id.Gallery_Arrow_Left);
            ImageView arrowRight = (ImageView) root.findViewById(R.id.Gallery_Arrow_Right);
            ImageView cardPic = (ImageView) root.findViewById(R.id.Gallery_CardPic);
            ImageView refresh = (ImageView) root.findViewById(R.id.Gallery_Refresh);

            // Drawing any page but the first drops the highlight and marks AppState not ready.
            // Because highlight then stays false until the next addCards, only an account page
            // drawn at position 0 before any other page can set isReady to true further down.
            if(position != 0 && highlight) {
                highlight = false;
                AppState.isReady = false;
            }

            // New listeners are made on every bind and capture this position, so a click selects
            // position+1 or position-1 in the Gallery.
            arrowRight.setOnClickListener(new NextClickListener(this, position));
            arrowLeft.setOnClickListener(new PrevClickListener(this, position));
            // With several cards, the first page hides the left arrow and the last page hides the
            // right one; a single card hides both. Example: with 3 cards, position 0 hides left,
            // position 2 hides right, and position 1 hides neither.
            if (cards.size() > 1) {
                if (position == 0) arrowLeft.setVisibility(View.INVISIBLE);
                else if (position == cards.size() - 1) arrowRight.setVisibility(View.INVISIBLE);
            } else {
                arrowLeft.setVisibility(View.INVISIBLE);
                arrowRight.setVisibility(View.INVISIBLE);
            }
            if (cards.get(position) != null) {
                // Карта: название, номер и логотип платёжной системы
                if (((ItemData) cards.get(position)).visible) {
                    if(!AppState.hasError) {
                        // Only the values 120, 160, 240 and 320 set sizes here; any other value
                        // leaves the sizes the view already had.
                        switch (AppState.retryCount) {
                            case 120:
                                name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                                number.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
                                break;
                            case 160:
                                name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                                number.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                                break;
                            case 240:
                                name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                                number.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                                break;
                            case 320:
                                name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
                                number.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                                break;
                        }
                    } else if(AppState.hasError) {
                        // In the error case the name takes Utility.getSizeBottom and the number
                        // takes getSizeUpper; setTextSize(float) reads the value as sp.
                        int upper = Utility.getSizeUpper();
                        name.setTextSize(Utility.getSizeBottom());
                        number.setTextSize(upper);
                    }

                    name.setText(((ItemData) cards.get(position)).name);
                    number.setText(((ItemData) cards.get(position)).code);
                    cardPic.setVisibility(View.VISIBLE);
                    summa.setVisibility(View.GONE);

                    // The logo is chosen from the first characters of code, so code must be
                    // non-empty, and at least two characters long when it starts with '5'. A '4'
                    // picks one logo, a '5' followed by 1–5 picks another, and any other first
                    // digit picks ic_other_card. A '5' followed by any other digit sets no image
                    // and leaves the one already on the view.
                    if (((ItemData) cards.get(position)).code.charAt(0) == '4')
                        cardPic.setImageResource(R.drawable.ic_visa_card);
                    else if (((ItemData) cards.get(position)).code.charAt(0) == '5') {
                        if (((ItemData) cards.get(position)).code.charAt(1) == '1' ||
                                ((ItemData) cards.get(position)).code.charAt(1) == '2' ||
                                ((ItemData) cards.get(position)).code.charAt(1) == '3' ||
                                ((ItemData) cards.get(position)).code.charAt(1) == '4' ||
                                ((ItemData) cards.get(position)).code.charAt(1) == '5')
                            cardPic.setImageResource(R.drawable.ic_master_card);
                    } else cardPic.setImageResource(R.drawable.ic_other_card);

                    refresh.setVisibility(View.GONE);
                } else if (!((ItemData) cards.get(position)).visible && AppState.userInfo.isMegafonUser()) {
                    // Счёт: вывод суммы
                    AppState.logger.log("Gallery", "GlobalData.mUserInfo.isSamplecomUser()", 1);
                    // Account page: reached only for a non-visible item when the userInfo check on
                    // the line above is true.
                    name.setVisibility(View.VISIBLE);
                    if(!AppState.hasError) {
                        switch (AppState.retryCount) {
                            case 120:
                                name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
                                number.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                                summa.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                                break;
                            case 160:
                                name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 34);
                                number.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                                summa.setTextSize(TypedValue.COMPLEX_UNIT_SP, 27);
                                break;
                            case 240:
                                name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40);
                                number.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                                summa.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
                                break;
                            case 320:
                                name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 50);
                                number.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                                summa.setTextSize(TypedValue.COMPLEX_UNIT_SP, 38);
                                break;
                        }
                    } else if(AppState.hasError) {
                        // Error-case sizes are Utility's values plus 5, raised further by
                        // pageIndex. Example: with getSizeBottom 20 and getSizeUpper 12 on
                        // pageIndex 2, the name gets 25+40=65 sp and the number and sum get
                        // 17+20=37 sp. pageIndex 1 adds 30 and 15 instead, and other pages add
                        // nothing.
                        int upper = Utility.getSizeUpper() + 5;
                        int bottom = Utility.getSizeBottom() + 5;

                        if(AppState.pageIndex == 2) {
                            bottom += 40;
                            upper += 20;
                        } else if(AppState.pageIndex == 1) {
                            bottom += 30;
                            upper += 15;
                        }

                        name.setTextSize(bottom);
                        number.setTextSize(upper);
                        summa.setTextSize(upper);
                    }
                    // The name view shows the Common_Summa string formatted with the item's type
                    // field, and the number view shows the item's name.
                    name.setText(context.getString(R.string.Common_Summa,
                            ((ItemData) cards.get(position)).type));
                    number.setText(((ItemData) cards.get(position)).name);
                    cardPic.setVisibility(View.GONE);

                    if(highlight) {
                        AppState.isReady = true;
                    }
                    refresh.setVisibility(View.GONE);
                }
            }

            // && binds before ||, so this block runs for a non-visible item when the userInfo
            // check is false, or for any selected item whatever its kind. It overrides the
            // branches above: a visible, selected card ends up showing only its name at 30 sp,
            // with number, sum, logo and refresh hidden.
            if (!((ItemData) cards.get(position)).visible && !AppState.userInfo.isMegafonUser() ||
                    ((ItemData) cards.get(position)).selected) {
                AppState.logger.log("Gallery", "(!GlobalData.mUserInfo.isSamplecomUser() || " +
                        "!GlobalData.bLoadBalance)", 1);
                name.setVisibility(View.VISIBLE);
                name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
                name.setText(((ItemData) cards.get(position)).name);
                number.setVisibility(View.GONE);
                summa.setVisibility(View.GONE);
                refresh.setVisibility(View.GONE);
                cardPic.setVisibility(View.GONE);
            }

        }
        return root;
    }
}
