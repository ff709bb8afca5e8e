// Stand-in for play-services-drive's DriveClient (see Drive): asking for the file-creation screen
// stores the new file's contents under its title in the app's drive/ folder, and answers with an
// IntentSender for a step that views the stored file. Without an account it gives a failed Task.
package com.google.android.gms.drive;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.net.Uri;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class DriveClient {

    private final Context context;
    private final GoogleSignInAccount account;

    DriveClient(Context context, GoogleSignInAccount account) {
        this.context = context;
        this.account = account;
    }

    public Task<IntentSender> newCreateFileActivityIntentSender(CreateFileActivityOptions options) {
        if (account == null) {
            return Tasks.forException(signInRequired());
        }
        // This writes the file at once under its title; the real client creates nothing until the
        // user finishes Drive's screen.
        File file = new File(new File(context.getFilesDir(), "drive"), options.metadata.title);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(((ByteArrayOutputStream) options.contents.getOutputStream()).toByteArray());
        } catch (IOException e) {
            return Tasks.forException(e);
        }
        Intent step = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(file), options.metadata.mimeType);
        return Tasks.forResult(PendingIntent.getActivity(context, 0, step, PendingIntent.FLAG_IMMUTABLE).getIntentSender());
    }

    static ApiException signInRequired() {
        return new ApiException(new Status(CommonStatusCodes.SIGN_IN_REQUIRED, "Drive needs a signed-in Google account"));
    }
}
