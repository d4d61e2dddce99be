package com.dalvebex.teacher.upgrade.view;

import android.app.Dialog;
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
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A TextView that renders the HTML built by ImageTagUtils (text plus
 * {@code <img width='w' height='h' src='url'/>}). Images are fetched through Universal Image
 * Loader; until one arrives a grey box of the tag's size holds its place. A tapped image goes to
 * a dialog that shows it enlarged (a tap on it closes the dialog).
 */
public class RichText extends TextView {

    private static final Pattern IMG_TAG = Pattern.compile("<img[^>]*>", Pattern.CASE_INSENSITIVE);
    private static final Pattern IMG_ATTR = Pattern.compile("(width|height|src)\\s*=\\s*['\"]([^'\"]*)['\"]", Pattern.CASE_INSENSITIVE);

    private String richText;
    private final Map<String, Bitmap> bitmaps = new HashMap<>();
    private final Set<String> loading = new HashSet<>();
    private final Map<String, int[]> sizes = new HashMap<>();

    public RichText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRichText(String text) {
        richText = text;
        if (text == null) {
            setText(null);
            return;
        }
        readImageSizes(text);
        Spanned spanned = Html.fromHtml(text, new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String source) {
                return imageDrawable(source);
            }
        }, null);
        SpannableStringBuilder builder = new SpannableStringBuilder(spanned);
        ImageSpan[] images = builder.getSpans(0, builder.length(), ImageSpan.class);
        final ArrayList<String> urls = new ArrayList<>();
        for (int i = 0; i < images.length; i++) {
            urls.add(images[i].getSource());
            final int position = i;
            builder.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    onImageClicked(urls, position);
                }
            }, builder.getSpanStart(images[i]), builder.getSpanEnd(images[i]), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (images.length > 0) {
            setMovementMethod(LinkMovementMethod.getInstance());
        }
        setText(builder);
    }

    private void readImageSizes(String html) {
        Matcher tag = IMG_TAG.matcher(html);
        while (tag.find()) {
            String src = null;
            int width = 0;
            int height = 0;
            Matcher attr = IMG_ATTR.matcher(tag.group());
            while (attr.find()) {
                String name = attr.group(1).toLowerCase();
                String value = attr.group(2);
                if (name.equals("src")) {
                    src = value;
                } else if (value.matches("\\d+")) {
                    if (name.equals("width")) {
                        width = Integer.parseInt(value);
                    } else {
                        height = Integer.parseInt(value);
                    }
                }
            }
            if (src != null) {
                sizes.put(src, new int[]{width, height});
            }
        }
    }

    private Drawable imageDrawable(String source) {
        Bitmap bitmap = bitmaps.get(source);
        int[] size = sizes.get(source);
        int width = size != null && size[0] > 0 ? size[0] : (bitmap != null ? bitmap.getWidth() : (int) getTextSize());
        int height = size != null && size[1] > 0 ? size[1] : (bitmap != null ? bitmap.getHeight() : (int) getTextSize());
        // Wider than the text area: scale down to fit, keeping the proportions.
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
        if (!loading.add(url)) {
            return;
        }
        ImageLoader imageLoader = ImageLoader.getInstance();
        if (!imageLoader.isInited()) {
            imageLoader.init(ImageLoaderConfiguration.createDefault(getContext().getApplicationContext()));
        }
        imageLoader.loadImage(url, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                loading.remove(url);
                if (loadedImage == null) {
                    return;
                }
                bitmaps.put(url, loadedImage);
                // Redraw only while the text that asked for the image is still shown.
                if (richText != null && richText.contains(url)) {
                    setRichText(richText);
                }
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                loading.remove(url);
            }
        });
    }

    private void onImageClicked(ArrayList<String> urls, int position) {
        Bitmap bitmap = bitmaps.get(urls.get(position));
        if (bitmap == null) {
            return;
        }
        final Dialog dialog = new Dialog(getContext());
        ImageView imageView = new ImageView(getContext());
        imageView.setAdjustViewBounds(true);
        imageView.setImageBitmap(bitmap);
        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(imageView);
        dialog.show();
    }
}
