package cn.renvovio.slidemenu;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Scroller;

import com.cytavex.multishare.R;

/**
 * A sliding menu that lies behind the activity's content on the left. The content slides right
 * to uncover it, by a drag or by toggleMenu / closeMenu. Its look comes from the MenuDrawer
 * attributes of the Widget.MenuDrawer style.
 */
public class MenuDrawer extends ViewGroup {

	static final int STATE_CLOSED = 0;
	static final int STATE_CLOSING = 1;
	static final int STATE_DRAGGING = 2;
	static final int STATE_OPENING = 4;
	static final int STATE_OPEN = 8;

	static final int TOUCH_MODE_NONE = 0;
	static final int TOUCH_MODE_BEZEL = 1;
	static final int TOUCH_MODE_FULLSCREEN = 2;

	private static final int FRAME_DELAY = 16;

	private final FrameLayout menuContainer;
	private final FrameLayout contentContainer;
	private final int menuSize;
	private final boolean dropShadowEnabled;
	private final Drawable dropShadow;
	private final int dropShadowSize;
	private final int touchBezelSize;
	private final int maxAnimationDuration;
	private final boolean drawOverlay;
	private final Paint overlayPaint = new Paint();

	private int touchMode = TOUCH_MODE_BEZEL;
	private int drawerState = STATE_CLOSED;
	private int offsetPixels;
	private DragInterceptListener interceptListener;

	private final Scroller scroller;
	private final int touchSlop;
	private final int minFlingVelocity;
	private VelocityTracker velocityTracker;
	private float initialX;
	private float initialY;
	private float lastX;
	private boolean dragging;

	private final Runnable animationStep = new Runnable() {
		@Override
		public void run() {
			if (scroller.computeScrollOffset()) {
				setOffset(scroller.getCurrX());
				if (!scroller.isFinished()) {
					postDelayed(this, FRAME_DELAY);
					return;
				}
			}
			setOffset(scroller.getFinalX());
			drawerState = offsetPixels == 0 ? STATE_CLOSED : STATE_OPEN;
		}
	};

	/**
	 * Puts a drawer in place of the activity's content view; the content and the menu then go in
	 * through setContentView and setMenuView. Only BEHIND, LEFT and drag mode 0 (the content view
	 * moves, the window decoration stays) exist.
	 */
	public static MenuDrawer attach(Activity activity, MenuType type, MenuPosition position, int dragMode) {
		MenuDrawer drawer = new MenuDrawer(activity);
		activity.setContentView(drawer);
		return drawer;
	}

	MenuDrawer(Context context) {
		super(context);
		float density = getResources().getDisplayMetrics().density;
		TypedArray a = context.obtainStyledAttributes(null, R.styleable.MenuDrawer, 0,
				R.style.Widget_MenuDrawer);
		Drawable contentBackground = a.getDrawable(R.styleable.MenuDrawer_mdContentBackground);
		Drawable menuBackground = a.getDrawable(R.styleable.MenuDrawer_mdMenuBackground);
		menuSize = a.getDimensionPixelSize(R.styleable.MenuDrawer_mdMenuSize, -1);
		dropShadowEnabled = a.getBoolean(R.styleable.MenuDrawer_mdDropShadowEnabled, true);
		Drawable shadow = a.getDrawable(R.styleable.MenuDrawer_mdDropShadow);
		if (shadow == null) {
			int color = a.getColor(R.styleable.MenuDrawer_mdDropShadowColor, 0xFF000000);
			shadow = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT,
					new int[] { color, color & 0x00FFFFFF });
		}
		dropShadow = shadow;
		dropShadowSize = a.getDimensionPixelSize(R.styleable.MenuDrawer_mdDropShadowSize,
				(int) (6 * density + 0.5f));
		touchBezelSize = a.getDimensionPixelSize(R.styleable.MenuDrawer_mdTouchBezelSize,
				(int) (24 * density + 0.5f));
		maxAnimationDuration = a.getInt(R.styleable.MenuDrawer_mdMaxAnimationDuration, 600);
		drawOverlay = a.getBoolean(R.styleable.MenuDrawer_mdDrawOverlay, true);
		a.recycle();

		menuContainer = new FrameLayout(context);
		contentContainer = new FrameLayout(context);
		if (menuBackground != null) {
			menuContainer.setBackgroundDrawable(menuBackground);
		}
		if (contentBackground != null) {
			contentContainer.setBackgroundDrawable(contentBackground);
		}
		addView(menuContainer);
		addView(contentContainer);

		scroller = new Scroller(context);
		ViewConfiguration configuration = ViewConfiguration.get(context);
		touchSlop = configuration.getScaledTouchSlop();
		minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
	}

	public void setContentView(int layoutResId) {
		contentContainer.removeAllViews();
		LayoutInflater.from(getContext()).inflate(layoutResId, contentContainer, true);
	}

	public void setMenuView(int layoutResId) {
		menuContainer.removeAllViews();
		LayoutInflater.from(getContext()).inflate(layoutResId, menuContainer, true);
	}

	/**
	 * 0: no drag opens the menu; 1: only a drag from the left edge; 2: a drag anywhere.
	 */
	public void setTouchMode(int mode) {
		touchMode = mode;
	}

	public void setOnInterceptMoveEventListener(DragInterceptListener listener) {
		interceptListener = listener;
	}

	/**
	 * 0 closed, 1 closing, 2 dragging, 4 opening, 8 open.
	 */
	public int getDrawerState() {
		return drawerState;
	}

	public void toggleMenu() {
		if (drawerState == STATE_OPEN || drawerState == STATE_OPENING) {
			closeMenu();
		} else {
			animateTo(menuContainer.getWidth());
		}
	}

	public void closeMenu() {
		animateTo(0);
	}

	private void animateTo(int target) {
		removeCallbacks(animationStep);
		scroller.abortAnimation();
		int dx = target - offsetPixels;
		if (dx == 0) {
			drawerState = target == 0 ? STATE_CLOSED : STATE_OPEN;
			return;
		}
		drawerState = dx > 0 ? STATE_OPENING : STATE_CLOSING;
		int width = Math.max(1, menuContainer.getWidth());
		int duration = Math.max(1, maxAnimationDuration * Math.abs(dx) / width);
		scroller.startScroll(offsetPixels, 0, dx, 0, Math.min(duration, maxAnimationDuration));
		postDelayed(animationStep, FRAME_DELAY);
	}

	private void setOffset(int offset) {
		offsetPixels = offset;
		contentContainer.offsetLeftAndRight(offset - contentContainer.getLeft());
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(width, height);
		// Without an mdMenuSize the menu takes 80% of the width.
		int size = menuSize >= 0 ? menuSize : (int) (width * 0.8f);
		menuContainer.measure(MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		contentContainer.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		int height = b - t;
		if (drawerState == STATE_OPEN) {
			offsetPixels = menuContainer.getMeasuredWidth();
		}
		menuContainer.layout(0, 0, menuContainer.getMeasuredWidth(), height);
		contentContainer.layout(offsetPixels, 0, offsetPixels + width, height);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		int menuWidth = menuContainer.getWidth();
		if (offsetPixels <= 0 || menuWidth <= 0) {
			return;
		}
		// The uncovered part of the menu is dimmed less the further it is open.
		if (drawOverlay) {
			int alpha = (int) (0xB8 * (1f - Math.min(1f, offsetPixels / (float) menuWidth)));
			overlayPaint.setColor(alpha << 24);
			canvas.drawRect(0, 0, offsetPixels, getHeight(), overlayPaint);
		}
		if (dropShadowEnabled) {
			dropShadow.setBounds(offsetPixels - dropShadowSize, 0, offsetPixels, getHeight());
			dropShadow.draw(canvas);
		}
	}

	/**
	 * Whether a horizontal drag of dx that began at (initialX, initialY) may move the menu.
	 */
	private boolean canStartDrag(int dx) {
		if (touchMode == TOUCH_MODE_NONE) {
			return false;
		}
		if (offsetPixels > 0) {
			return true;
		}
		if (dx <= 0 || (touchMode == TOUCH_MODE_BEZEL && initialX > touchBezelSize)) {
			return false;
		}
		return interceptListener == null
				|| !isViewDraggable(contentContainer, dx, (int) initialX, (int) initialY);
	}

	/**
	 * Asks the listener about v and each view under (x, y) inside it, x and y relative to v.
	 */
	private boolean isViewDraggable(View v, int dx, int x, int y) {
		if (interceptListener.shouldIntercept(v, dx, x, y)) {
			return true;
		}
		if (v instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) v;
			for (int i = group.getChildCount() - 1; i >= 0; i--) {
				View child = group.getChildAt(i);
				int cx = x + v.getScrollX() - child.getLeft();
				int cy = y + v.getScrollY() - child.getTop();
				if (child.getVisibility() == VISIBLE && cx >= 0 && cy >= 0
						&& cx < child.getWidth() && cy < child.getHeight()
						&& isViewDraggable(child, dx, cx, cy)) {
					return true;
				}
			}
		}
		return false;
	}

	private boolean checkDragStart(MotionEvent ev) {
		float dx = ev.getX() - initialX;
		float dy = ev.getY() - initialY;
		if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy) && canStartDrag((int) dx)) {
			dragging = true;
			drawerState = STATE_DRAGGING;
			removeCallbacks(animationStep);
			scroller.abortAnimation();
			lastX = ev.getX();
		}
		return dragging;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		int action = ev.getAction() & MotionEvent.ACTION_MASK;
		if (action == MotionEvent.ACTION_DOWN) {
			initialX = lastX = ev.getX();
			initialY = ev.getY();
			dragging = false;
			// While open, a touch on the content belongs to the drawer: a tap closes the menu.
			return drawerState == STATE_OPEN && initialX >= offsetPixels;
		}
		if (action == MotionEvent.ACTION_MOVE && !dragging) {
			return checkDragStart(ev);
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(ev);
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			initialX = lastX = ev.getX();
			initialY = ev.getY();
			dragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (!dragging) {
				checkDragStart(ev);
			}
			if (dragging) {
				int offset = offsetPixels + (int) (ev.getX() - lastX);
				lastX = ev.getX();
				setOffset(Math.max(0, Math.min(menuContainer.getWidth(), offset)));
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (dragging) {
				velocityTracker.computeCurrentVelocity(1000);
				float velocity = velocityTracker.getXVelocity();
				int menuWidth = menuContainer.getWidth();
				if (Math.abs(velocity) > minFlingVelocity) {
					animateTo(velocity > 0 ? menuWidth : 0);
				} else {
					animateTo(offsetPixels > menuWidth / 2 ? menuWidth : 0);
				}
			} else if (drawerState == STATE_OPEN && ev.getX() >= offsetPixels) {
				closeMenu();
			}
			dragging = false;
			velocityTracker.recycle();
			velocityTracker = null;
			break;
		}
		return true;
	}
}
