/*
 * Renders a template-driven page of native content blocks into a scrolling container.
 * onLayoutCreated wraps the content layout in a SectionContentBuilder, adds the header view, then
 * calls populateContent, which may insert a single session button before handing off to
 * renderItems. renderItems walks the template's content groups and, using each item's type and
 * style codes, adds headings, text, lists, tables, dividers, iframes or quotes, wrapping each
 * group in begin and commit. When nothing visible was produced and no session button was
 * registered, a fallback view is added. refreshPage swaps the action button's first image for a
 * tinted tick once a cached rating exists.
 */
package au.com.welvavan.evie.Core.Page;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import au.com.welvavan.evie.Core.PageItemData;
import au.com.welvavan.evie.Core.PageTemplate;
import au.com.welvavan.evie.Core.SectionContentBuilder;
import au.com.welvavan.evie.Core.Base.BasePage;
import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.ImageLoader;
import au.com.welvavan.evie.Models.ModuleData.ContentItem;
import au.com.welvavan.evie.Models.ModuleData.PageRepository;
import au.com.welvavan.evie.Models.PreferenceData.CacheEntry;
import au.com.welvavan.evie.Models.PreferenceData;
import au.com.welvavan.rodean.R;

public class ContentBlockPage extends BasePage {

    /**
     * Created anew on every onLayoutCreated call and shared by the rendering helpers for the
     * current build.
     */
    protected SectionContentBuilder contentRenderer;

    /**
     * For template 22 only, this loads the items linked under key 550 and adds a session button
     * when exactly one exists; none, several or a null list add nothing. Template rendering then
     * always follows.
     */
    public void populateContent(LayoutInflater inflater, SectionContentBuilder renderTarget, PageTemplate template, ContentItem dataSource) {
        AppConfig config = AppConfig.getInstance(getActivity());

        // template 22 with exactly one linked item shows a single session button
        if (getTemplateId() == 22) {
            ArrayList<ContentItem> contentItems = PageRepository.loadItems(getActivity(), getTemplateId(), getModuleId(), 550);
            if (contentItems != null && contentItems.size() == 1) {

                // The button's tag holds the single linked item's module id, and registering it
                // under 550 lets onLayoutCreated detect that a button was shown.
                ViewGroup sessionButton = (ViewGroup)inflater.inflate(R.layout.interactive_session_button, null);
                sessionButton.setTag(contentItems.get(0).getModuleId());
                registerView(550, sessionButton);

                TextView header = (TextView)sessionButton.findViewById(R.id.is_button_header);
                header.setTextColor(config.getColor(11));

                renderTarget.begin();
                renderTarget.addContentView(sessionButton);
                renderTarget.commit();
                // The builder is marked blank even though a button was added; onLayoutCreated
                // checks the registered 550 view as well, so the fallback is not shown over the
                // button.
                renderTarget.isBlank = true;
            }
        }

        renderItems(inflater, renderTarget, template, config, dataSource, true);
    }

    /**
     * Each inner list of template.contentGroups is one group. With useBlocks true a group becomes
     * one builder block between begin and commit; with false its items go in unwrapped, so a
     * caller can place them inside its own block. Unknown type or style codes are skipped
     * silently. Strings are looked up by the context item's template and module ids plus the
     * item's key.
     */
    public void renderItems(LayoutInflater inflater, SectionContentBuilder renderTarget, PageTemplate template, AppConfig config, ContentItem context, boolean useBlocks) {
        for (ArrayList<PageItemData> contentBlock : template.contentGroups) {
            if (useBlocks) {
                renderTarget.begin();
            }
            for (PageItemData item : contentBlock) {
                switch (item.type) {
                    // Type 100 is text whose style chooses the rendering: 100 gives a heading
                    // followed by the content body, 101 plain text, 102 and 103 formatted text,
                    // and 104 passes the string with this page to parseContent.
                    case 100:
                        switch (item.style) {
                            case 100:
                                renderTarget.addHeading(config.getString(context.getTemplateId(), context.getModuleId(), item.key), false, true);
                                addContentBody(renderTarget, inflater, config, context);
                                break;
                            case 101:
                                renderTarget.addPlainText(config.getString(context.getTemplateId(), context.getModuleId(), item.key), true);
                                break;
                            case 102:
                            case 103:
                                renderTarget.addText(config.getString(context.getTemplateId(), context.getModuleId(), item.key));
                                break;
                            case 104:
                                renderTarget.parseContent(this, config.getString(context.getTemplateId(), context.getModuleId(), item.key));
                                break;
                        }
                        break;
                    case 101:
                    case 110: // handled as a list header
                        addListHeader(renderTarget, item, inflater, context);
                        break;
                    case 102:
                        switch (item.style) {
                            case 100:
                                addContentBody(renderTarget, inflater, config, context);
                                break;
                        }
                        break;
                    case 103:
                        // Unlike the other types, this heading reads a module-wide string by key
                        // instead of one tied to the context item.
                        renderTarget.addHeading(config.getModuleString(item.key), false, false);
                        break;
                    case 104:
                        addSocialItem(renderTarget, inflater, item, config, context);
                        break;
                    case 105:
                        renderTarget.addDefaultDivider();
                        break;
                    case 106:
                        addTable(renderTarget, config, inflater, context);
                        break;
                    case 108:
                        addIframe(renderTarget, item, config, inflater, context);
                        break;
                    case 111:
                        addBlockquote(renderTarget, item, config, inflater, context);
                        break;
                }
            }
            if (useBlocks) {
                renderTarget.commit();
            }
        }
    }

    @Override
    public void onLayoutCreated(RelativeLayout contentLayout) {
        // The builder wraps the contentLayout field rather than the parameter, and is created only
        // after the superclass setup has run.
        super.onLayoutCreated(contentLayout);

        contentRenderer = new SectionContentBuilder(getActivity(), this.contentLayout);
        LayoutInflater inflater = getActivity().getLayoutInflater();

        View header = getHeaderView();
        if (header != null) {
            contentRenderer.addViewToContainer(header);
        }

        // A ContentItem made from this page's own module and template ids is the lookup context
        // for all strings.
        populateContent(inflater, contentRenderer, template, new ContentItem(moduleId, template.templateId));

        if (contentRenderer.isBlank && getRegisteredView(550) == null) {
            addFallbackView((ViewGroup)contentLayout);
        }

        // The layout animation plays only on this build; clearing the flag keeps later builds from
        // animating unless something sets it again.
        if (animateLayout) {
            this.contentLayout.setLayoutAnimation(AnimationUtils.loadLayoutAnimation(getActivity(), R.anim.table_layout));
            animateLayout = false;
        }
    }

    @Override
    protected boolean hasScrollContent() {
        return true;
    }

    @Override
    protected void refreshPage() {
        super.refreshPage();

        // Reads the cached entry under this page's key with kind 2; a non-empty value replaces the
        // action button's first child image with a tick tinted in config color 8.
        if (actionButton != null) {
            PreferenceData ratings = new PreferenceData(getContext());
            CacheEntry entry = ratings.getEntry(PreferenceData.buildKey(this, 2), 2);
            if (entry != null && !TextUtils.isEmpty(entry.value)) {
                ImageView back1 = (ImageView)actionButton.getChildAt(0);
                Bitmap green = ImageLoader.tintResource(getActivity(), R.drawable.icon_tick, AppConfig.getInstance(getActivity()).getColor(8));
                back1.setImageBitmap(green);
            }
        }
    }
}
