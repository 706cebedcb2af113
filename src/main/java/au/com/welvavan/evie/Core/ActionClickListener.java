/*
 * Forwards a click to the ActionHandler with the template id, module id and PageConfig fixed when
 * the listener was built. Each view therefore routes its own action without looking anything up at
 * tap time.
 */
package au.com.welvavan.evie.Core;

import android.view.View;

import au.com.welvavan.evie.Core.Base.ActionHandler;

class ActionClickListener implements View.OnClickListener
{

    final int templateId;
    final int moduleId;
    final  PageConfig pageConfig;
    final  ActionHandler handler;
    final  SectionContentBuilder builder;

    ActionClickListener(SectionContentBuilder sectioncontentbuilder, ActionHandler actionhandler, int template, int module, PageConfig pageconfig) {
        builder = sectioncontentbuilder;
        handler = actionhandler;
        templateId = template;
        moduleId = module;
        pageConfig = pageconfig;
    }

    @Override
    public void onClick(View view)
    {
        handler.handleAction(templateId, moduleId, pageConfig);
    }
}
