/*
 * LinearLayout that plays the new_balance animation on the first measure pass after
 * AppState.isReady is set, and then clears the flag. The flag is shared with MyTextView, so
 * whichever of these views is measured first uses it up and the others do not animate.
 */
package quarodex.wallet;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import quarodex.wallet.global.AppState;

public class MyLayoutView extends LinearLayout {
    private final Context context;

    public MyLayoutView(Context context) {
        super(context);
        this.context = context;
    }

    public MyLayoutView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public MyLayoutView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (AppState.isReady) {
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.new_balance);
            // Rewinding the animation and clearing any running one lets each new trigger start
            // from the beginning.
            animation.reset();
            this.clearAnimation();
            this.startAnimation(animation);
            AppState.isReady = false;
        }
    }
}
