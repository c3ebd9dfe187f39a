/*
 * Vertical wheel picker that draws adapter views centred on currentItem, shifted by
 * scrollingOffset. Touches go through the GestureDetector: drags call doScroll directly, while
 * flings and taps start the Scroller, whose steps computeScroll passes into doScroll. When motion
 * ends, justify animates the leftover offset back to zero so that one item sits between the two
 * lines. Changing listeners hear each change of currentItem, including changes made mid-drag.
 */
package com.midalor.dakamen.date;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮：以当前项为中心画出适配器的可见项，拖动或甩动后停在某一项上
 */
public class WheelView extends View {

	private static final int VISIBLE_ITEMS = 5;

	private WheelViewAdapter viewAdapter;
	private int currentItem;
	private int itemHeight;
	private int scrollingOffset;
	private boolean isAnimating;
	private int lastScrollY;
	/**
	 * Seven slots, where slot 3 is the current item with three rows above and three below; they
	 * are kept between draws so the adapter can reuse them as convert views.
	 */
	private View[] itemViews = new View[VISIBLE_ITEMS + 2];
	private final Scroller scroller;
	private final GestureDetector detector;
	private final Paint linePaint = new Paint();
	private List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		linePaint.setColor(0xFF20BCCE);
		linePaint.setStrokeWidth(2);
		detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// A new touch stops any running fling so the finger takes over at once.
				scroller.forceFinished(true);
				isAnimating = false;
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// distanceY is the previous y minus the current y, so negating it makes a downward
				// drag a positive offset.
				doScroll((int) -distanceY);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// The fling starts at y 0, and computeScroll feeds each difference from
				// lastScrollY into doScroll.
				lastScrollY = 0;
				isAnimating = true;
				scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -Integer.MAX_VALUE, Integer.MAX_VALUE);
				invalidate();
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				// Counts rows from the centre. For example, with height 250, item height 50,
				// offset 0 and a tap at y 230, (230 - 125) / 50 = 2.1 rounds to 2, so the scroll
				// of -100 brings currentItem + 2 to the centre.
				int pos = Math.round((e.getY() - getHeight() / 2f - scrollingOffset) / getItemHeight());
				int index = currentItem + pos;
				if (index >= 0 && index < viewAdapter.getItemsCount()) {
					scrollBy(-(pos * getItemHeight() + scrollingOffset));
				} else {
					// A tap beyond the first or last item only settles the wheel.
					justify();
				}
				return true;
			}
		});
	}

	public void setViewAdapter(WheelViewAdapter adapter) {
		viewAdapter = adapter;
		itemViews = new View[VISIBLE_ITEMS + 2];
		// Keeps currentItem inside the new item count; setCurrentItem itself needs an adapter, so
		// the adapter must be set before it.
		if (currentItem >= adapter.getItemsCount()) {
			setCurrentItem(adapter.getItemsCount() - 1);
		}
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		// With an empty adapter, min gives -1 and max lifts it to 0.
		index = Math.max(0, Math.min(index, viewAdapter.getItemsCount() - 1));
		scroller.forceFinished(true);
		isAnimating = false;
		scrollingOffset = 0;
		changeItem(index);
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	private void changeItem(int index) {
		int old = currentItem;
		currentItem = index;
		// Listeners fire only when the index actually changes, not on every drag step.
		if (old != index) {
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onChanged(this, old, index);
			}
		}
	}

	private int getItemHeight() {
		// Measured once from item 0 and cached. Until then it falls back to a fifth of the view
		// height, at least 1, so the divisions in doScroll and the tap handler never divide by
		// zero.
		if (itemHeight == 0 && viewAdapter != null && viewAdapter.getItemsCount() > 0) {
			View view = viewAdapter.getItem(0, null, null);
			view.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
			itemHeight = view.getMeasuredHeight();
		}
		return itemHeight > 0 ? itemHeight : Math.max(getHeight() / VISIBLE_ITEMS, 1);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Unless the parent fixes the height, the wheel asks for exactly five item rows.
		int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
				? MeasureSpec.getSize(heightMeasureSpec) : getItemHeight() * VISIBLE_ITEMS;
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (viewAdapter == null) {
			return;
		}
		int w = getWidth(), h = getHeight(), ih = getItemHeight();
		int half = itemViews.length / 2;
		for (int i = -half; i <= half; i++) {
			int index = currentItem + i;
			View view = itemViews[i + half];
			// Rows above the first item or below the last one get the adapter's empty item.
			view = index >= 0 && index < viewAdapter.getItemsCount() ? viewAdapter.getItem(index, view, null)
					: viewAdapter.getEmptyItem(view, null);
			itemViews[i + half] = view;
			if (view.getLayoutParams() == null) {
				view.setLayoutParams(new ViewGroup.LayoutParams(w, ih));
			}
			view.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(ih, MeasureSpec.EXACTLY));
			view.layout(0, 0, w, ih);
			canvas.save();
			// Row i is placed i rows from the centre row plus the drag offset. For example, with h
			// 250, ih 50, i = -1 and offset 10, it is drawn at 100 - 50 + 10 = 60.
			canvas.translate(0, (h - ih) / 2 + i * ih + scrollingOffset);
			view.draw(canvas);
			canvas.restore();
		}
		// The two lines frame the centre row, which is the selected item.
		canvas.drawLine(0, (h - ih) / 2, w, (h - ih) / 2, linePaint);
		canvas.drawLine(0, (h + ih) / 2, w, (h + ih) / 2, linePaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (viewAdapter == null) {
			return true;
		}
		// On release the detector reports false unless a fling or tap took over, and then the
		// wheel settles itself. After a fling, computeScroll settles it instead.
		if (!detector.onTouchEvent(event) && (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)) {
			justify();
		}
		return true;
	}

	private void doScroll(int delta) {
		int ih = getItemHeight(), count = viewAdapter.getItemsCount();
		scrollingOffset += delta;
		// Turns the offset into whole rows. For example, with ih 50 and offset 80, round(1.6) = 2,
		// so pos moves two items back and the offset becomes 80 - 100 = -20.
		int pos = currentItem - Math.round((float) scrollingOffset / ih);
		pos = Math.max(0, Math.min(pos, count - 1));
		scrollingOffset -= (currentItem - pos) * ih;
		// At either end, any pull past the edge is dropped and a running fling is stopped.
		if (pos == 0 && scrollingOffset > 0 || pos == count - 1 && scrollingOffset < 0) {
			scrollingOffset = 0;
			scroller.forceFinished(true);
		}
		changeItem(pos);
		invalidate();
	}

	private void scrollBy(int distance) {
		lastScrollY = 0;
		isAnimating = true;
		// A 300 ms animation whose steps computeScroll applies through doScroll.
		scroller.startScroll(0, 0, 0, distance, 300);
		invalidate();
	}

	private void justify() {
		if (scrollingOffset != 0) {
			scrollBy(-scrollingOffset);
		}
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			int y = scroller.getCurrY();
			doScroll(y - lastScrollY);
			lastScrollY = y;
			invalidate();
		} else if (isAnimating) {
			isAnimating = false;
			justify();
		}
	}
}
