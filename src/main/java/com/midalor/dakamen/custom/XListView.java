/*
 * A ListView with a pull-to-refresh header and a load-more footer. The header view sits in a
 * wrapper added as the first header, and its height follows a downward drag at the top of the
 * list. At the end of the list, the footer content's bottom margin follows an upward drag. On
 * release, onTouchEvent starts a refresh or a load if the pull passed its threshold. One shared
 * Scroller, driven from computeScroll, then animates the header height or footer margin back. The
 * caller ends the work with stopRefresh and stopLoadMore.
 */
package com.midalor.dakamen.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Scroller;
import android.widget.TextView;

import com.midalor.dakamen.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 下拉刷新、上拉(或点击底部)加载更多的ListView
 */
public class XListView extends ListView {

	/**
	 * NORMAL is below the threshold, READY is past it so a release triggers, and LOADING lasts
	 * while the caller's work runs.
	 */
	private static final int STATE_NORMAL = 0;
	private static final int STATE_READY = 1;
	private static final int STATE_LOADING = 2;
	/**
	 * Finger movement is divided by this, so a 90 px drag changes the height or margin by 50 px.
	 */
	private static final float OFFSET_RADIO = 1.8f;

	/**
	 * -1 means no gesture is being tracked; it is reset to -1 when a gesture ends.
	 */
	private float mLastY = -1;
	private Scroller mScroller;
	/**
	 * Chooses what the running Scroller animates: header height when true, footer margin when
	 * false. A new startScroll replaces any animation still running.
	 */
	private boolean mScrollBackHeader;
	private IXListViewListener mListViewListener;

	private View mHeaderView;
	private View mHeaderContent;
	private ImageView mHeaderArrow;
	private ProgressBar mHeaderProgress;
	private TextView mHeaderHint;
	/**
	 * Full height of the header content; it is both the refresh threshold and the height kept
	 * while refreshing.
	 */
	private int mHeaderViewHeight;
	/**
	 * -1 matches no state, so the first setHeaderState call is never skipped.
	 */
	private int mHeaderState = -1;
	private String mRefreshTime;
	private boolean mEnablePullRefresh = true;
	private boolean mPullRefreshing;

	private View mFooterView;
	private View mFooterContent;
	private ProgressBar mFooterProgress;
	private TextView mFooterHint;
	/**
	 * Footer pull threshold of 50 dp in pixels, e.g. 100 at density 2.0.
	 */
	private int mPullLoadDelta;
	private boolean mEnablePullLoad;
	private boolean mPullLoading;
	private boolean mIsFooterReady;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		LayoutInflater inflater = LayoutInflater.from(context);
		// 头部放在一个容器里，通过改变其高度显示下拉的距离
		LinearLayout container = new LinearLayout(context);
		mHeaderView = inflater.inflate(R.layout.xlistview_header, null);
		// Starts at height 0, so the header stays hidden until pulled; later code changes only
		// this view's height.
		container.addView(mHeaderView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
		mHeaderContent = mHeaderView.findViewById(R.id.xlistview_header_content);
		mHeaderArrow = (ImageView) mHeaderView.findViewById(R.id.xlistview_header_arrow);
		mHeaderProgress = (ProgressBar) mHeaderView.findViewById(R.id.xlistview_header_progressbar);
		mHeaderHint = (TextView) mHeaderView.findViewById(R.id.xlistview_header_hint_textview);
		// Read from layout params, so the header content's layout must give it a fixed pixel
		// height for this threshold to make sense.
		mHeaderViewHeight = mHeaderContent.getLayoutParams().height;
		setHeaderState(STATE_NORMAL);
		addHeaderView(container);

		mFooterView = inflater.inflate(R.layout.xlistview_footer, null);
		mFooterContent = mFooterView.findViewById(R.id.xlistview_footer_content);
		mFooterProgress = (ProgressBar) mFooterView.findViewById(R.id.xlistview_footer_progressbar);
		mFooterHint = (TextView) mFooterView.findViewById(R.id.xlistview_footer_hint_textview);
		mPullLoadDelta = (int) (50 * getResources().getDisplayMetrics().density);
		// The footer stays hidden until setPullLoadEnable(true).
		mFooterContent.setVisibility(View.GONE);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// 底部放在最后
		if (!mIsFooterReady) {
			mIsFooterReady = true;
			addFooterView(mFooterView);
		}
		super.setAdapter(adapter);
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		// INVISIBLE keeps the content's space, and onTouchEvent stops growing the header once this
		// flag is off.
		mHeaderContent.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		if (enable) {
			// Clears any pending load so the footer starts in the normal state; a footer click
			// also starts a load.
			mPullLoading = false;
			mFooterContent.setVisibility(View.VISIBLE);
			setFooterState(STATE_NORMAL);
			mFooterView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					startLoadMore();
				}
			});
		} else {
			mFooterContent.setVisibility(View.GONE);
			mFooterView.setOnClickListener(null);
		}
	}

	public void stopRefresh() {
		if (mPullRefreshing) {
			mPullRefreshing = false;
			// Set before setHeaderState so the new normal hint already includes this time; with
			// mPullRefreshing now false, resetHeaderHeight collapses the header to 0.
			mRefreshTime = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date());
			setHeaderState(STATE_NORMAL);
			resetHeaderHeight();
		}
	}

	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			setFooterState(STATE_NORMAL);
		}
	}

	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
	}

	private void setHeaderState(int state) {
		// Returning on a repeated state keeps the arrow animation and hint from restarting on
		// every move event.
		if (state == mHeaderState) {
			return;
		}
		mHeaderState = state;
		mHeaderArrow.setVisibility(state == STATE_LOADING ? View.INVISIBLE : View.VISIBLE);
		mHeaderProgress.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.INVISIBLE);
		mHeaderArrow.animate().rotation(state == STATE_READY ? 180 : 0);
		if (state == STATE_READY) {
			mHeaderHint.setText(R.string.xlistview_header_hint_ready);
		} else if (state == STATE_LOADING) {
			mHeaderHint.setText(R.string.xlistview_header_hint_loading);
		} else {
			String hint = getContext().getString(R.string.xlistview_header_hint_normal);
			mHeaderHint.setText(mRefreshTime == null ? hint
					: hint + "\n" + getContext().getString(R.string.xlistview_header_last_time) + mRefreshTime);
		}
	}

	/**
	 * Unlike the header, there is no same-state check; LOADING shows only the progress bar, and
	 * only READY changes the hint text.
	 */
	private void setFooterState(int state) {
		mFooterProgress.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.GONE);
		mFooterHint.setVisibility(state == STATE_LOADING ? View.GONE : View.VISIBLE);
		mFooterHint.setText(state == STATE_READY ? R.string.xlistview_footer_hint_ready
				: R.string.xlistview_footer_hint_normal);
	}

	private int getHeaderHeight() {
		return mHeaderView.getLayoutParams().height;
	}

	private void setHeaderHeight(int height) {
		// Negative heights are clamped, e.g. a height of 20 with a delta of -30 gives 0.
		mHeaderView.getLayoutParams().height = Math.max(height, 0);
		mHeaderView.requestLayout();
	}

	private int getFooterMargin() {
		return ((LinearLayout.LayoutParams) mFooterContent.getLayoutParams()).bottomMargin;
	}

	private void setFooterMargin(int margin) {
		((LinearLayout.LayoutParams) mFooterContent.getLayoutParams()).bottomMargin = Math.max(margin, 0);
		mFooterContent.requestLayout();
	}

	private void updateHeaderHeight(float delta) {
		// The cast drops fractions, so a 1.5 px move scaled by 1/1.8 becomes 0 and changes
		// nothing.
		setHeaderHeight((int) delta + getHeaderHeight());
		if (!mPullRefreshing) {
			// During a refresh the state is left alone, so the loading display stays while the
			// user keeps dragging.
			setHeaderState(getHeaderHeight() > mHeaderViewHeight ? STATE_READY : STATE_NORMAL);
		}
		// Selecting position 0 keeps the list at its top while the header changes height.
		setSelection(0);
	}

	private void updateFooterHeight(float delta) {
		setFooterMargin(getFooterMargin() + (int) delta);
		// The footer turns READY once the margin exceeds mPullLoadDelta, e.g. 101 px against a 100
		// px threshold.
		setFooterState(getFooterMargin() > mPullLoadDelta ? STATE_READY : STATE_NORMAL);
	}

	private void resetHeaderHeight() {
		int height = getHeaderHeight();
		// Nothing to animate when the header is hidden, or when it is refreshing and not pulled
		// beyond full height; in that case it stays where it is.
		if (height == 0 || mPullRefreshing && height <= mHeaderViewHeight) {
			return;
		}
		// While refreshing, the header settles at full height; otherwise it collapses. E.g. height
		// 300 with full height 180 while refreshing scrolls by -120 over 400 ms.
		int finalHeight = mPullRefreshing ? mHeaderViewHeight : 0;
		mScrollBackHeader = true;
		mScroller.startScroll(0, height, 0, finalHeight - height, 400);
		invalidate();
	}

	private void resetFooterHeight() {
		int margin = getFooterMargin();
		if (margin > 0) {
			mScrollBackHeader = false;
			mScroller.startScroll(0, margin, 0, -margin, 400);
			invalidate();
		}
	}

	private void startLoadMore() {
		// Stops a second trigger, by click or by pull, from calling onLoadMore again until
		// stopLoadMore clears the flag.
		if (mPullLoading) {
			return;
		}
		mPullLoading = true;
		setFooterState(STATE_LOADING);
		if (mListViewListener != null) {
			mListViewListener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// If no down event was seen, this seeds mLastY so the first move gives a delta of 0.
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// At the top, a downward move, or any move while the header is open, resizes the
			// header, so moving up shrinks it. Otherwise, at the last item with loading enabled
			// and idle, the footer margin changes, with the sign flipped so an upward drag grows
			// it.
			if (mEnablePullRefresh && getFirstVisiblePosition() == 0 && (getHeaderHeight() > 0 || deltaY > 0)) {
				updateHeaderHeight(deltaY / OFFSET_RADIO);
			} else if (mEnablePullLoad && !mPullLoading && getLastVisiblePosition() == getCount() - 1
					&& (getFooterMargin() > 0 || deltaY < 0)) {
				updateFooterHeight(-deltaY / OFFSET_RADIO);
			}
			break;
		// Every action other than down and move, including up and cancel, ends the gesture here.
		default:
			mLastY = -1;
			if (getFirstVisiblePosition() == 0) {
				// A release past full header height starts one refresh; resetHeaderHeight then
				// settles the header at full height or closes it.
				if (mEnablePullRefresh && !mPullRefreshing && getHeaderHeight() > mHeaderViewHeight) {
					mPullRefreshing = true;
					setHeaderState(STATE_LOADING);
					if (mListViewListener != null) {
						mListViewListener.onRefresh();
					}
				}
				resetHeaderHeight();
			}
			if (getLastVisiblePosition() == getCount() - 1) {
				// A release with the footer margin past the threshold starts a load, and the
				// margin springs back to 0 either way.
				if (mEnablePullLoad && getFooterMargin() > mPullLoadDelta) {
					startLoadMore();
				}
				resetFooterHeight();
			}
			break;
		}
		// Every event still reaches ListView, so normal scrolling and item clicks keep working.
		return super.onTouchEvent(ev);
	}

	@Override
	public void computeScroll() {
		// While the Scroller runs, each frame copies its current value to the chosen target and
		// asks for another frame.
		if (mScroller.computeScrollOffset()) {
			if (mScrollBackHeader) {
				setHeaderHeight(mScroller.getCurrY());
			} else {
				setFooterMargin(mScroller.getCurrY());
			}
			postInvalidate();
		}
		super.computeScroll();
	}

	/**
	 * 下拉刷新、加载更多的回调
	 */
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}
}
