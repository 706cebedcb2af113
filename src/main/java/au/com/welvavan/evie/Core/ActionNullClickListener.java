/*
 * Routes a click to the ActionHandler like ActionClickListener does, for actions that have no page
 * config. It passes the captured template and module ids with null as the third argument.
 */
package au.com.welvavan.evie.Core;

import android.view.View;

import au.com.welvavan.evie.Core.Base.ActionHandler;

class ActionNullClickListener implements android.view.View.OnClickListener
{

    final int templateId;
    final int moduleId;
    final ActionHandler handler;
    final SectionContentBuilder builder;

    ActionNullClickListener(SectionContentBuilder sectioncontentbuilder, ActionHandler actionhandler, int template, int module) {
        builder = sectioncontentbuilder;
        handler = actionhandler;
        templateId = template;
        moduleId = module;
    }

    @Override
    public void onClick(View view)
    {
        // The cast gives the null the static type Object, which fixes which handleAction signature
        // the compiler binds.
        handler.handleAction(templateId, moduleId, (Object) null);
    }
}
