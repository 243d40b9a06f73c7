/*
 * Keeps two separate busy flags, refreshing and loading, which block repeat requests until the
 * owner calls the matching stop method. The header is a text view of height 0 whose height follows
 * the finger while the list is pulled at its top, and its label shows whether letting go now would
 * refresh.
 */
package cn.com.rensanex.mouth.view.pullview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A list with pull-to-refresh (pull the header down from the top and let go) and a "load more"
 * footer (tap it). The listener is told onRefresh / onLoadMore; stopRefresh / stopLoadMore reset them.
 */
public class AbPullListView extends ListView {

	private LinearLayout headerView;
	private TextView headerText, footerText;
	private AbOnListViewListener listener;
	private boolean pullRefreshEnable = true, refreshing, loading;
	/**
	 * -1 means no gesture is being tracked. It is set on down and cleared on up, on cancel and on
	 * any other non-move action.
	 */
	private float lastY = -1;
	private int headerHeight;
	private final int threshold;

	public AbPullListView(Context context) {
		this(context, null);
	}

	public AbPullListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The pull distance that triggers a refresh is 60 dp, for example 120 px at density 2. A
		// quarter of it, 30 px in that case, pads the footer above and below.
		threshold = (int) (60 * context.getResources().getDisplayMetrics().density);
		headerView = new LinearLayout(context);
		headerText = new TextView(context);
		headerText.setGravity(Gravity.CENTER);
		// Height 0 keeps the header invisible until it is pulled.
		headerView.addView(headerText, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));
		addHeaderView(headerView, null, false);
		footerText = new TextView(context);
		footerText.setGravity(Gravity.CENTER);
		footerText.setPadding(0, threshold / 4, 0, threshold / 4);
		footerText.setText("加载更多");
		footerText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Taps are ignored while a load runs or when no listener is set, so each tap gives
				// at most one onLoadMore until stopLoadMore.
				if (!loading && listener != null) {
					loading = true;
					footerText.setText("正在加载...");
					listener.onLoadMore();
				}
			}
		});
		addFooterView(footerText, null, false);
	}

	public void setAbOnListViewListener(AbOnListViewListener listener) {
		this.listener = listener;
	}

	public void setPullRefreshEnable(boolean enable) {
		pullRefreshEnable = enable;
		if (!enable) {
			// Disabling the pull also clears refreshing and closes any open header.
			stopRefresh();
		}
	}

	public void setPullLoadEnable(boolean enable) {
		footerText.setVisibility(enable ? VISIBLE : GONE);
	}

	public View getHeaderView() {
		return headerView;
	}

	public void stopRefresh() {
		refreshing = false;
		setHeaderHeight(0);
	}

	public void stopLoadMore() {
		loading = false;
		footerText.setText("加载更多");
	}

	private void setHeaderHeight(int height) {
		// Clamped at 0, so dragging upward past closed never gives a negative height.
		headerHeight = Math.max(height, 0);
		headerText.getLayoutParams().height = headerHeight;
		// The refreshing label wins. Otherwise the release prompt shows once the height reaches
		// threshold, and the pull prompt shows below it.
		headerText.setText(refreshing ? "正在刷新..." : headerHeight >= threshold ? "松开刷新" : "下拉刷新");
		headerText.requestLayout();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// A move that arrives without a tracked down starts tracking here, so its first dy is
			// 0.
			if (lastY < 0) {
				lastY = ev.getRawY();
			}
			float dy = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			// The header grows by half the finger distance: a 100 px drag adds 50 px, and the int
			// cast drops 1 px steps. Upward moves still shrink an open header. Returning true
			// keeps the list from scrolling during the pull.
			if (pullRefreshEnable && !refreshing && getFirstVisiblePosition() == 0 && (dy > 0 || headerHeight > 0)) {
				setHeaderHeight(headerHeight + (int) (dy / 2));
				return true;
			}
			break;
		default:
			// Up, cancel and any other non-move action end the gesture.
			lastY = -1;
			if (pullRefreshEnable && !refreshing && headerHeight > 0) {
				// A release at or past threshold with a listener holds the header at threshold
				// height while refreshing. Anything shorter snaps it closed.
				if (headerHeight >= threshold && listener != null) {
					refreshing = true;
					setHeaderHeight(threshold);
					listener.onRefresh();
				} else {
					setHeaderHeight(0);
				}
			}
			break;
		}
		return super.onTouchEvent(ev);
	}
}
