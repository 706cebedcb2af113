/*
 * Downloads the PDF at the URL given to execute into the public Downloads folder, then opens it
 * with whatever app handles PDFs. Storage permission is checked once, in the constructor. Both the
 * download and the open do nothing without it, so a caller must build a new task after the user
 * grants permission. The background thread writes to a temp file and renames it into place, then
 * publishes one fixed progress value that the UI thread turns into a started toast. onPostExecute
 * either launches a viewer or shows a dialog.
 */
package au.com.welvavan.evie.Models;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import au.com.welvavan.evie.Views.MessageDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class PdfDownloadTask extends AsyncTask<String, Integer, File> {

    private Context context;
    private boolean permissionGranted = false;

    public PdfDownloadTask(Context cntxt) {
        context = cntxt;

        // Anything other than an Activity cannot ask for permission, so a toast is shown and
        // permissionGranted stays false.
        if (context instanceof Activity) {
            Activity activity = (Activity)context;
            if (checkPermission(activity)) {
                permissionGranted = true;
            }
        } else {
            Toast.makeText(context, AppConfig.getInstance(context).getModuleString(301), Toast.LENGTH_LONG).show();
            return;
        }
    }

    /**
     * Worked example: for a URL ending in /docs/report.pdf with a checksum starting a1b2c3, the
     * name is report-a1b2c3.pdf; a null or short checksum gives report-.pdf. FileChecksum.compute
     * is given the URL string, not the downloaded bytes.
     */
    private String buildFileName(String pdfUrl) {
        String fileNameWithPdf = pdfUrl.substring(pdfUrl.lastIndexOf('/') + 1);

        String checksumPrefix;
        String checksum = FileChecksum.compute(pdfUrl);
        if (checksum == null || checksum.length() < 6) {
            checksumPrefix = "-";
        } else {
            checksumPrefix = "-" + checksum.substring(0, 6);
        }

        // clean up the extension
        int dotPosition = fileNameWithPdf.lastIndexOf(".");
        // A last segment with no dot gives -1 here, so substring throws; doInBackground's catch
        // then returns null.
        String fileNameWithoutExtension = fileNameWithPdf.substring(0, dotPosition);

        return String.format("%s%s%s", fileNameWithoutExtension, checksumPrefix, ".pdf");
    }



    /**
     * Returns true only when the permission is already held. Otherwise it either shows a rationale
     * dialog whose OK button requests it again, or requests it directly, and returns false. The
     * answer reaches the Activity's permission-result callback later, with request code 17.
     */
    public static boolean checkPermission(Activity activity) {
        int permissionCheck = ActivityCompat.checkSelfPermission(activity, "android.permission.WRITE_EXTERNAL_STORAGE");
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, "android.permission.WRITE_EXTERNAL_STORAGE")) {

                DialogInterface.OnClickListener okayClickListener = new PermissionRequestListener(activity);
                DialogInterface.OnClickListener cancelClickListener = new NoOpClickListener();

                AlertDialog dialog = new AlertDialog.Builder(activity)
                        .setTitle(AppConfig.getInstance(activity).getModuleString(EvieLog.STRING_PERMISSION_TITLE))
                        .setMessage(AppConfig.getInstance(activity).getModuleString(EvieLog.STRING_STORAGE_PERMISSION_MESSAGE))
                        .setPositiveButton(AppConfig.getInstance(activity).getModuleString(EvieLog.STRING_DIALOG_POSITIVE), okayClickListener)
                        .setNegativeButton(AppConfig.getInstance(activity).getModuleString(EvieLog.STRING_DIALOG_NEGATIVE), cancelClickListener)
                        .create();
                dialog.show();
            } else {
                ActivityCompat.requestPermissions(
                        activity,
                        new String[] { "android.permission.WRITE_EXTERNAL_STORAGE" },
                        17
                );
            }
            return false;
        } else {
            return true;
        }
    }

    @Override
    protected File doInBackground(String... params) {
        if (!permissionGranted) {
            return null;
        }

        try {
            File root = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            root.mkdirs();

            // Spaces are encoded only in the URL that is fetched; the file name is built from the
            // unencoded string, so it keeps any spaces.
            String fileUrlString = params[0].replace(" ", "%20");
            URL url = new URL(fileUrlString);
            String fileName = buildFileName(params[0].toString()); // adds checksum to the file name
            EvieLog.logIfNotEmpty(fileName);
            File outputFile = new File(root, fileName);

            // An existing file under the final name is returned without downloading again; only a
            // completed download is ever renamed to this name, because bytes first go to a temp
            // file.
            if (outputFile.exists()){
                // already downloaded a file by this name
                return outputFile;
            } else {
                // download it first
                File tempFile = new File(Environment.getExternalStorageDirectory().toString(), "temp_" + fileName);
                if (tempFile.exists()){
                    tempFile.delete();
                }

                // tell the user the download has started
                publishProgress(456789);

                FileOutputStream outputStream = new FileOutputStream(tempFile);
                URLConnection urlConnection = url.openConnection();
                urlConnection.connect();
                // getContentLength gives -1 when the server sends no length, and then the
                // completeness check below accepts any byte count.
                int fileLength = urlConnection.getContentLength();
                InputStream inputStream = url.openStream();

                byte data[] = new byte[1024];
                long total = 0;
                int count = 0;

                boolean done = false;
                while (!done) {
                    count = inputStream.read(data);
                    if (count <= 0) {
                        done = true;
                    } else {
                        total += count;
                        outputStream.write(data, 0, count);
                    }
                }

                inputStream.close();
                outputStream.flush();
                outputStream.close();

                // Worked example: a stated length of 50,000 with 50,000 bytes read is kept; 40,000
                // bytes read deletes the temp file and returns null.
                if (total >= fileLength) {
                    // everything has been downloaded okay
                    if (!tempFile.renameTo(outputFile)) {
                        return null;
                    }
                    return outputFile;
                } else {
                    // discard the file, so we don't somehow get a broken one next time
                    tempFile.delete();
                    return null;
                }
            }
        } catch (Exception ex) {
            // Any failure, such as a malformed URL or a network error, is logged and turned into
            // null, which onPostExecute reports with the failure dialog.
            EvieLog.logIfNotEmpty(ex.getMessage());
            return null;
        }
    }

    /**
     * AsyncTask calls this on the UI thread, where a toast can be shown.
     */
    @Override
    protected void onProgressUpdate(Integer... values) {
        showDownloadStarted(values);
    }

    @Override
    protected void onPostExecute(File downloadedFile) {
        openDownloadedFile(downloadedFile);
    }

    protected void showDownloadStarted(Integer... values) {
        try {
            // Only the fixed value published by doInBackground shows the toast; an empty values
            // array throws and is ignored.
            if (values[0] == 456789) {
                Toast.makeText(context, AppConfig.getInstance(context).getModuleString(EvieLog.STRING_DOWNLOAD_STARTED), Toast.LENGTH_SHORT  ).show();
            }
        } catch (Exception ignored) {}
    }

    protected void openDownloadedFile(File downloadedFile) {
        // Without permission nothing is shown; doInBackground has already returned null in this
        // case.
        if (!permissionGranted) {
            return;
        }

        if (downloadedFile != null) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                // FileProvider turns the file into a content URI, and the grant flags above extend
                // access to the receiving app; a file outside the provider's configured paths
                // throws, and nothing opens.
                Uri finalFile = FileProvider.getUriForFile(context, "au.com.welvavan.rodean", downloadedFile);
                intent.setDataAndType(finalFile, "application/pdf");
            } catch (Exception fileProviderFailure) {
                // the file can't be shared, so there is nothing to open
                return;
            }

            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException ex) {
                final MessageDialog dialog = new MessageDialog(context);
                dialog.setCancelButton(AppConfig.getInstance(context).getModuleString(40), null);
                dialog.setOkButton(AppConfig.getInstance(context).getModuleString(34), new InstallReaderClickListener(this, dialog));
                dialog.setTitle(AppConfig.getInstance(context).getModuleString(EvieLog.STRING_NO_PDF_READER_TITLE));
                dialog.setMessage(AppConfig.getInstance(context).getModuleString(EvieLog.STRING_NO_PDF_READER_MESSAGE));
                dialog.show();
            } catch (Exception ex) {
                EvieLog.logMessage(ex.getMessage());
            }
        } else {
            // A null result covers every download failure; this dialog has only an OK button.
            final MessageDialog dialog = new MessageDialog(context);
            dialog.hideCancelButton();
            dialog.setOkButton(AppConfig.getInstance(context).getModuleString(34), null);
            dialog.setTitle(AppConfig.getInstance(context).getModuleString(301));
            dialog.setMessage(AppConfig.getInstance(context).getModuleString(54));
            dialog.show();
        }

    }



}
