/*
 * Shows one feed Article as a page. createView reads the config flags and date format before the
 * base view is built, setupHeader and setupTitle use them, and loadContent puts the article HTML
 * into webView. Web links are opened externally by handleUrl. setItem must be called before any of
 * these run, since they all use item.
 */
package au.com.welvavan.evie.Core.Page;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import au.com.welvavan.evie.Core.Base.BaseHeaderFragment;
import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.LinkLauncher;
import au.com.welvavan.evie.Models.ScalableImageView;
import au.com.welvavan.rodean.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class HtmlContentPage2 extends BaseHeaderFragment {

    protected com.pkmmte.pkrss.Article item;
    protected boolean useHeaderImage;
    protected boolean showAuthor;
    protected boolean showDate;
    protected SimpleDateFormat dateFormat;

    @Override
    protected void setupHeader(RelativeLayout iv_feature_header, ScalableImageView background, int height) {
        // The article image is used only when the flag is set and the image is non-null with
        // non-empty text; otherwise the base header is used.
        if (useHeaderImage && item.getImage() != null && !TextUtils.isEmpty(item.getImage().toString())) {
            background.aspectRatio = AppConfig.getInstance(getActivity()).getAspectRatio();
            com.squareup.picasso.Picasso.get().load(item.getImage().toString()).placeholder(R.drawable.header_generic_2).into(background);
        } else {
            super.setupHeader(iv_feature_header, background, height);
        }
    }

    public void setItem(com.pkmmte.pkrss.Article item) {
        this.item = item;
    }

    @Override
    protected void setupTitle()
    {
        String author = null;
        if (showAuthor) {
            author = "By " + item.getAuthor();
        }

        String date = null;
        if (showDate) {
            // getDate is treated as epoch milliseconds; a formatting failure leaves date null, so
            // the title simply omits it.
            try {
                date = dateFormat.format(new Date(item.getDate()));
            } catch (Exception e) {
            }
        }

        // Any subtitle present becomes a header line, author before date; with neither, only the
        // title is set.
        if (author != null && date != null) {
            setHeaderLines(item.getTitle(), new String[]{author, date});
        } else if (author != null) {
            setHeaderLines(item.getTitle(), new String[]{author});
        } else if (date != null) {
            setHeaderLines(item.getTitle(), new String[]{date});
        } else {
            setTitle(item.getTitle());
        }
    }

    @Override
    protected View createView(LayoutInflater inflater) {
        AppConfig cfg = AppConfig.getInstance(getActivity());
        // The flags come from config fields 11, 12 and 13 for this template and module, and are
        // read before super.createView so they are ready for anything it triggers.
        useHeaderImage = cfg.isStringTrue(getTemplateId(), moduleId, 11);
        showAuthor = cfg.isStringTrue(getTemplateId(), moduleId, 12);
        showDate = cfg.isStringTrue(getTemplateId(), moduleId, 13);
        // The output is day, full month name, year, then 12-hour time with an AM/PM marker and no
        // space.
        dateFormat = new SimpleDateFormat("d MMMM yyyy h:mmaaa", java.util.Locale.ENGLISH);

        return super.createView(inflater);
    }

    @Override
    public void loadContent()
    {
        // Empty article content leaves the webView untouched.
        if (!TextUtils.isEmpty(item.getContent())) {

            // The content is wrapped in a UTF-8 page fixed to device width with zoom off, using a
            // 94% wrapper with 3% padding. The script's applyPadding sets the body's top padding
            // to window width times ratio, so a ratio of 0.5 at 400 px gives 200 px.
            webView.loadDataWithBaseURL(null,
                    new StringBuilder().append("<html><head><meta http-equiv=Content-Type content='text/html; charset=utf-8'/>").append(
                            "<meta name=viewport content='width=device-width, initial-scale=1, maximum-scale=1 user-scalable=no'>").append("<title></title>")
                            .append("<style>")
                            .append("body,html{font-family:Arial,Helvetica,sans-serif;font-size:medium;margin:0}")
                            .append(".main-wrapper{width:94%;min-height:94%;margin:0 auto;padding:3%}")
                            .append("</style></head>")
                            .append("<body><div class='main-wrapper'>").append(item.getContent()).append("</div></body>")
                            .append(
                                    "<script type='text/javascript'>")
                            .append(
                                    "function applyPadding(ratio){ document.getElementsByTagName('body')[0].style.paddingTop = (window.innerWidth * ratio) + 'px'; }")
                            .append("</script>")
                            .append("</html>").toString(), "text/html", "UTF-8", null);
        }
    }

    @Override
    protected boolean handleUrl(String url) {
        // "http" also matches "https"; links such as "mailto:" return false and are not handled
        // here.
        if (url.startsWith("http") || url.startsWith("www")) {
            LinkLauncher.openUrl((Context) getActivity(), url);
            return true;
        }

        return false;
    }

}
