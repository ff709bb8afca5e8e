// Stand-in for play-services-drive (com.google.android.gms.drive), the retired Google Drive
// Android API, which no registry serves. Hands out the two clients with the account they are
// given, and DriveClient with the context too. A folder of the app's files, drive/, stands for the
// user's Drive: a new file's contents are kept in memory and stored there under its title. With
// no signed-in Google account every call fails, as Drive needs one.
package com.google.android.gms.drive;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

public final class Drive {

    private Drive() {
    }

    public static DriveClient getDriveClient(Context context, GoogleSignInAccount account) {
        return new DriveClient(context, account);
    }

    public static DriveResourceClient getDriveResourceClient(Context context, GoogleSignInAccount account) {
        return new DriveResourceClient(account);
    }
}
