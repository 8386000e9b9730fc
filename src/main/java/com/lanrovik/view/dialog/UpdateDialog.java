package com.lanrovik.view.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.lanrovik.amain.MainTabActivity;

/**
 * Tells of a new app version with its release notes and opens the download address. A forced
 * update can't be put off: it has no "later" button, can't be cancelled, and opens the download
 * for result MainTabActivity.REQUEST_UPDATE, after which the main screen asks again.
 */
public class UpdateDialog extends AlertDialog {

    public UpdateDialog(final Activity activity, final String downloadUrl, String version,
                        String releaseNotes, final boolean force) {
        super(activity);
        setTitle("发现新版本 " + version);
        setMessage(releaseNotes);
        setCancelable(!force);
        setButton(BUTTON_POSITIVE, "立即更新", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl));
                if (force) {
                    activity.startActivityForResult(intent, MainTabActivity.REQUEST_UPDATE);
                } else {
                    activity.startActivity(intent);
                }
            }
        });
        if (!force) {
            setButton(BUTTON_NEGATIVE, "以后再说", (DialogInterface.OnClickListener) null);
        }
    }

    /** Shows the dialog (main screen). */
    public void showDialog() {
        show();
    }

    /** Shows the dialog (settings screen). */
    public void showUpdate() {
        show();
    }
}
