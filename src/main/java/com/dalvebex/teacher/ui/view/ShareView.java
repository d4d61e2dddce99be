/*
 * Provides a share panel that inflates share_panel into itself, fills its grid with three
 * icon-and-label items, and slides the panel in and out with two loaded animations. A tap on a
 * grid cell hides the panel and reports the cell position with a SHARE_MEDIA value to the
 * registered listener; taps on the cover or on tv_share only hide it. show and hide switch the
 * panel and cover together, so callers control visibility through them.
 */
package com.dalvebex.teacher.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvebex.teacher.R;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.List;

/**
 * 该类用于提供统一格式的分享界面
 */
public class ShareView extends RelativeLayout {
	/**
	 * May stay null, in which case a grid tap only hides the panel.
	 */
	private OnPlatformSelectedListener listener;
	private Context context;
	private Animation showAnimation;
	private Animation hideAnimation;
	private View coverView;
	private View panelView;

	public ShareView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	public ShareView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public ShareView(Context context) {
		super(context);
		initView(context);
	}

	public void setOnPlatFormSelectedListener(
			OnPlatformSelectedListener listener) {
		this.listener = listener;
	}

	/**
	 * Called by every constructor after the superclass is built, so findViewById finds the views
	 * just inflated into this layout; the context field is set first because createShareItems
	 * reads strings from it.
	 */
	private void initView(Context context) {

		this.context = context;

		LayoutInflater inflater = LayoutInflater.from(context);

		inflater.inflate(R.layout.share_panel, this);

		GridView gvShareBtns = (GridView) findViewById(R.id.gv_shared_btns);

		List<ShareItem> shareItems = createShareItems();

		ShareAdapter adapter = new ShareAdapter(context, shareItems);

		gvShareBtns.setAdapter(adapter);

		panelView = findViewById(R.id.ll_shared_panel);

		showAnimation = AnimationUtils.loadAnimation(context,
				R.anim.botton_to_top_in);

		hideAnimation = AnimationUtils.loadAnimation(context,
				R.anim.top_to_botton_out);

		gvShareBtns.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				hide();

				// Positions follow the order createShareItems adds items: 0 is WEIXIN, 1 is
				// WEIXIN_CIRCLE, 2 is SINA; any other position keeps the WEIXIN default.
				SHARE_MEDIA shareMedia = SHARE_MEDIA.WEIXIN;
				if (position == 0) {
					shareMedia = SHARE_MEDIA.WEIXIN;
				} else if (position == 1) {
					shareMedia = SHARE_MEDIA.WEIXIN_CIRCLE;
				} else if (position == 2) {
					shareMedia = SHARE_MEDIA.SINA;
				}

				if (listener != null) {
					listener.onPlatformSelected(position, shareMedia);
				}

			}
		});

		// The cover and tv_share close the panel without notifying the listener.
		coverView = this.findViewById(R.id.rl_cover);
		View tvShare = this.findViewById(R.id.tv_share);
		coverView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				hide();

			}
		});
		tvShare.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				hide();
			}
		});

	}

	private List<ShareItem> createShareItems() {
		List<ShareItem> items = new ArrayList<ShareView.ShareItem>();
		ShareItem qq = new ShareItem(R.drawable.ic_meiyun_share_qq,
				context.getString(R.string.share_qq));
		ShareItem qqZone = new ShareItem(R.drawable.ic_meiyun_share_qq_zone,
				context.getString(R.string.share_qq_zone));
		ShareItem weiXin = new ShareItem(R.drawable.ic_meiyun_share_wechat,
				context.getString(R.string.share_weixin));
		ShareItem weiXinCircle = new ShareItem(
				R.drawable.ic_meiyun_share_wechat_c,
				context.getString(R.string.share_weixin_circle));
		ShareItem shareItem4 = new ShareItem(R.drawable.ic_meiyun_share_weibo,
				context.getString(R.string.share_sina_weibo));

		// Only these three are added, and their order fixes the position-to-platform mapping in
		// the grid click listener; reordering them changes which SHARE_MEDIA a cell reports.
		items.add(weiXin);
		items.add(weiXinCircle);

		items.add(shareItem4);
		return items;
	}

	/**
	 * Makes panel and cover visible before starting the animation so the slide-in is drawn; the
	 * same Animation object is reused on each call.
	 */
	public void show() {
		panelView.setVisibility(View.VISIBLE);
		coverView.setVisibility(View.VISIBLE);
		panelView.setAnimation(showAnimation);
		panelView.startAnimation(showAnimation);

	}

	public void hide() {
		panelView.setVisibility(View.GONE);
		coverView.setVisibility(View.GONE);
		panelView.setAnimation(hideAnimation);
		panelView.startAnimation(hideAnimation);
	}

	public interface OnPlatformSelectedListener {
		public void onPlatformSelected(int position, SHARE_MEDIA media);
	}

	/**
	 * Static, so it holds no reference to the enclosing view; it keeps the list passed in, not a
	 * copy.
	 */
	private static class ShareAdapter extends BaseAdapter {
		private List<ShareItem> items = new ArrayList<ShareView.ShareItem>();
		private LayoutInflater inflater;

		public ShareAdapter(Context context, List<ShareItem> items) {
			this.inflater = LayoutInflater.from(context);
			this.items = items;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// Reuses a recycled cell when the grid offers one and inflates tab_spec_main only
			// otherwise; the cell's child views are looked up again on every call.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.tab_spec_main, null);
			}

			ImageView icon = (ImageView) convertView.findViewById(R.id.tab_item_icon);
			TextView text = (TextView) convertView.findViewById(R.id.tab_item_text);

			ShareItem item = items.get(position);

			icon.setImageResource(item.iconRes);
			text.setText(item.label);

			return convertView;
		}

	}

	/**
	 * Non-static inner class, so each instance needs a ShareView and is built inside
	 * createShareItems; iconRes is a drawable resource id and label the display text.
	 */
	public class ShareItem {
		public int iconRes;
		public String label;

		public ShareItem(int iconRes, String label) {
			super();
			this.iconRes = iconRes;
			this.label = label;
		}

	}
}
