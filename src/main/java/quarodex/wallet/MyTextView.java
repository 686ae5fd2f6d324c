/*
 * TextView counterpart of MyLayoutView: after AppState.isReady is raised, the first MyTextView or
 * MyLayoutView to be measured starts the new_balance animation and sets the flag back to false.
 */
package quarodex.wallet;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import quarodex.wallet.global.AppState;

public class MyTextView extends TextView {
    private final Context context;

    public MyTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    public MyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Measuring runs on every layout pass, so without the reset below the animation would
        // restart each time.
        if (AppState.isReady) {
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.new_balance);
            animation.reset();
            this.clearAnimation();
            this.startAnimation(animation);
            AppState.isReady = false;
        }
    }
}
