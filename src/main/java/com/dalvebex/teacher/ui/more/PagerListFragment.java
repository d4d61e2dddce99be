/*
 * Lists exam areas with their paper counts and opens PagerListActivity for the tapped area.
 * onCreateView builds the list once with an empty adapter and reuses the cached view afterwards.
 * onActivityCreated fetches the areas with the user id saved in preferences, fills the adapter and
 * attaches the click listener, which passes the area's area_id as "areaId".
 */
package com.dalvebex.teacher.ui.more;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lesscode.util.PreferenceUtils;
import com.dalvebex.teacher.R;
import com.dalvebex.teacher.background.request.BackgroundApi;
import com.dalvebex.teacher.frame.AppDataManager;
import com.dalvebex.teacher.frame.BaseFragment;
import com.dalvebex.teacher.model.AreaPager;

import java.util.List;

public class PagerListFragment extends BaseFragment {

	private View rootView;
	private ListView listView;
	private AreaPagerAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The cached view is removed from its previous parent before it is returned, because a
		// view can have only one parent.
		if (rootView != null) {
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) {
				parent.removeView(rootView);
			}
		} else {
			rootView = inflater.inflate(R.layout.frag_common_list_view, null);
			listView = (ListView) rootView.findViewById(R.id.lv_common_list);
			adapter = new AreaPagerAdapter(null);
			listView.setAdapter(adapter);
			View emptyView = rootView.findViewById(R.id.empty_view);
			listView.setEmptyView(emptyView);
			return rootView;
		}

		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Falls back to 0 when no id is saved, and the request is still sent with that 0.
		long userId = PreferenceUtils.getLong("KEY_USER_ID", 0L);
		AppDataManager.getInstance().getRequestService()
				.getPastPapers(userId, new BackgroundApi.Callback() {

					@Override
					public void onSuccess(Object result) {
						final List<AreaPager> areas = (List<AreaPager>) result;
						// A null result makes getCount return 0, so the empty view shows. The
						// listener is still attached, but there are no rows to tap.
						adapter.setAreas(areas);
						// The listener captures the same list as the adapter, so a row position
						// indexes areas directly.
						listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								Intent intent = new Intent(getActivity(),
										PagerListActivity.class);
								intent.putExtra("areaId",
										areas.get(position).area_id);
								startActivity(intent);
							}
						});
					}

					@Override
					public void onFailure(int returnCode, String msg) {
					}
				});
	}

	/**
	 * setAreas swaps the whole list and notifies the ListView, and getCount treats a null list as
	 * empty.
	 */
	private class AreaPagerAdapter extends BaseAdapter {

		private List<AreaPager> areas;
		private String suffix = "道";

		public AreaPagerAdapter(List<AreaPager> areas) {
			this.areas = areas;
		}

		public void setAreas(List<AreaPager> areas) {
			this.areas = areas;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return areas == null ? 0 : areas.size();
		}

		@Override
		public Object getItem(int position) {
			return areas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.past_pager_item, null);
			}
			AreaPager p = areas.get(position);
			TextView text = (TextView) convertView
					.findViewById(R.id.tv_item_name);
			text.setText(p.area_name);
			TextView subText = (TextView) convertView
					.findViewById(R.id.iv_arrow);
			// The count is turned into text and followed by the suffix. For example, a count of 12
			// shows "12" with the suffix right after it.
			subText.setText(p.paper_count + suffix);
			return convertView;
		}
	}
}
