/*
 * Fills the inherited web view with content picked by the template element with id 107, and takes
 * the title from key 1. Style 100 wraps the module's HTML body (key 141) and optional CSS (key
 * 140) in a fixed mobile page shell; style 102 does the same but reads the CSS from a reference
 * item fetched through PageRepository. Style 101 loads an external URL from key 142 instead.
 */
package au.com.welvavan.evie.Core.Page;

import au.com.welvavan.evie.Core.PageItemData;
import au.com.welvavan.evie.Core.Base.BaseHeaderFragment;
import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.FormatUtils;
import au.com.welvavan.evie.Models.ModuleData.ContentItem;
import au.com.welvavan.evie.Models.ModuleData.PageRepository;

public class HtmlContentPage extends BaseHeaderFragment {

    @Override
    protected void setupTitle() {
        AppConfig config = AppConfig.getInstance(getActivity());
        setTitle(config.getString(template.templateId, moduleId, 1));
    }

    @Override
    public void loadContent() {
        // Without element 107 the web view is left untouched.
        PageItemData itemData = template.findElementById(107);

        if (itemData == null) {
            return;
        }

        String style;
        String body;
        AppConfig config = AppConfig.getInstance(getActivity());

        // Any other style code loads nothing.
        switch (itemData.style) {
            case 100:
                style = config.getString(template.templateId, moduleId, 140);
                body = config.getString(template.templateId, moduleId, 141);
                // A null base URL is passed, so relative links in the body resolve against no
                // site. The shell defines applyPadding(ratio), which sets the body's top padding
                // to the window width times ratio; for example, ratio 0.5 on a 400 px wide window
                // gives 200px.
                this.webView.loadDataWithBaseURL(null,
                        "<html>" +
                                "<head>" +
                                "<meta http-equiv=Content-Type content='text/html; charset=utf-8'/>" +
                                "<meta name=viewport content='width=device-width, initial-scale=1, maximum-scale=1 user-scalable=no'>" +
                                "<title></title>" +
                                "<style>" +
                                "body,html{font-family:Arial,Helvetica,sans-serif;font-size:medium;margin:0}" +
                                ".main-wrapper{width:94%;min-height:94%;margin:0 auto;padding:3%}" +
                                (style != null ? style : "") +
                                "</style>" +
                                "</head>" +
                                "<body>" +
                                "<div class='main-wrapper'>" + body + "</div>" +
                                "</body>" +
                                "<script type='text/javascript'>" +
                                "function applyPadding(ratio){ document.getElementsByTagName('body')[0].style.paddingTop = (window.innerWidth * ratio) + 'px'; }" +
                                "</script>" +
                                "</html>", "text/html", "UTF-8", null);
                break;
            case 102:
                // The CSS comes from the reference item's template and module ids, while the body
                // remains this page's own key 141.
                ContentItem itemData2 = PageRepository.getReferenceItem(getActivity(), template.templateId, moduleId);
                style = config.getString(itemData2.getTemplateId(), itemData2.getModuleId(), 140);
                body = config.getString(template.templateId, moduleId, 141);
                this.webView.loadDataWithBaseURL(null,
                        "<html>" +
                                "<head>" +
                                "<meta http-equiv=Content-Type content='text/html; charset=utf-8'/>" +
                                "<meta name=viewport content='width=device-width, initial-scale=1, maximum-scale=1 user-scalable=no'>" +
                                "<title></title>" +
                                "<style>" +
                                "body,html{font-family:Arial,Helvetica,sans-serif;font-size:medium;margin:0}" +
                                ".main-wrapper{width:94%;min-height:94%;margin:0 auto;padding:3%}" +
                                (style != null ? style : "") +
                                "</style>" +
                                "</head>" +
                                "<body>" +
                                "<div class='main-wrapper'>" + body + "</div>" +
                                "</body>" +
                                "<script type='text/javascript'>" +
                                "function applyPadding(ratio){ document.getElementsByTagName('body')[0].style.paddingTop = (window.innerWidth * ratio) + 'px'; }" +
                                "</script>" +
                                "</html>", "text/html", "UTF-8", null);
                break;
            case 101:
                String urlUrl = config.getString(template.templateId, moduleId, 142);
                // The raw config value is first resolved through AppConfig and then passed to
                // FormatUtils.withHttpPrefix before loading.
                String finalUrl = FormatUtils.withHttpPrefix(AppConfig.resolveString(getActivity(), urlUrl));
                this.webView.loadUrl(finalUrl);
                break;
        }
    }
}
