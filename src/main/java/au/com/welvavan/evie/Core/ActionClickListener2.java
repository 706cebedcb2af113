/*
 * Turns one click into one of twelve link or navigation actions, picked by an integer action type
 * and driven by a single string argument. Multi-value arguments are comma-separated and split on
 * each click, then passed to LinkLauncher or to the hosting ActionHandler, which also supplies the
 * activity, navigator, page level and current module and template ids. Any failure, including a
 * malformed argument or an unknown type, ends in one short toast instead of a crash.
 */
package au.com.welvavan.evie.Core;

import android.view.View;
import android.widget.Toast;

import au.com.welvavan.evie.Core.Base.ActionHandler;
import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.EvieLog;
import au.com.welvavan.evie.Models.LinkLauncher;
import au.com.welvavan.evie.Models.ModuleData.ContentItem;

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
        try {
            // Types 6, 7, 8 and 11 index the split parts directly, so too few comma parts raise an
            // index exception that the catch below turns into the toast.
            switch(actionType)
            {
                case 1:
                    LinkLauncher.openAttachment(host.getActivity(), argument);
                    break;

                case 2:
                    LinkLauncher.openFileItem(host.getNavigator(), "", argument, host.pageLevel + 1);
                    break;

                case 3://load another page
                    // For example "5,12" calls handleAction(5, 12, ...) with a ContentItem built
                    // from the host's module and template ids; a non-numeric part throws
                    // NumberFormatException and ends in the toast.
                    String[] params = argument.split(",");
                    host.handleAction(Integer.parseInt(params[0]), Integer.parseInt(params[1]),
                            new ContentItem(host.getModuleId(), host.getTemplateId()));
                    break;

                case 4:
                    LinkLauncher.openUrl(host.getActivity(), argument);
                    break;

                case 5:
                    LinkLauncher.sendEmail(host.getActivity(), argument);
                    break;


                case 6:
                    params = argument.split(",");
                    LinkLauncher.showGeoLocation(host.getActivity(), params[0], params[1], "");
                    break;

                case 7:
                    params = argument.split(",");
                    LinkLauncher.showLocation(host.getActivity(), params[0], params[1]);
                    break;

                case 8:
                    params = argument.split(",");
                    LinkLauncher.openRouteInMaps(host.getActivity(), params[0], params[1], params[2], params[3]);
                    break;

                case 9:
                    params = argument.split(",");
                    // The first part must be an integer link type and the second is the link
                    // target; the new page opens one level deeper than the host.
                    LinkLauncher.openLinkByType(host.getNavigator(), (host.pageLevel + 1), Integer.parseInt(params[0]), params[1], null);
                    break;

                case 10:
                    params = argument.split(",");
                    // Part counts other than 2 or 4 do nothing and show no toast.
                    if (params.length == 2) {//just locations
                        LinkLauncher.showLocationOnMap(host.getActivity(), params[0], params[1]);
                    } else if (params.length == 4) {//from - to
                        LinkLauncher.showRoute(host.getActivity(), params[0], params[1], params[2], params[3], true, false);
                    }
                    break;

                case 11:
                    params = argument.split(",");
                    LinkLauncher.showMyLocation(host.getActivity(), params[0], params[1]);
                    break;

                case 12:
                    params = argument.split(",");
                    // Any part count other than four does nothing and shows no toast.
                    if (params.length == 4) {
                        LinkLauncher.showVenueMap(host.getActivity(), params[0], params[1], params[2], params[3]);
                    }
                    break;

                default:
                    // An unknown action type goes through the same catch, so it shows the same
                    // toast as a failed action.
                    throw new Exception();
            }
        } catch (Exception ex) {
            Toast.makeText(host.getActivity(), AppConfig.getInstance(host.getContext()).getModuleString(EvieLog.code679), Toast.LENGTH_SHORT).show();
        }

    }
}
