package quarodex.wallet;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * FrameLayout that wraps a ViewPager as its first child and lets the pages draw outside the
 * pager's bounds. Every touch it receives is shifted so that the press lands at its own centre,
 * and is then passed to the pager. While the pager reports a non-idle scroll state, each scroll
 * step redraws the container. The pager is found and this object is registered as its page
 * listener once inflation has finished.
 */
public class Gallery extends FrameLayout implements ViewPager.OnPageChangeListener {
    private ViewPager pager;
    boolean scrolling = false;
    private Point center = new Point();
    private Point touchDown = new Point();

    public Gallery(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public Gallery(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @SuppressLint("InlinedApi")
    private void init() {
        setClipChildren(false);

        // setLayerType and LAYER_TYPE_SOFTWARE exist only from API 11, so the call is guarded here
        // and the lint warning is suppressed.
        if (Build.VERSION.SDK_INT >= 11) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }


    // Redraw while the pager is scrolling
    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {


        if (scrolling)
            invalidate();
    }

    // Remember whether the pager is scrolling
    @Override
    public void onPageScrollStateChanged(int state) {

        // Both dragging and settling count as scrolling; only SCROLL_STATE_IDLE ends it.
        scrolling = (state != ViewPager.SCROLL_STATE_IDLE);
    }

    @Override
    public void onPageSelected(int arg0) {

    }


    /**
     * This returns null until onFinishInflate has run.
     */
    public ViewPager getViewPager() {
        return pager;
    }

    protected void onFinishInflate() {
        // Any failure is turned into IllegalStateException: a first child that is not a ViewPager
        // fails the cast, and a missing child leaves null, which fails on setOnPageChangeListener.
        try {
            pager = (ViewPager) getChildAt(0);
            pager.setOnPageChangeListener(this);
        } catch (Exception e) {
            throw new IllegalStateException("The root child of PagerContainer must be a ViewPager");
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        center.x = w / 2;
        center.y = h / 2;
    }


    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                Log.e("Gallery", "MotionEvent.ACTION_DOWN");
                // Only ACTION_DOWN updates the anchor, so the moves and the release that follow
                // keep the same offset and the pager still sees the gesture's relative motion.
                touchDown.x = (int) ev.getX();
                touchDown.y = (int) ev.getY();
                break;
        }
        // Shift the touch so it lands in the centre of the pager
        ev.offsetLocation(center.x - touchDown.x, center.y - touchDown.y);
        return pager.dispatchTouchEvent(ev);
    }


}
