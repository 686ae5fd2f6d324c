/*
 * Stand-in for the SlidingMenu library (com.slidingmenu.lib.SlidingMenu), which no package
 * registry serves. A small working replacement with only what the app uses: a FrameLayout that
 * attaches to an activity, holds the activity's content above and a menu behind, opens, closes and
 * toggles the menu, tells its open state and calls its close listener (g) when the menu closes.
 * The app also calls the open/close/toggle/state methods by their shortened names a(), b(), c(),
 * d(); those delegate to showMenu(), showContent(), toggle() and isMenuShowing().
 *
 * Closed: the menu is GONE and the content fills the view. Open: the menu is VISIBLE on the left,
 * (parent width - behind offset) wide, and the content is shifted right by that width; a tap on
 * the visible part of the content closes the menu. Touch mode, shadow and fade settings are
 * stored; the shadow is drawn at the content's left edge while the menu is open. There is no drag
 * gesture and no animation.
 */
package com.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

	private static final String TAG = "SlidingMenu";

	public static final int SLIDING_WINDOW = 0;
	public static final int SLIDING_CONTENT = 1;

	public static final int TOUCHMODE_MARGIN = 0;
	public static final int TOUCHMODE_FULLSCREEN = 1;
	public static final int TOUCHMODE_NONE = 2;

	public static final int LEFT = 0;

	private View content;
	private View menu;
	private boolean menuShowing = false;
	private g closeListener;

	private int touchModeAbove = TOUCHMODE_MARGIN;
	private int behindOffset = 0;
	private int shadowWidth = 0;
	private Drawable shadowDrawable;
	private float fadeDegree = 0f;

	/** True between a down on the content (menu open) and its up. */
	private boolean contentTapped = false;

	public SlidingMenu(Context context) {
		this(context, null);
	}

	public SlidingMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
	}

	/**
	 * SLIDING_CONTENT takes the activity's content view out of android.R.id.content and puts this
	 * view there in its place; SLIDING_WINDOW does the same with the decor view's child. The taken
	 * view becomes the content above the menu.
	 */
	public void attachToActivity(Activity activity, int slideStyle) {
		ViewGroup parent;
		if (slideStyle == SLIDING_WINDOW) {
			parent = (ViewGroup) activity.getWindow().getDecorView();
		} else {
			parent = (ViewGroup) activity.findViewById(android.R.id.content);
		}
		View child = parent.getChildAt(0);
		if (child != null) {
			parent.removeView(child);
		}
		parent.addView(this, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		if (child != null) {
			setContent(child);
		}
	}

	public void setContent(int layoutId) {
		setContent(LayoutInflater.from(getContext()).inflate(layoutId, null));
	}

	public void setContent(View view) {
		if (content != null) {
			removeView(content);
		}
		content = view;
		// The content is always the last child, so it lies above the menu.
		addView(content, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public View getContent() {
		return content;
	}

	public void setMenu(int layoutId) {
		setMenu(LayoutInflater.from(getContext()).inflate(layoutId, null));
	}

	public void setMenu(View view) {
		if (menu != null) {
			removeView(menu);
		}
		menu = view;
		// The menu is the first child, behind the content.
		addView(menu, 0, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		menu.setVisibility(menuShowing ? View.VISIBLE : View.GONE);
	}

	public View getMenu() {
		return menu;
	}

	public void showMenu() {
		if (menuShowing) {
			return;
		}
		menuShowing = true;
		if (menu != null) {
			menu.setVisibility(View.VISIBLE);
		}
		Log.d(TAG, "menu opened");
		requestLayout();
		invalidate();
	}

	public void showContent() {
		if (!menuShowing) {
			return;
		}
		menuShowing = false;
		if (menu != null) {
			menu.setVisibility(View.GONE);
		}
		Log.d(TAG, "menu closed");
		requestLayout();
		invalidate();
		if (closeListener != null) {
			closeListener.a();
		}
	}

	public void toggle() {
		if (menuShowing) {
			showContent();
		} else {
			showMenu();
		}
	}

	public boolean isMenuShowing() {
		return menuShowing;
	}

	/** showMenu() under its shortened name. */
	public void a() {
		showMenu();
	}

	/** showContent() under its shortened name. */
	public void b() {
		showContent();
	}

	/** toggle() under its shortened name. */
	public void c() {
		toggle();
	}

	/** isMenuShowing() under its shortened name. */
	public boolean d() {
		return isMenuShowing();
	}

	public void setOnCloseListener(g listener) {
		closeListener = listener;
	}

	public void setTouchModeAbove(int touchMode) {
		touchModeAbove = touchMode;
	}

	public int getTouchModeAbove() {
		return touchModeAbove;
	}

	public void setShadowWidthRes(int resId) {
		setShadowWidth(getResources().getDimensionPixelSize(resId));
	}

	public void setShadowWidth(int pixels) {
		shadowWidth = pixels;
		invalidate();
	}

	public void setShadowDrawable(int resId) {
		setShadowDrawable(getResources().getDrawable(resId));
	}

	public void setShadowDrawable(Drawable drawable) {
		shadowDrawable = drawable;
		invalidate();
	}

	/** The menu is (parent width - offset) pixels wide. */
	public void setBehindOffset(int pixels) {
		behindOffset = pixels;
		requestLayout();
	}

	public int getBehindOffset() {
		return behindOffset;
	}

	public void setFadeDegree(float degree) {
		fadeDegree = degree;
	}

	public float getFadeDegree() {
		return fadeDegree;
	}

	private int menuWidth(int width) {
		return Math.max(0, width - behindOffset);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(0, widthMeasureSpec);
		int height = getDefaultSize(0, heightMeasureSpec);
		setMeasuredDimension(width, height);
		int exactHeight = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		if (content != null) {
			content.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), exactHeight);
		}
		if (menu != null && menu.getVisibility() != View.GONE) {
			menu.measure(MeasureSpec.makeMeasureSpec(menuWidth(width), MeasureSpec.EXACTLY), exactHeight);
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		int width = right - left;
		int height = bottom - top;
		int shift = menuShowing ? menuWidth(width) : 0;
		if (menu != null && menu.getVisibility() != View.GONE) {
			menu.layout(0, 0, menuWidth(width), height);
		}
		if (content != null) {
			content.layout(shift, 0, shift + width, height);
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (menuShowing && content != null && shadowDrawable != null && shadowWidth > 0) {
			int x = content.getLeft();
			shadowDrawable.setBounds(x - shadowWidth, 0, x, getHeight());
			shadowDrawable.draw(canvas);
		}
	}

	/** While the menu is open, a touch on the visible part of the content is taken here. */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (menuShowing && content != null && ev.getAction() == MotionEvent.ACTION_DOWN
				&& ev.getX() >= content.getLeft()) {
			contentTapped = true;
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}

	/** A tap on the content while the menu is open closes the menu. */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (contentTapped) {
			int action = ev.getAction();
			if (action == MotionEvent.ACTION_UP) {
				contentTapped = false;
				showContent();
			} else if (action == MotionEvent.ACTION_CANCEL) {
				contentTapped = false;
			}
			return true;
		}
		return super.onTouchEvent(ev);
	}
}
