package quarodex.wallet.SlideDrawer;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import quarodex.wallet.SlidingMenuAttrs;

/**
 * Drawer with a handle and a content that opens in one of four directions (Common's balance
 * drawer). A simple version written for the app: it reads the attributes declared for it in
 * SlidingMenuAttrs (direction, handle, content, bottomOffset, topOffset, allowSingleTap,
 * animateOnClick), finds its handle and content children by the given ids and lines them up in
 * the direction's order. Open shows the content, closed hides it (GONE); a tap on the handle
 * toggles when allowSingleTap is set. There is no drag and no animation, and the offsets and
 * animateOnClick are only kept.
 */
public class MultiDirectionSlidingDrawer extends LinearLayout {

	public static final int ORIENTATION_RTL = 0;
	public static final int ORIENTATION_BTT = 1;
	public static final int ORIENTATION_LTR = 2;
	public static final int ORIENTATION_TTB = 3;

	private final int direction;
	private final int handleId;
	private final int contentId;
	private final int bottomOffset;
	private final int topOffset;
	private final boolean allowSingleTap;
	private final boolean animateOnClick;

	private View handle;
	private View content;
	private boolean expanded = false;

	public MultiDirectionSlidingDrawer(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MultiDirectionSlidingDrawer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, SlidingMenuAttrs.MultiDirectionSlidingDrawer, defStyle, 0);
		direction = a.getInt(SlidingMenuAttrs.MultiDirectionSlidingDrawer_direction, ORIENTATION_BTT);
		handleId = a.getResourceId(SlidingMenuAttrs.MultiDirectionSlidingDrawer_handle, 0);
		contentId = a.getResourceId(SlidingMenuAttrs.MultiDirectionSlidingDrawer_content, 0);
		bottomOffset = (int) a.getDimension(SlidingMenuAttrs.MultiDirectionSlidingDrawer_bottomOffset, 0.0f);
		topOffset = (int) a.getDimension(SlidingMenuAttrs.MultiDirectionSlidingDrawer_topOffset, 0.0f);
		allowSingleTap = a.getBoolean(SlidingMenuAttrs.MultiDirectionSlidingDrawer_allowSingleTap, true);
		animateOnClick = a.getBoolean(SlidingMenuAttrs.MultiDirectionSlidingDrawer_animateOnClick, true);
		a.recycle();

		if (handleId == 0) {
			throw new IllegalArgumentException("The handle attribute is required and must refer to a valid child.");
		}
		if (contentId == 0) {
			throw new IllegalArgumentException("The content attribute is required and must refer to a valid child.");
		}
		boolean vertical = direction == ORIENTATION_BTT || direction == ORIENTATION_TTB;
		setOrientation(vertical ? VERTICAL : HORIZONTAL);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		handle = findViewById(handleId);
		if (handle == null) {
			throw new IllegalArgumentException("The handle attribute must refer to an existing child.");
		}
		content = findViewById(contentId);
		if (content == null) {
			throw new IllegalArgumentException("The content attribute must refer to an existing child.");
		}

		// The handle sits on the side the content opens from: above or left of it for
		// bottomToTop and rightToLeft, below or right of it for topToBottom and leftToRight.
		boolean handleFirst = direction == ORIENTATION_BTT || direction == ORIENTATION_RTL;
		removeView(handle);
		removeView(content);
		if (handleFirst) {
			addView(handle);
			addView(content);
		} else {
			addView(content);
			addView(handle);
		}

		handle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (allowSingleTap) {
					toggle();
				}
			}
		});
		content.setVisibility(expanded ? View.VISIBLE : View.GONE);
	}

	public void open() {
		expanded = true;
		if (content != null) {
			content.setVisibility(View.VISIBLE);
		}
	}

	public void close() {
		expanded = false;
		if (content != null) {
			content.setVisibility(View.GONE);
		}
	}

	public void toggle() {
		if (expanded) {
			close();
		} else {
			open();
		}
	}

	public boolean isOpened() {
		return expanded;
	}

	public View getHandle() {
		return handle;
	}

	public View getContent() {
		return content;
	}
}
