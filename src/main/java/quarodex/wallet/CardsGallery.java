/*
 * Gallery that caps horizontal fling speed before handing the fling to the stock Gallery, choosing
 * the cap from AppState.retryCount on every fling.
 */
package quarodex.wallet;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import quarodex.wallet.global.AppState;

public class CardsGallery extends android.widget.Gallery {

    private float flingLimit = 0.0f;

    public CardsGallery(Context context) {
        super(context);
    }

    public CardsGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CardsGallery(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // The values 120, 160, 240 and 320 set the cap to 500, 700, 900 and 1200; any other value
        // keeps the cap from an earlier fling, which starts at 0.0f.
        switch (AppState.retryCount) {
            case 120: {
                flingLimit = 500.0f;
                break;
            }
            case 160: {
                flingLimit = 700.0f;
                break;
            }
            case 240: {
                flingLimit = 900.0f;
                break;
            }
            case 320: {
                flingLimit = 1200.0f;
                break;
            }
        }

        // Example: with retryCount 240 the cap is 900, so a velocityX of 1500 becomes 900, -1500
        // becomes -900, and 400 passes unchanged.
        if (velocityX > flingLimit) {
            velocityX = flingLimit;
        } else if (velocityX < -flingLimit) {
            velocityX = -flingLimit;
        }

        return super.onFling(e1, e2, velocityX, velocityY);
    }
}
