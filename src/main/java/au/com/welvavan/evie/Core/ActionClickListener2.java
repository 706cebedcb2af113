package au.com.welvavan.evie.Core;

import android.view.View;
import android.widget.Toast;

import au.com.welvavan.evie.Core.pages.ActionHandler;
import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.EvieLog;
import au.com.welvavan.evie.Models.LinkLauncher;
import au.com.welvavan.evie.Models.content.ContentItem;

/**
 * Runs one of several link actions, picked by actionType, with a single string argument.
 * Multi-part arguments are comma separated.
 */
public class ActionClickListener2 implements View.OnClickListener
{
    private ActionHandler host;
    private int actionType;
    private String argument;

    public ActionClickListener2(ActionHandler parent, int action, String arg)
    {
        host = parent;
        actionType = action;
        argument = arg;
    }

    @Override
    public void onClick(View v) {
        // Any failure, including a missing comma part, a bad number or an unknown action, ends in
        // the same short toast instead of a crash.
        try {
            switch(actionType)
            {
                case 1:
                    LinkLauncher.openAttachment(host.q(), argument);
                    break;

                case 2:
                    LinkLauncher.openFileItem(host.ax(), "", argument, host.pageLevel + 1);
                    break;

                case 3://load another page
                    // Expects "a,b" as two integers for openPage, e.g. "12,3".
                    String[] params = argument.split(",");
                    host.openPage(Integer.parseInt(params[0]), Integer.parseInt(params[1]),
                            new ContentItem(host.templateId, host.currentModule.moduleId));
                    break;

                case 4:
                    LinkLauncher.openLink(host.q(), argument);
                    break;

                case 5:
                    LinkLauncher.sendEmail(host.q(), argument);
                    break;


                case 6:
                    params = argument.split(",");
                    LinkLauncher.showGeoLocation(host.q(), params[0], params[1], "");
                    break;

                case 7:
                    params = argument.split(",");
                    LinkLauncher.showLocation(host.q(), params[0], params[1]);
                    break;

                case 8:
                    params = argument.split(",");
                    // Needs four comma parts; fewer throws and shows the toast.
                    LinkLauncher.openRouteInMaps(host.q(), params[0], params[1], params[2], params[3]);
                    break;

                case 9:
                    params = argument.split(",");
                    LinkLauncher.openLinkByType(host.ax(), (host.pageLevel + 1), Integer.parseInt(params[0]), params[1], null);
                    break;

                case 10:
                    params = argument.split(",");
                    // Two parts show a single location and four show a route. Any other count
                    // silently does nothing.
                    if (params.length == 2) {//just locations
                        LinkLauncher.showLocationOnMap(host.q(), params[0], params[1]);
                    } else if (params.length == 4) {//from - to
                        LinkLauncher.showRoute(host.q(), params[0], params[1], params[2], params[3], true, false);
                    }
                    break;

                case 11:
                    params = argument.split(",");
                    LinkLauncher.showMyLocation(host.q(), params[0], params[1]);
                    break;

                case 12:
                    params = argument.split(",");
                    // Any count other than four is silently ignored.
                    if (params.length == 4) {
                        LinkLauncher.showVenueMap(host.q(), params[0], params[1], params[2], params[3]);
                    }
                    break;

                default:
                    // Unknown action types are routed to the error toast.
                    throw new Exception();
            }
        } catch (Exception ex) {
            Toast.makeText(host.q(), AppConfig.getInstance(host.o()).getModuleString(EvieLog.code679), Toast.LENGTH_SHORT).show();
        }

    }
}
