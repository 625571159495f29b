/*
 * Pull-to-refresh ListView whose header row is hidden by a negative top padding equal to its
 * measured height. Drags that begin with row 0 visible pull the header down and move between the
 * DONE, pull and release states. Letting go past the header's height enters REFRESHING and calls
 * onRefresh. The owner then calls onRefreshComplete to hide the header and stamp the time.
 */
package com.ralrefen;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

/** 下拉刷新列表:头部在位置0,从顶部下拉超过头部高度后松开即刷新 */
public class MyListView extends ListView {

	private static final int DONE = 0;
	private static final int PULL_TO_REFRESH = 1;
	private static final int RELEASE_TO_REFRESH = 2;
	private static final int REFRESHING = 3;

	private View headView;
	private ImageView arrowImageView;
	private ProgressBar progressBar;
	private TextView tipsTextview;
	private TextView lastUpdatedTextView;
	private int headContentHeight;
	private int state = DONE;
	private boolean isRecored = false; // 是否记录了起点
	private int startY;
	private OnRefreshListener refreshListener;

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		headView = LayoutInflater.from(context).inflate(R.layout.mylistview_head, null);
		arrowImageView = (ImageView) headView.findViewById(R.id.head_arrowImageView);
		progressBar = (ProgressBar) headView.findViewById(R.id.head_progressBar);
		tipsTextview = (TextView) headView.findViewById(R.id.head_tipsTextView);
		lastUpdatedTextView = (TextView) headView.findViewById(R.id.head_lastUpdatedTextView);
		// measure(0, 0) passes UNSPECIFIED specs and gives the header's natural height. That
		// height is both the hide offset and the release threshold.
		headView.measure(0, 0);
		headContentHeight = headView.getMeasuredHeight();
		// Added as unselectable, so the header can't be clicked as an item, and it counts in
		// getHeaderViewsCount.
		addHeaderView(headView, null, false);
		setState(DONE);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (getFirstVisiblePosition() == 0) {
				isRecored = true;
				startY = (int) event.getY();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			int tempY = (int) event.getY();
			// Starts tracking partway through a gesture when the list reaches its top during the
			// move.
			if (!isRecored && getFirstVisiblePosition() == 0) {
				isRecored = true;
				startY = tempY;
			}
			if (isRecored && state != REFRESHING) {
				int offset = tempY - startY;
				// With a 60px header, a 30px drag gives PULL_TO_REFRESH and padding -30, an 80px
				// drag gives RELEASE_TO_REFRESH and padding 20, and dragging above the start
				// returns to DONE.
				if (offset > headContentHeight)
					setState(RELEASE_TO_REFRESH);
				else if (offset > 0)
					setState(PULL_TO_REFRESH);
				else
					setState(DONE);
				if (state != DONE)
					headView.setPadding(0, offset - headContentHeight, 0, 0);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Releasing short of the threshold collapses the header, and a refresh that is already
			// running keeps its state.
			if (state == RELEASE_TO_REFRESH) {
				setState(REFRESHING);
				if (refreshListener != null)
					refreshListener.onRefresh();
			} else if (state == PULL_TO_REFRESH) {
				setState(DONE);
			}
			isRecored = false;
			break;
		}
		// The event still reaches ListView, so normal scrolling and item clicks keep working.
		return super.onTouchEvent(event);
	}

	private void setState(int newState) {
		state = newState;
		switch (state) {
		case PULL_TO_REFRESH:
			tipsTextview.setText("下拉刷新");
			break;
		case RELEASE_TO_REFRESH:
			tipsTextview.setText("松开刷新");
			break;
		case REFRESHING:
			headView.setPadding(0, 0, 0, 0);
			arrowImageView.setVisibility(View.GONE);
			progressBar.setVisibility(View.VISIBLE);
			tipsTextview.setText("正在刷新...");
			break;
		case DONE:
			headView.setPadding(0, -headContentHeight, 0, 0);
			arrowImageView.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			tipsTextview.setText("下拉刷新");
			break;
		}
	}

	public void setonRefreshListener(OnRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	public void onRefreshComplete() {
		setState(DONE);
		lastUpdatedTextView.setText("最近更新:"
				+ new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
	}

	public interface OnRefreshListener {
		public void onRefresh();
	}
}
