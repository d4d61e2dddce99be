/*
 * Turns question HTML into displayable HTML. Image markers written as HTML comments with a size
 * and a file name are found by one regex and split around. Each marker is replaced by an img tag
 * whose src is imageUrlPrefix plus the name, sized to fit the screen. cleanHtml rewrites paragraph
 * and line-break markup. loadImagePrefix can swap the prefix for one fetched from the server, and
 * tags built before its callback keep the earlier prefix.
 */
package com.dalvebex.teacher.utils;

import com.dalvebex.teacher.background.request.BackgroundApi;
import com.dalvebex.teacher.frame.AppDataManager;
import com.dalvebex.teacher.frame.HtApplication;
import com.dalvebex.teacher.frame.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ImageTagUtils {
    /**
     * Matches a comment such as <!--[img size=200x100]pic.png--> with group 1 the width, group 2
     * the height and group 3 the file name. Either size may be empty, and the x is optional.
     */
    public static String imgSizePattern = "<!\\-\\-\\[img size=([0-9]{0,})x{0,1}([0-9]{0,})\\]([\\w\\.]+)\\S{0,}\\-\\->";
    public static String imgStylePattern = "\\[img style=\"(.*?)\" size=([0-9]{0,})x{0,1}([0-9]{0,})\\]([\\w\\.]+)\\[/img\\]";
    public static String imgStartPattern = "\\<!--\\[img\\s{0,}\\]";
    public static String imgEndPattern = "\\[/img\\]-->";
    public static String paragraphPattern = "<p ([^>]*)>";
    public static String imageUrlPrefix = "http://images.example/tiku_";
    private static String imgTemplate = "<img width='%s' height='%s' src='%s%s'/> ";

    private static Pattern underlineSpanPattern = Pattern.compile("<span style=\"text-decoration:underline\">");
    private static Pattern uTagPattern = Pattern.compile("<u>");
    private static Pattern uEndPattern = Pattern.compile("</u> ");
    private static Pattern spanEndPattern = Pattern.compile("</span> ");

    public static String[] splitByImages(String text) {
        return text.split(imgSizePattern);
    }

    public static List<ImageTag> parseImageTags(String text) {
        Pattern pattern = Pattern.compile(imgSizePattern);
        Matcher matcher = pattern.matcher(text);
        List<ImageTag> imageTags = new ArrayList<>();
        while (matcher.find()) {
            imageTags.add(new ImageTag(matcher.group(3), matcher.group(1), matcher.group(2)));
        }
        return imageTags;
    }

    public static String replaceImageTags(String text) {
        if (text.contains("img")) {
            StringBuffer resultText = new StringBuffer();
            List<ImageTag> imageTags = parseImageTags(text);
            // split drops trailing empty pieces but keeps a leading one, so a text that starts
            // with a marker begins with an empty piece and the pieces line up with the tags by
            // index.
            String[] otherParts = splitByImages(text);
            for (int i = 0; i < imageTags.size(); i++) {
                if (i < otherParts.length) {
                    resultText.append(otherParts[i]);
                }
                ImageTag imageTag = imageTags.get(i);
                String name = imageTag.src;
                resultText.append(imageTag.toImgHtml());
            }
            // Text after the last marker is the one extra piece. "A<marker>B" gives pieces [A, B]
            // and one tag, so B is appended here; "A<marker>" gives just [A], and nothing is
            // added.
            if (otherParts.length > 1 && otherParts.length > imageTags.size()) {
                resultText.append(otherParts[otherParts.length - 1]);
            }

            return resultText.toString();
        }

        return text;
    }

    public static class ImageTag {
        private String src;
        private String width;
        private String height;

        public ImageTag(String src, String width, String height) {
            this.src = src;
            this.width = width;
            this.height = height;
        }

        public String toImgHtml() {
            // The pattern allows empty sizes, which parseInt cannot read, so they are passed through.
            if (width.isEmpty() || height.isEmpty()) {
                return String.format(Locale.ENGLISH, imgTemplate, width, height, imageUrlPrefix, src);
            }
            int pWidth = Integer.parseInt(width);
            int pHeight = Integer.parseInt(height);
            int targetWidth = HtApplication.initApiService().getScreenWidth();
            int targetHeight = HtApplication.initApiService().getScreenHeight();
            // Landscape images wider than the screen are scaled to the screen width, and portrait
            // images taller than the screen to the screen height, keeping the ratio. Every other
            // image keeps its own size. A 2000x1000 image on a 1080-wide screen becomes 1080x540.
            if (pWidth > pHeight && pWidth > targetWidth) {
                targetHeight = (int) (pHeight * ((float) targetWidth / pWidth));
            } else if (pHeight > pWidth && pHeight > targetHeight) {
                targetWidth = (int) (((float) targetHeight / pHeight) * pWidth);
            } else {
                targetWidth = pWidth;
                targetHeight = pHeight;
            }
            return String.format(Locale.ENGLISH, imgTemplate, targetWidth, targetHeight, imageUrlPrefix, src);
        }
    }

    public static String cleanHtml(String text) {
        return text
                .replaceAll("<\\/p>", "")
                .replaceAll("<br.*?>", "")
                .replaceAll("<p.*?>", "<br>")
                .replaceAll("<br><br><br>", "<br><br>")
                .replaceAll("<br><br><br>", "<br><br>")
                .replaceAll("<br><br><br>", "<br><br>")
                .replaceAll("<br><br><br>", "<br><br>")
                .replaceAll("<br><br><br>", "<br><br>")
                .replaceAll("<p style=\\\"display:inline\\\">", "")
                .replaceAll("</p>", "")
                .replaceAll("<br />", "")
                .replaceAll("^<br>", "");
    }

    public static void loadImagePrefix() {
        AppDataManager.getInstance().getRequestService().getImageUriPrefix(new BackgroundApi.Callback() {
            @Override
            public void onSuccess(Object data) {
                Logger.log("prefix" + data);
                if (data != null) {
                    // Only a non-null result replaces the prefix, and a failure leaves the current
                    // one.
                    imageUrlPrefix = data.toString();
                }
            }

            @Override
            public void onFailure(int status, String data) {
            }
        });
    }
}
