/*
 * Queues a file download with the system DownloadManager into the app's external files directory
 * when write-storage permission is granted. Otherwise it asks the user for that permission.
 */
package com.calrorex.myhris.helper;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;

import androidx.core.app.ActivityCompat;

public class DownloadHelper {
    public static void downloadFile(Context context, String nama_download,
                                    String ekstensi_download, String folder_dokumen, String link_download) {
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            Uri downloadUri = Uri.parse(link_download);
            DownloadManager.Request request = new DownloadManager.Request(downloadUri);
            request.setNotificationVisibility(
                    DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            // The saved name is the two strings joined, so the extension needs its own dot. For
            // example, "report" + ".pdf" becomes report.pdf inside folder_dokumen.
            request.setDestinationInExternalFilesDir(context,
                    folder_dokumen, nama_download + ekstensi_download);
            downloadManager.enqueue(request);
        } else {
            // The context must be an Activity here or the cast throws. Nothing is queued on this
            // path, so the caller must call again once the permission is granted. The result comes
            // back under request code 1024.
            ActivityCompat.requestPermissions((Activity) context,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    1024);
        }
    }
}
