/*
 * Builds list rows for favActivity from a list of BaseData, each row showing the title, a default
 * image and a button. Tapping the button opens a yes/no dialog. Confirming passes the row's item
 * id, stored as the button tag, to myactivity.getCode.
 */
package com.ralrefen;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyImageAndTextListAdapter extends ArrayAdapter<BaseData> {

	private List<BaseData> newsStatusList = new ArrayList<BaseData>();
	private AsyncImageLoader imageLoader = new AsyncImageLoader();
	private Map<Integer, View> viewMap = new HashMap<Integer, View>();
	favActivity myactivity;

	public void updateAll(int iRefresh) {
		notifyDataSetInvalidated();
	}

	/**
	 * Also empties the row cache, so rows for removed items are not kept in viewMap.
	 */
	public void updateDelAll() {
		viewMap.clear();
		notifyDataSetInvalidated();
	}

	public MyImageAndTextListAdapter(favActivity activity,
			List<BaseData> newsList) {
		super(activity, 0, newsList);
		myactivity = activity;
		newsStatusList = newsList;
		System.out.println("newsStatusList.size:" + newsList.size());
	}

	/**
	 * Drops the loader and the map. Call this only when the adapter is finished, because later
	 * getView or updateDelAll calls would use the null map.
	 */
	public void release() {
		if (imageLoader != null)
			imageLoader.release();

		imageLoader = null;
		viewMap.clear();
		viewMap = null;
	}

	/**
	 * Every call inflates a fresh listsubitem3 row, replacing the rowView passed in, then caches
	 * that row in viewMap under its position.
	 */
	private View RefreshView(int position, View rowView) {
		rowView = ((Activity) getContext()).getLayoutInflater().inflate(
				R.layout.listsubitem3, null);
		BaseData newsBean = newsStatusList.get(position);

		ImageView imageView = (ImageView) rowView
				.findViewById(R.id.griditemimage);
		// 默认的图片
		imageView.setBackgroundResource(R.drawable.sanzhong091);

		TextView textView = (TextView) rowView.findViewById(R.id.griditemtext);
		textView.setText(newsBean.getTitle());
		// 收藏按钮
		Button bt = (Button) rowView.findViewById(R.id.itembutton);
		bt.clearFocus();
		// The tag carries the item id that the confirm dialog later hands to getCode.
		bt.setTag(newsBean.getId());
		bt.setOnClickListener(new MoreListener());

		rowView.clearFocus();
		viewMap.put(position, rowView);
		return rowView;
	}

	public void dialog(final View v) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this.getContext());
		builder.setMessage("确认取消收藏吗？");
		builder.setTitle("提示");

		builder.setPositiveButton("是",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Dismisses first, so the dialog is closed whatever getCode then does.
						dialog.dismiss();
						myactivity.getCode(v.getTag());
					}
				});

		builder.setNegativeButton("否",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	class MoreListener implements View.OnClickListener {
		@Override
		public void onClick(final View v) {
			System.out.println("get:" + v.getTag());
			dialog(v);
		}

	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		View rowView = viewMap.get(position);
		System.out.println(position);
		rowView = RefreshView(position, rowView);
		return rowView;
	}
}
