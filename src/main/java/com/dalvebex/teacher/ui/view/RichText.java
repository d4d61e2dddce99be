package com.dalvebex.teacher.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * TextView showing the HTML that ImageTagUtils builds: text plus
 * {@code <img width='w' height='h' src='url'/>}. Images load through Universal Image Loader; a
 * grey box of the tag's size stands in until one arrives. A tapped image calls the listener with
 * every image URL of the text, in document order, and the tapped index.
 */
public class RichText extends TextView {

	private static final Pattern IMG_TAG = Pattern.compile("<img[^>]*>", Pattern.CASE_INSENSITIVE);
	private static final Pattern IMG_ATTR = Pattern.compile("(width|height|src)\\s*=\\s*['\"]([^'\"]*)['\"]", Pattern.CASE_INSENSITIVE);

	private String html;
	private boolean cancelClicked;
	private OnImageClickListener onImageClickListener;
	private final Map<String, int[]> sizes = new HashMap<>();
	private final Map<String, Bitmap> bitmaps = new HashMap<>();

	public RichText(Context context) {
		this(context, null);
	}

	public RichText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Set to true, it leaves every touch to the parent (list rows pick their option by item
	 * click), so images are not tappable then.
	 */
	public void setCancelClicked(boolean cancelClicked) {
		this.cancelClicked = cancelClicked;
		if (cancelClicked) {
			setMovementMethod(null);
			setClickable(false);
			setLongClickable(false);
			setFocusable(false);
		}
	}

	public void setOnImageClickListener(OnImageClickListener listener) {
		this.onImageClickListener = listener;
	}

	public void setRichText(String text) {
		html = text;
		if (text == null) {
			setText(null);
			return;
		}
		Matcher tag = IMG_TAG.matcher(text);
		while (tag.find()) {
			String src = null;
			int[] size = new int[2];
			Matcher attr = IMG_ATTR.matcher(tag.group());
			while (attr.find()) {
				String name = attr.group(1).toLowerCase();
				String value = attr.group(2);
				if (name.equals("src")) {
					src = value;
				} else if (value.matches("\\d+")) {
					size[name.equals("width") ? 0 : 1] = Integer.parseInt(value);
				}
			}
			if (src != null) {
				sizes.put(src, size);
			}
		}
		SpannableStringBuilder builder = new SpannableStringBuilder(Html.fromHtml(text, new Html.ImageGetter() {
			@Override
			public Drawable getDrawable(String source) {
				return imageDrawable(source);
			}
		}, null));
		ImageSpan[] images = builder.getSpans(0, builder.length(), ImageSpan.class);
		final ArrayList<String> urls = new ArrayList<>();
		for (int i = 0; i < images.length; i++) {
			urls.add(images[i].getSource());
			if (cancelClicked) {
				continue;
			}
			final int index = i;
			builder.setSpan(new ClickableSpan() {
				@Override
				public void onClick(View widget) {
					if (onImageClickListener != null) {
						onImageClickListener.onImageClick(urls, index);
					}
				}
			}, builder.getSpanStart(images[i]), builder.getSpanEnd(images[i]), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		if (!cancelClicked && images.length > 0) {
			// LinkMovementMethod extends ScrollingMovementMethod, so a scrolling text keeps scrolling.
			setMovementMethod(LinkMovementMethod.getInstance());
		}
		setText(builder);
	}

	private Drawable imageDrawable(String source) {
		Bitmap bitmap = bitmaps.get(source);
		int[] size = sizes.get(source);
		int width = size != null && size[0] > 0 ? size[0] : (bitmap != null ? bitmap.getWidth() : (int) getTextSize());
		int height = size != null && size[1] > 0 ? size[1] : (bitmap != null ? bitmap.getHeight() : (int) getTextSize());
		// Wider than the text area: scaled down to fit, keeping the proportions.
		int room = getWidth() - getPaddingLeft() - getPaddingRight();
		if (room > 0 && width > room) {
			height = height * room / width;
			width = room;
		}
		Drawable drawable;
		if (bitmap != null) {
			drawable = new BitmapDrawable(getResources(), bitmap);
		} else {
			drawable = new ColorDrawable(Color.LTGRAY);
			load(source);
		}
		drawable.setBounds(0, 0, width, height);
		return drawable;
	}

	private void load(final String url) {
		ImageLoader imageLoader = ImageLoader.getInstance();
		if (!imageLoader.isInited()) {
			imageLoader.init(ImageLoaderConfiguration.createDefault(getContext().getApplicationContext()));
		}
		imageLoader.loadImage(url, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				// Shown again only while the text that asked for the image is still the current one.
				if (loadedImage != null && bitmaps.put(url, loadedImage) == null && html != null && html.contains(url)) {
					setRichText(html);
				}
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
			}
		});
	}

	public interface OnImageClickListener {
		void onImageClick(ArrayList<String> urls, int index);
	}
}
