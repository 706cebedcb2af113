/*
 * Sends links, attachments, locations and social profiles to the matching viewer: PdfDownloadTask,
 * VideoPlayerActivity, a WebLinkFragment page, the HereMaps activity, or an external ACTION_VIEW
 * intent. Most map methods branch on BaseFeature.isRestricted(). When it is true they start
 * HereMaps with coordinates as intent extras; otherwise they open a Google Maps URL, or do nothing
 * in showVenueMap. Text bound for the browser is passed through AppConfig.resolveString and
 * FormatUtils.withHttpPrefix before it is parsed into a Uri. openLinkedIn can hand off to
 * LinkLookupTask, which calls back into openLinkedInProfile or openUrl when the server answers.
 */
package au.com.welvavan.evie.Models;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import au.com.welvavan.evie.Fragments.WebLinkFragment;
import au.com.welvavan.evie.SharedUI.VideoPlayerActivity;
import au.com.welvavan.evie.Views.HereMaps;
import au.com.welvavan.rodean.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONObject;

public class LinkLauncher {
    public static void showConfirmDialog(final Activity activity, final String url) {
        // The positive button opens the URL through OpenLinkClickListener. The negative button has
        // no listener, so it only closes the dialog.
        new AlertDialog.Builder(activity)
            .setIcon(android.R.drawable.ic_dialog_alert)
            .setTitle(AppConfig.getInstance(activity).getModuleString(EvieLog.code579))
            .setMessage(AppConfig.getInstance(activity).getModuleString(EvieLog.code580))
            .setPositiveButton(AppConfig.getInstance(activity).getModuleString(EvieLog.confirmLabel), new OpenLinkClickListener(activity, url))
            .setNegativeButton(R.string.no, null)
            .show();
    }

    /** Launch an attached document, movie or a general URL. */
    public static void openAttachment(Context context, String downloadPath) {
        // A null or empty path is ignored silently.
        if (downloadPath == null || downloadPath.length() == 0)
            return;
        // add http to beginning of download if not actually a url
        downloadPath = AppConfig.resolveString(context, downloadPath);
        // Resolving comes before the prefix so the extension test below sees the final string.
        downloadPath = FormatUtils.withHttpPrefix(downloadPath);

        // The extension is tested on a lower-case copy, so "FILE.PDF" is still treated as a PDF.
        // Only the very end is checked, so a URL with a query after the extension goes to the
        // browser branch.
        String pathToCheck = downloadPath.toLowerCase();

        // open PDFs in a separate task
        if (pathToCheck.endsWith("pdf")) {
            new PdfDownloadTask(context).execute(downloadPath);
        }
        else if (pathToCheck.endsWith("mp4") || pathToCheck.endsWith("m4v")) {
            playVideo(context, downloadPath);
        }
        else {
            // fire off intent to open browser using URI
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(downloadPath));
            context.startActivity(intent);
        }
    }

    public static void showLocation(Context context, String selectedLat, String selectedLong) {
        // In restricted mode the route is drawn in HereMaps from the user's position. Otherwise
        // the daddr URL leaves the starting point to the maps app.
        if (BaseFeature.isRestricted()) {
            // show the user's current route to the location
            showCurrentRoute(context, selectedLat, selectedLong);
        }
        else {
            String uri = "http://maps.google.com/maps?daddr=" + selectedLat + "," + selectedLong;
            Log.i("WELVAVAN", uri);
            Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(uri));
            context.startActivity(intent);
        }
    }

    public static void showGeoLocation(Context context, String selectedLat, String selectedLong, String locationName) {
        if (BaseFeature.isRestricted()) {
            // Restricted mode shows the point itself with a marker: the "0","0" destination is
            // passed along, and the route does not start from the user's position.
            showRoute(context, selectedLat, selectedLong, "0", "0", true, false);
        }
        else {
            // The geo query wraps the label in parentheses, so any parentheses in the name are
            // removed and spaces become "+". For example "Main Hall (B)" becomes "Main+Hall+B".
            String label = locationName.replace(" ", "+").replace("(", "").replace(")", "");
            String uri = "geo:" + selectedLat + "," + selectedLong + "?q=" + selectedLat + "," + selectedLong + "(" + label + ")";
            Log.i("GEO", uri);
            Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(uri));
            context.startActivity(intent);
        }
    }

    /** Open the show map / show venue screen. */
    public static void showVenueMap(Context context, String selectedLat, String selectedLong, String venueId, String spaceId) {
        // Nothing happens when not restricted, or when either coordinate fails to parse.
        if (BaseFeature.isRestricted()) {
            double lat, lng;
            try {
                lat = Double.parseDouble(selectedLat);
                lng = Double.parseDouble(selectedLong);
            }
            catch (Exception ex) {
                return;
            }
            Intent mapIntent = new Intent(context.getApplicationContext(), HereMaps.class);
            mapIntent.putExtra("lat", lat);
            mapIntent.putExtra("long", lng);
            mapIntent.putExtra("venueId", venueId);
            mapIntent.putExtra("spaceId", spaceId);
            context.startActivity(mapIntent);
        }
    }

    /** Start the Here Maps activity with a route. */
    public static void showRoute(Context context, String startLat, String startLong, String destLat, String destLong, boolean addMarkerAtFocusPoint, boolean routeFromUserPosition) {
        // All four coordinates must parse as doubles, or the method returns without starting
        // anything.
        double startLatD, startLongD, destLatD, destLongD;
        try {
            startLatD = Double.parseDouble(startLat);
            startLongD = Double.parseDouble(startLong);
            destLatD = Double.parseDouble(destLat);
            destLongD = Double.parseDouble(destLong);
        }
        catch (Exception ex) {
            return;
        }
        Intent mapIntent = new Intent(context.getApplicationContext(), HereMaps.class);
        mapIntent.putExtra("lat", startLatD);
        mapIntent.putExtra("long", startLongD);
        mapIntent.putExtra("destLat", destLatD);
        mapIntent.putExtra("destLong", destLongD);
        mapIntent.putExtra("addMarkerAtFocusPoint", addMarkerAtFocusPoint);
        mapIntent.putExtra("routeFromUserPosition", routeFromUserPosition);
        context.startActivity(mapIntent);
    }

    /** Link types: 1 file, 2 and 7 web link, 5 PDF, 6 video. */
    public static void openLinkByType(Navigator navigator, int position, int linkType, String linkDetail, String linkTitle) {
        // ensure all links have http:// or https:// prefix
        linkDetail = FormatUtils.withHttpPrefix(linkDetail);

        // Link types not listed here fall to default and are ignored.
        switch (linkType) {
            case 1:
                openFileItem(navigator, linkTitle, linkDetail, position);
                break;

            case 2:
            case 7:
                openUrl(navigator.getContext(), linkDetail);
                break;

            case 5:
                PdfDownloadTask pdfDownloadTask = new PdfDownloadTask(navigator.getContext());
                pdfDownloadTask.execute(linkDetail);
                break;

            case 6:
                playVideo(navigator.getContext(), linkDetail);
                break;

            default:
                break;
        }
    }

    public static void openFileItem(Navigator navigator, String filename, String downloadPath, int position) {
        if (downloadPath == null || downloadPath.length() == 0)
            return;
        // The extension is taken from the unresolved path, while the resolved path is what gets
        // opened.
        String pathToCheck = downloadPath.toLowerCase();
        downloadPath = AppConfig.resolveString(navigator.getContext(), downloadPath);
        // open PDFs in a separate task
        if (pathToCheck.endsWith("pdf")) {
            PdfDownloadTask pdfDownloadTask = new PdfDownloadTask(navigator.getContext());
            pdfDownloadTask.execute(downloadPath);
        }
        else if (pathToCheck.endsWith("mp4") || pathToCheck.endsWith("m4v")) {
            playVideo(navigator.getContext(), downloadPath);
        }
        else {
            // Only the web-page branch adds the http prefix here.
            downloadPath = FormatUtils.withHttpPrefix(downloadPath);
            // load the link into its own page
            WebLinkFragment fragment = new WebLinkFragment();
            fragment.setTitleAndLink(filename, downloadPath);
            // The page sits one level deeper than the item that opened it.
            fragment.setDepth(position + 1);
            navigator.replaceFragment(fragment, position, Boolean.valueOf(true));
        }
    }

    public static void openUrl(Context context, String url) {
        if (url == null || url.length() == 0)
            return;
        url = AppConfig.resolveString(context, url);
        // ensure URL has http:// prefix
        url = FormatUtils.withHttpPrefix(url);
        // try to open the URL
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        context.startActivity(intent);
    }

    public static void showMyLocation(Context context, String sLat, String sLong) {
        if (BaseFeature.isRestricted()) {
            // show the map centred on user's current location
            double lat, lng;
            try {
                lat = Double.parseDouble(sLat);
                lng = Double.parseDouble(sLong);
            }
            catch (Exception ex) {
                return;
            }

            Intent mapIntent = new Intent(context.getApplicationContext(), HereMaps.class);
            mapIntent.putExtra("backupLat", lat);
            mapIntent.putExtra("backupLong", lng);
            mapIntent.putExtra("startAtUserPos", true);
            context.startActivity(mapIntent);
        }
        else {
            // Outside restricted mode the coordinates are ignored and only the maps home URL is
            // opened.
            Intent mapIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://maps.google.com/maps"));
            context.startActivity(mapIntent);
        }
    }

    /** Start the Here Maps activity with a route between the two supplied points. */
    public static void showRouteBetween(Context context, String startLat, String startLong, String destLat, String destLong) {
        // The focus extras "lat" and "long" are set to the destination, so the map centres on the
        // end of the route.
        double startLatD, startLongD, destLatD, destLongD;
        try {
            startLatD = Double.parseDouble(startLat);
            startLongD = Double.parseDouble(startLong);
            destLatD = Double.parseDouble(destLat);
            destLongD = Double.parseDouble(destLong);
        }
        catch (Exception ex) {
            return;
        }
        Intent mapIntent = new Intent(context.getApplicationContext(), HereMaps.class);
        mapIntent.putExtra("lat", destLatD);
        mapIntent.putExtra("long", destLongD);
        mapIntent.putExtra("startLat", startLatD);
        mapIntent.putExtra("startLong", startLongD);
        mapIntent.putExtra("destLat", destLatD);
        mapIntent.putExtra("destLong", destLongD);
        context.startActivity(mapIntent);
    }

    /**
     * Package-private so LinkLookupTask can open a profile once it has an id. launchApp chooses
     * between the app's URI scheme and the web profile page.
     */
    static void openLinkedInProfile(Context context, boolean launchApp, int profileId) {
        if (launchApp) {
            // launch LinkedIn app
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("linkedin://profile/" + profileId));
            context.startActivity(intent);
        } else {
            // open in web browser
            LinkLauncher.openUrl(context, "http://www.linkedin.com/profile/view?id=" + profileId);
        }
    }

    public static void openInstagram(Context context, String profile) {
        if (profile.startsWith("http")) {
            openUrl(context, profile);
            return;
        }
        StringBuilder buffer;
        if (profile.startsWith("instagram.com") || profile.startsWith("www.instagram")) {
            buffer = new StringBuilder("https://");
        }
        else if (profile.startsWith("/")) {
            buffer = new StringBuilder("https://www.instagram.com");
        }
        else if (profile.startsWith("@")) {
            // replace removes every "@" in the text, not just the leading one.
            profile = profile.replace("@", "");
            buffer = new StringBuilder("https://www.instagram.com/");
        }
        else {
            buffer = new StringBuilder("https://www.instagram.com/");
        }

        openUrl(context, buffer.append(profile).toString());
    }

    public static void showLocationOnMap(Context context, String sLat, String sLong) {
        double lat, lng;
        try {
            lat = Double.parseDouble(sLat);
            lng = Double.parseDouble(sLong);
        }
        catch (Exception ex) {
            return;
        }
        Intent mapIntent = new Intent(context.getApplicationContext(), HereMaps.class);
        mapIntent.putExtra("lat", lat);
        mapIntent.putExtra("long", lng);
        context.startActivity(mapIntent);
    }

    public static void openRouteInMaps(Context context, String selectedLat, String selectedLong, String destinationLat, String destinationLong) {
        if (BaseFeature.isRestricted()) {
            showRouteBetween(context, selectedLat, selectedLong, destinationLat, destinationLong);
        }
        else {
            String uri = String.format("http://maps.google.com/maps?saddr=%s,%s&daddr=%s,%s", selectedLat, selectedLong, destinationLat, destinationLong);
            Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(uri));
            context.startActivity(intent);
        }
    }

    public static void openFacebook(Context context, String profile) {
        // The whole text is lower-cased first, including paths inside full http URLs.
        profile = profile.toLowerCase();
        if (profile.startsWith("http")) {
            openUrl(context, profile);
            return;
        }
        StringBuilder buffer;
        if (profile.startsWith("facebook.com") || profile.startsWith("www.facebook") || profile.startsWith("m.facebook")) {
            buffer = new StringBuilder("https://");
        }
        else if (profile.startsWith("/")) {
            buffer = new StringBuilder("https://www.facebook.com");
        }
        else {
            buffer = new StringBuilder("https://www.facebook.com/");
        }

        openUrl(context, buffer.append(profile).toString());
    }

    public static void showCurrentRoute(Context context, String sLat, String sLong) {
        double lat, lng;
        try {
            lat = Double.parseDouble(sLat);
            lng = Double.parseDouble(sLong);
        }
        catch (Exception ex) {
            return;
        }
        // Start, destination and focus all use the same point, and routeFromUserPosition is true.
        Intent mapIntent = new Intent(context.getApplicationContext(), HereMaps.class);
        mapIntent.putExtra("lat", lat);
        mapIntent.putExtra("long", lng);
        mapIntent.putExtra("startLat", lat);
        mapIntent.putExtra("startLong", lng);
        mapIntent.putExtra("destLat", lat);
        mapIntent.putExtra("destLong", lng);
        mapIntent.putExtra("routeFromUserPosition", true);
        context.startActivity(mapIntent);
    }

    public static void openLinkedIn(Context context, String profile) {
        // The order of the checks below matters: a bare numeric id comes first, then direct
        // browser cases, then an "id=" parameter, and finally the server lookup.
        if (TextUtils.isEmpty(profile))
            return;
        try {
            // find if LinkedIn app installed
            boolean isInstalled = AppUtils.isPackageInstalled(context, "com.linkedin.android");

            // check if profileId already extracted
            boolean profileIdExtracted = false;
            int profileId = 0;
            // An all-digit profile is taken as the id. A value too large for int throws and ends
            // in the error toast.
            if (profile.matches("\\d+")) {
                // launch app using ID we have
                profileId = Integer.parseInt(profile);
                profileIdExtracted = true;
            }

            if (!profileIdExtracted) {
                // no ID extracted, have a URL; try to parse the URL for an id and launch with it if found
                String lprofile = profile.toLowerCase();
                // Without the app installed, full URLs are opened in the browser as they are. With
                // the app installed, they fall through so an id can be extracted and opened in the
                // app.
                if (!isInstalled && lprofile.startsWith("http")) {
                    openUrl(context, lprofile);
                    return;
                }
                else if (lprofile.startsWith("ln.") || lprofile.startsWith("www.") || lprofile.startsWith("au.")) {
                    openUrl(context, "http://" + lprofile);
                    return;
                }

                // Takes the text after the first "id=" up to the next "&", or to the end. For
                // example "...?id=123&trk=x" gives "123". A non-numeric result throws and shows
                // the error toast.
                String idSignature = "id=";
                int position = lprofile.indexOf(idSignature);
                if (position >= 0) {
                    int andPosition = lprofile.indexOf("&", position);
                    String stringId;
                    if (andPosition > 0) {
                        stringId = lprofile.substring(position + idSignature.length(), andPosition);
                    }
                    else {
                        stringId = lprofile.substring(position + idSignature.length());
                    }
                    profileId = Integer.parseInt(stringId);
                    profileIdExtracted = true;
                }
                else {
                    // no signature found, try to query server for an ID
                    Toast.makeText(context, AppConfig.getInstance(context).getModuleString(8), Toast.LENGTH_SHORT).show();

                    JSONObject request = AppConfig.buildDefaultJson(context);
                    request.put("supplied", lprofile);
                    LinkLookupTask linkLookupTask = new LinkLookupTask(ApiEndpoints.getLinkedInIdUrl(), isInstalled, context);
                    linkLookupTask.execute(request);
                    return;
                }
            }

            // open the profile if we have an id
            if (profileIdExtracted) {
                openLinkedInProfile(context, isInstalled, profileId);
            }
        }
        catch (Exception ex) {
            Toast.makeText(context, AppConfig.getInstance(context).getModuleString(EvieLog.code578), Toast.LENGTH_SHORT).show();
        }
    }

    public static void playVideo(Context context, String fullUri) {
        Intent videoIntent = new Intent(context, VideoPlayerActivity.class);
        videoIntent.putExtra("videoAddress", fullUri);
        context.startActivity(videoIntent);
    }

    public static void sendEmail(Context context, String emailAddress) {
        Intent Email = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                "mailto", emailAddress, null));
        // ACTION_SENDTO with a mailto Uri limits the chooser to apps that handle email.
        context.startActivity(Intent.createChooser(Email, "Send email..."));
    }

    public static void openTwitter(Context context, String twitterAlias) {
        try {
            // Aliases shorter than three characters are ignored.
            if (twitterAlias == null || twitterAlias.length() < 3)
                return;
            if (twitterAlias.substring(0, 1).equals("@")) {
                twitterAlias = twitterAlias.substring(1);
            }
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("twitter://user?screen_name=" + twitterAlias));
            context.startActivity(intent);
        }
        catch (Exception e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/#!/" + twitterAlias)));
        }
    }

    public static void openMapSearch(Context context, String address) {
        try {
            // The address is URL-encoded so spaces and symbols survive in the query. The encoding
            // error branch shows a long toast.
            String map = "http://maps.google.com/maps?daddr=" + URLEncoder.encode(address, "ISO-8859-1");
            context.startActivity(new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(map)));
        }
        catch (UnsupportedEncodingException e) {
            Toast.makeText(context, AppConfig.getInstance(context).getModuleString(EvieLog.code581), Toast.LENGTH_LONG).show();
        }
    }
}
