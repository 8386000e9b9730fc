package com.lanrovik.help;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import com.lanrovik.R;

/**
 * Beginner's guide shown over the scan screen. The scan screen closes it after the first book is
 * scanned (guide completed); the user may close it earlier with "完成" (guide not completed, so
 * the scan screen shows its help picture). The callback hears every close.
 */
public class HelpScanDialog extends Dialog {

    /** How the last guide ended: true when the scan screen closed it, false when the user did. */
    public static boolean completed;
    private boolean closedByUser;

    public HelpScanDialog(Context context, int theme, final Callback callback) {
        super(context, theme);
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                completed = !closedByUser;
                callback.onClose();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_help_scan);
        setCancelable(false);
        findViewById(R.id.help_scan_btn_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closedByUser = true;
                dismiss();
            }
        });
    }

    public interface Callback {
        void onClose();
    }
}
