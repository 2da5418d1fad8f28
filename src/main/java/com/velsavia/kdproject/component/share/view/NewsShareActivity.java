/*
 * News share screen. Static launchers strip HTML from a news item into a title and body, store
 * them as intent extras along with the date, editor reply, item id and a text colour, and pass an
 * optional picture through the static bitmap field. onCreate reads those extras back into the
 * layout, colours the title and body, and sets id so AbsShareActivity reports the share against
 * this item. getShareBitmap renders the whole scroll view, so the shared image is the laid-out
 * page.
 */
package com.velsavia.kdproject.component.share.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.velsavia.kdproject.R;
import com.velsavia.kdproject.utils.ScreenShot;
import com.velsavia.kdproject.utils.ToastUtils;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class NewsShareActivity extends AbsShareActivity {

    /**
     * Set by the seven-argument launcher instead of being put in the intent; the two-argument
     * launcher clears it, and so does a finished share page.
     */
    public static Bitmap bitmap;
    private ScrollView scrollView;

    /**
     * Expects the first paragraph to be a title in 【】 brackets. For example,
     * "<p>【Rates】</p><p>Up</p>" gives the title "Rates" and the content "Up". Group 1 is greedy,
     * so it runs to the last 】</p> if there are several; with no match, nothing is launched. The
     * decoded content then only changes in the two-argument launcher if it still contains literal
     * <p> tags.
     */
    public static void startActivity(Activity activity, String str) {
        if (str != null) {
            String regex = "<p>【([\\s\\S]*)】</p>([\\s\\S]*)";
            Pattern patten = Pattern.compile(regex);
            Matcher matcher = patten.matcher(str);
            if (matcher.find()) {
                String title = matcher.group(1);
                String content = matcher.group(2);

                if (title != null) {
                    title = Html.fromHtml(title).toString();
                }

                if (content != null) {
                    content = Html.fromHtml(content).toString();
                }
                NewsShareActivity.startActivity(activity, title, content);
            }
        }
    }

    /**
     * Intent extra keys written by the launchers and read back in onCreate.
     */
    public static final String SHARE_NEWS_TITLE = "share_news_title";
    public static final String SHARE_NEWS_CONTENT = "share_news_content";
    public static final String SHARE_NEWS_CONTENT_1 = "share_news_content_1";
    public static final String SHARE_NEWS_DATE = "new_date";
    public static final String SHARE_NEWS_REPLAY = "new_replay";
    public static final String SHARE_NEWS_COLOR = "new_color";
    public static final String SHARE_NEWS_ID = "new_id";

    public static void startActivity(Activity activity, String title,
                                     String content) {
        Intent intent = new Intent(activity, NewsShareActivity.class);
        Bundle bundle = new Bundle();
        // The lazy match drops only the first <p>…</p> paragraph and keeps the rest with its HTML
        // stripped. Content without a bare <p> tag is stored unchanged, markup included. A null
        // content throws here, because Pattern.matcher rejects null.
        String regex = "<p>[\\s\\S]*?</p>([\\s\\S]*)";
        Pattern patten = Pattern.compile(regex);
        Matcher matcher = patten.matcher(content);
        if (matcher.find()) {
            content = matcher.group(1);
            if (content != null) {
                content = Html.fromHtml(content).toString();
            }
        }

        bundle.putString(SHARE_NEWS_TITLE, title);
        bundle.putString(SHARE_NEWS_CONTENT, content);
        intent.putExtras(bundle);
        // Clears any picture left over from a seven-argument launch, so onCreate shows none.
        NewsShareActivity.bitmap = null;
        activity.startActivity(intent);
    }

    public static void startActivity(Activity activity, String title,
                                     String content, String new_id, String date, String eidtorReplay, Bitmap bitmap) {
        Intent intent = new Intent(activity, NewsShareActivity.class);
        Bundle bundle = new Bundle();
        // Unlike the two-argument form, this pattern also matches a <p> carrying attributes, such
        // as <p style="x">, and it trims the result. The raw HTML is kept separately as
        // SHARE_NEWS_CONTENT_1 for onCreate's fallback and for patternColor.
        String regex = "<p[\\s\\S]*?>[\\s\\S]*?</p>([\\s\\S]*)";
        Pattern patten = Pattern.compile(regex);

        String new_content = content;
        Matcher matcher = patten.matcher(content);
        if (matcher.find()) {
            content = matcher.group(1);
            if (content != null) {
                content = Html.fromHtml(content).toString().trim();
            }
        }

        bundle.putString(SHARE_NEWS_TITLE, title);
        bundle.putString(SHARE_NEWS_CONTENT, content);
        bundle.putString(SHARE_NEWS_CONTENT_1, new_content);
        bundle.putString(SHARE_NEWS_ID, new_id);
        bundle.putString(SHARE_NEWS_DATE, date);
        bundle.putString(SHARE_NEWS_REPLAY, eidtorReplay);
        bundle.putInt(SHARE_NEWS_COLOR, patternColor(new_content));
        intent.putExtras(bundle);
        NewsShareActivity.bitmap = bitmap;
        activity.startActivity(intent);
    }


    /**
     * Takes the value of the first <font color="…"> tag and gives it full alpha, so "#cc0000"
     * becomes "#ffcc0000". A short form such as "#ccc" becomes "#ffccc", which does not parse.
     * With no font tag, the whole text is parsed instead. Any exception, including one from null
     * text, returns 0xff333333.
     */
    public static int patternColor(String text) {
        int color_default = 0xff333333;
        int color = color_default;
        String regex = "[\\s\\S]*?<font color=\"([\\s\\S]*?)\">[\\s\\S]*?";
        Pattern patten = Pattern.compile(regex);
        String content = text;
        try {
            Matcher matcher = patten.matcher(text);
            if (matcher.find()) {
                content = matcher.group(1);
            }

            if (!TextUtils.isEmpty(content)) {
                color = Color.parseColor(content.replace("#", "#ff"));
            }
        } catch (Exception e) {
        }
        return color;
    }

    /**
     * Parses the input with SAX through MyHandler, with external entities turned off. The three
     * checked exceptions are printed and yield 0xff333333, while an IllegalArgumentException from
     * Color.parseColor inside the handler is not caught here.
     */
    public static int parseColor(String xml) {
        int default_color = 0xff333333;
        int color_r = default_color;
        SAXParserFactory spf = SAXParserFactory.newInstance();
        try {
            // 不解析外部实体
            spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            SAXParser sp = spf.newSAXParser();
            MyHandler handler = new MyHandler();
            sp.parse(xml, handler);
            color_r = handler.getColor();
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return color_r;
    }

    /**
     * Each font element with a non-empty colour overwrites mColor, so after parsing it holds the
     * colour of the last such element, or 0xff333333 if there was none.
     */
    public static class MyHandler extends DefaultHandler {
        int mColor = 0xff333333;

        /**
         * 扫描到开始元素的回调
         */
        @Override
        public void startElement(String uri, String localName, String qName,
                                 Attributes attributes) throws SAXException {
            if (localName.equalsIgnoreCase("font")) {
                // Looks the attribute up with an empty namespace URI and applies the same "#" to
                // "#ff" alpha prefix as patternColor.
                String color = attributes.getValue("", "color");
                if (!TextUtils.isEmpty(color)) {
                    mColor = Color.parseColor(color.replace("#", "#ff"));
                }
            }
        }

        public int getColor() {
            return mColor;
        }
    }

    @Override
    Bitmap getShareBitmap() {
        return ScreenShot.getBitmapByView(scrollView);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_share_news);
        findViewById(R.id.iv_share_back).setOnClickListener(this);
        scrollView = ((ScrollView) findViewById(R.id.scroller));
        Intent intent = getIntent();


        if (intent != null) {
            try {
                String dateStr = intent.getStringExtra(SHARE_NEWS_DATE);
                // The date extra is in Unix seconds, so it is multiplied by 1000 (1500000000 s
                // becomes 1500000000000 ms). A null extra, as from the two-argument launcher, or
                // non-numeric text toasts a parse error and leaves the time view as laid out.
                Date date = new Date(Long.parseLong(dateStr) * 1000);
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                String d = dateFormat.format(date);
                TextView tvTime = (TextView) findViewById(R.id.tv_share_time);
                tvTime.setText(d);
            } catch (Exception e) {
                ToastUtils.showToast(R.string.parseDataError);
            }


            String title = intent.getStringExtra(SHARE_NEWS_TITLE);
            String content = intent.getStringExtra(SHARE_NEWS_CONTENT);
            String content_1 = intent.getStringExtra(SHARE_NEWS_CONTENT_1);
            // Two-argument launches store no colour, so they fall back to the commonText resource
            // colour.
            int color = intent.getIntExtra(SHARE_NEWS_COLOR, getResources().getColor(R.color.commonText));

            // With a null id, as from the two-argument launcher, a successful share falls back to
            // the plain onShare report, because exchange is empty here.
            id = intent.getStringExtra(SHARE_NEWS_ID);

            TextView tvTitle = (TextView) findViewById(R.id.tv_shareNews_title);
            TextView tvContent = (TextView) findViewById(R.id.tv_shareNews_content);

            tvContent.setText(content);
            // When nothing follows the first paragraph, the title is hidden and the raw HTML is
            // shown as plain text; the two-argument launcher stores no raw HTML, so its title stays.
            if (TextUtils.isEmpty(content.trim()) && content_1 != null) {
                tvTitle.setVisibility(View.GONE);
                tvContent.setText(Html.fromHtml(content_1).toString().trim());
            } else {
                tvTitle.setText(title);
                tvContent.setText(content);
            }
            // The same colour applies to both views, including when the fallback text replaces the
            // body.
            tvTitle.setTextColor(color);
            tvContent.setTextColor(color);

            //观点
            TextView tvReplay = (TextView) findViewById(R.id.tv_newsShare_viewPoint);
            String replay = intent.getStringExtra(SHARE_NEWS_REPLAY);
            // Hidden when no editor reply was passed. Otherwise it is shown as rendered HTML,
            // keeping its styling, whereas the title and body are plain text.
            if (TextUtils.isEmpty(replay)) {
                tvReplay.setVisibility(View.GONE);

            } else {
                tvReplay.setVisibility(View.VISIBLE);
                tvReplay.setText(Html.fromHtml(replay));
            }

            ImageView gallery = (ImageView) findViewById(R.id.ivGallery);

            // Set by the seven-argument launcher; the two-argument one leaves it null.
            if (bitmap != null) {
                gallery.setImageBitmap(bitmap);
            }

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared only when finishing: a destroy caused by a configuration change keeps the static
        // picture so the recreated screen can show it again.
        if (isFinishing()) {
            bitmap = null;
        }
    }

}
