/*
 * Builds a popup menu from layout_menu that lets the reader favorite or share the current item,
 * pick one of three text sizes, and toggle day/night mode. Clicks arrive in onClick, which hands
 * off to setTextSize, setMode or the FavoriteListener, and every one of these paths ends by
 * setting the view GONE. The current mode and size live both in fields and in the static
 * UiConstants defaults. Changes are saved with PreferenceUtils and reported to whichever listeners
 * are registered at that moment.
 */
package com.dalvebex.teacher.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lesscode.util.PreferenceUtils;
import com.dalvebex.teacher.R;
import com.dalvebex.teacher.frame.UiConstants;

/**
 * Popup menu for favorite, share, text size and day/night mode; it reads and writes the global
 * state in UiConstants and persists changes.
 */
public class MenuView extends LinearLayout implements View.OnClickListener {
	private TextView bigText,normalText,smallText;
	private TextSizeListener textSizeListener;
	private ModeListener modeListener;
	private View modeToggle;
	private View menuBackground;
	private View coverView;
	/**
	 * 0 means day; any other value is treated as night.
	 */
	private int mode;
	/**
	 * Last applied size, so that picking the same size again neither saves nor notifies.
	 */
	private int textSize;
	private FavoriteListener favoriteListener;
	private TextView favoriteText,shareText;
	
	/**
	 * Ordered small, normal, big, so index i matches UiConstants.textSizes[i].
	 */
	private TextView textSizeViews[] = new TextView[3];

	public MenuView(Context context) {
		this(context,null);
	}

	public MenuView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		View contentView = LayoutInflater.from(context).inflate(R.layout.layout_menu, this);
		// Inflating with a root returns this view itself, so this catches taps on the menu that no
		// child handles and hides it.
		contentView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setVisibility(GONE);
			}
		});
		
		favoriteText = (TextView) contentView.findViewById(R.id.ll_add_favorites);
		favoriteText.setOnClickListener(this);
		shareText = (TextView) contentView.findViewById(R.id.ll_share_btn);
		shareText.setOnClickListener(this);
		
		bigText = (TextView) contentView.findViewById(R.id.tv_set_big);
		bigText.setOnClickListener(this);
		normalText = (TextView) contentView.findViewById(R.id.tv_set_normal);
		normalText.setOnClickListener(this);
		smallText = (TextView) contentView.findViewById(R.id.tv_set_small);
		smallText.setOnClickListener(this);
		
		textSizeViews[0] = smallText;
		textSizeViews[1] = normalText;
		textSizeViews[2] = bigText;
		
		modeToggle = contentView.findViewById(R.id.tv_change_mode);
		modeToggle.setOnClickListener(this);
		
		coverView = contentView.findViewById(R.id.rl_cover);
		coverView.setOnClickListener(this);
		
		menuBackground = contentView.findViewById(R.id.ll_menu_bg);
		
		// The fields start equal to the globals, so setMode below neither saves nor notifies. It
		// only paints colors, and through setTextSize it also leaves the menu GONE.
		mode = UiConstants.defaultTextMode;
		textSize = UiConstants.defaultTextSize;
		setMode(mode);
	}

	/**
	 * Paints the day or night scheme, then re-runs setTextSize so the unselected size buttons take
	 * the new text color.
	 */
	private void setMode(int mode){
		int color;
		if(mode == 0){
			color = UiConstants.textColorDark;
			menuBackground.setBackgroundResource(R.drawable.bg_day_menu_temp);
			modeToggle.setBackgroundResource(R.drawable.ic_select_day);
		}else{
			menuBackground.setBackgroundResource(R.drawable.bg_night_menu_temp);
			modeToggle.setBackgroundResource(R.drawable.ic_select_night);
			color = UiConstants.textColorLight;
		}
		shareText.setTextColor(color);
		favoriteText.setTextColor(color);
		setTextSize(this.textSize);
		
		// The comparison is against the global, not the field, because onClick updates the field
		// before calling here.
		if(mode != UiConstants.defaultTextMode){
			PreferenceUtils.putInt("global_mode_state", mode);
			UiConstants.defaultTextMode = mode;
			if(modeListener != null){
				modeListener.onModeChanged(mode);
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.rl_cover:
			setVisibility(View.GONE);
			break;
		case R.id.ll_add_favorites:
			onFavoriteClick();
			break;
		case R.id.ll_share_btn:
			onShareClick();
			break;
		case R.id.tv_set_small:
			setTextSize(UiConstants.textSizes[0]);
			break;
		case R.id.tv_set_normal:
			setTextSize(UiConstants.textSizes[1]);
			break;
		case R.id.tv_set_big:
			setTextSize(UiConstants.textSizes[2]);
			break;
		case R.id.tv_change_mode:
			// Flips between 0 and 1; any stored value other than 0 becomes 0 on the first toggle.
			if(mode == 0){
				mode = 1;
			}else{
				mode = 0;
			}
			setMode(mode);
			setVisibility(View.GONE);
			break;
		}
		
	}

	private void onFavoriteClick() {
		if(favoriteListener != null){
			favoriteListener.onFavoriteClick();
		}
		setVisibility(View.GONE);
		
	}
	private void onShareClick() {
		if(favoriteListener != null){
			favoriteListener.onShareClick();
		}
		setVisibility(View.GONE);
		
	}
	
	/**
	 * Highlights the matching button with main_theme and colors the rest for the current mode. The
	 * checks run normal, small, big, so an unmatched size keeps index 1, and a later match
	 * overrides an earlier one. For example, a size equal to textSizes[2] gives index 2, and the
	 * big button is highlighted.
	 */
	private void setTextSize(int textSize){
		int index = 1;
		if(UiConstants.textSizes[1] == textSize){
			index = 1;
		}
		if(UiConstants.textSizes[0] == textSize){
			index = 0;
		}
		if(UiConstants.textSizes[2] == textSize){
			index = 2;
		}
		
		for(int i =0 ; i < textSizeViews.length;i++){
			if(index == i){
				textSizeViews[i].setTextColor(getResources().getColor(R.color.main_theme));
			}else{
				textSizeViews[i].setTextColor(mode == 0 ? UiConstants.textColorDark:UiConstants.textColorLight);
			}
		}
		
		// A new size is saved under global_text_size, copied to the field and the global, and
		// passed to the listener widened to float.
		if(this.textSize != textSize){
			PreferenceUtils.putInt("global_text_size", textSize);
			this.textSize = textSize;
			UiConstants.defaultTextSize = textSize;
			if(textSizeListener != null){
				textSizeListener.onTextSizeChanged(textSize);
			}
		}
		setVisibility(View.GONE);
	}
	
	public void setModeChangeListener(ModeListener listener){
		this.modeListener = listener;
	}
	
	public void setTextSizeChangeListener(TextSizeListener listener){
		this.textSizeListener = listener;
	}
	
	public void setAddFavoriteClickListener(FavoriteListener listener){
		this.favoriteListener = listener;
	}
	

	/**
	 * Only swaps between two fixed labels; favoriteListener is not touched.
	 */
	public void setFavorited(boolean hasFavorite){
		favoriteText.setText(hasFavorite ? "取消收藏":"收藏本题");
	}
	
	public interface ModeListener{
		void onModeChanged(int mode);
	}
	public interface TextSizeListener{
		void onTextSizeChanged(float size);
	}
	/**
	 * One listener receives both callbacks; with none set, favorite and share clicks just close
	 * the menu.
	 */
	public interface FavoriteListener{
		void onFavoriteClick();
		void onShareClick();
	}
}
