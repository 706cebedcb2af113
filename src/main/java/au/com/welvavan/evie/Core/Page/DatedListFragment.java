/*
 * Loads an RSS feed on a background thread and parses its items into Article objects. Back on the
 * main thread it stores them in entries and hands list setup to AdapterSetupRunnable.
 * onLayoutCreated reads the three display switches from the config, attaches the click listener
 * and then starts the first load. reloadEntries replaces entries as a whole on each call. A tapped
 * row goes through ArticleClickListener to openArticle, which pushes an HtmlContentPage2 one stack
 * level deeper with this page's template and module.
 */
package au.com.welvavan.evie.Core.Page;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Xml;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.pkmmte.pkrss.Article;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.net.URL;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import au.com.welvavan.evie.Core.Base.BaseListPage;
import au.com.welvavan.evie.Models.AppConfig;

/**
 * Dated feed list (page type 519): the articles of the RSS feed at the module's URL (string 2),
 * newest first as the feed gives them; a tap opens the article. Strings 11, 12 and 13 switch on
 * thumbnails, authors and dates.
 */
public class DatedListFragment extends BaseListPage {

    /**
     * The worker thread fills a list of its own, so this field is only reassigned, whole, on the
     * main thread.
     */
    List<Article> entries = new ArrayList<>();
    View emptyContainer;
    boolean showThumbnails;
    boolean showSubtitles;
    boolean showDates;
    DateFormat dateFormat = new SimpleDateFormat("d MMM yyyy", Locale.ENGLISH);

    @Override
    public void onLayoutCreated(RelativeLayout contentArea) {
        super.onLayoutCreated(contentArea);
        AppConfig config = AppConfig.getInstance(getActivity());
        showThumbnails = config.isStringTrue(this, 11);
        showSubtitles = config.isStringTrue(this, 12);
        showDates = config.isStringTrue(this, 13);
        emptyContainer = contentArea;
        // Set before the first load starts, so rows respond to taps as soon as the adapter is
        // installed.
        listView.setOnItemClickListener(new ArticleClickListener(this));
        reloadEntries();
    }

    void showEmptyState(ViewGroup parent, String message, int iconRes) {
        showMessage(parent, message, iconRes);
    }

    /**
     * Reads the feed off the UI thread; a feed that fails to load leaves no entries.
     */
    void reloadEntries() {
        // The URL is read before the thread starts, so the worker only uses this captured string.
        final String url = AppConfig.getInstance(getActivity()).getString(this, 2);
        new Thread(() -> {
            List<Article> loaded = new ArrayList<>();
            // If opening, reading or parseFeed throws, the assignment below never runs: any partly
            // parsed items are dropped and loaded stays the empty list.
            try (InputStream in = new URL(url).openStream()) {
                loaded = parseFeed(in);
            } catch (Exception e) {
            }
            // Copied into a final local because the lambda can only capture effectively final
            // variables, and loaded is reassigned above.
            final List<Article> result = loaded;
            // Posting to the main looper keeps the entries swap and the adapter setup on the UI
            // thread, where views may be touched.
            new Handler(Looper.getMainLooper()).post(() -> {
                entries = result;
                new AdapterSetupRunnable(this).run();
            });
        }).start();
    }

    /**
     * Reads each RSS item's title, author (author or dc:creator), pubDate, description,
     * content:encoded and image (enclosure or media:content url).
     */
    static List<Article> parseFeed(InputStream in) throws Exception {
        List<Article> result = new ArrayList<>();
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(in, null);
        // Expects pubDate text with an English day name, day, month, time and numeric zone offset;
        // text in any other shape fails to parse and the article keeps no date.
        SimpleDateFormat rssDate = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.ENGLISH);
        Article article = null;
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            // An item is kept only when its closing tag is seen, so an item cut off by the end of
            // the document is dropped. This check sits before the START_TAG filter so that closing
            // tags are seen at all.
            if (event == XmlPullParser.END_TAG && parser.getName().equals("item") && article != null) {
                result.add(article);
                article = null;
            }
            if (event != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();
            // Fields are only read while an item is open, so channel-level title and description,
            // and tags between items, are skipped.
            if (name.equals("item")) {
                article = new Article();
            } else if (article == null) {
                continue;
            } else if ((name.equals("enclosure") || name.equals("media:content") || name.equals("content")) && parser.getAttributeValue(null, "url") != null) {
                article.setImage(Uri.parse(parser.getAttributeValue(null, "url")));
            } else if (name.equals("title")) {
                // nextText consumes the element's text and leaves the parser on its end tag, so
                // the loop carries on after the element.
                article.setTitle(parser.nextText());
            } else if (name.equals("author") || name.equals("dc:creator") || name.equals("creator")) {
                article.setAuthor(parser.nextText());
            } else if (name.equals("pubDate")) {
                try {
                    // trim strips surrounding whitespace that would make the pattern fail; the
                    // date is stored as epoch milliseconds.
                    article.setDate(rssDate.parse(parser.nextText().trim()).getTime());
                } catch (Exception e) {
                }
            } else if (name.equals("description")) {
                article.setDescription(parser.nextText());
            } else if (name.equals("content:encoded") || name.equals("encoded")) {
                article.setContent(parser.nextText());
            }
        }
        return result;
    }

    /**
     * The article page reuses this page's template and module, sits at pageLevel + 1 and is given
     * the article itself to show.
     */
    void openArticle(Article entry) {
        HtmlContentPage2 page = new HtmlContentPage2();
        page.setLayout(template, moduleId);
        page.setStackLevel(pageLevel + 1);
        page.setItem(entry);
        getNavigator().replaceFragment(page, pageLevel, true);
    }

    static class ArticleClickListener implements AdapterView.OnItemClickListener {
        final DatedListFragment owner;

        ArticleClickListener(DatedListFragment owner) {
            this.owner = owner;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Entries are indexed one below the list position, so position 1 opens entries.get(0).
            owner.openArticle(owner.entries.get(position - 1));
        }
    }
}
