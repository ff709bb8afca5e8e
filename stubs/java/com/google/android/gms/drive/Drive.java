// Stand-in for play-services-drive (com.google.android.gms.drive), the retired Google Drive
// Android API, which no registry serves. Hands out the two clients; every call they make fails
// with "Drive API unavailable", so a backup is refused as Google's service would refuse it.
package com.google.android.gms.drive;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

public final class Drive {

    private Drive() {
    }

    public static DriveClient getDriveClient(Context context, GoogleSignInAccount account) {
        return new DriveClient();
    }

    public static DriveResourceClient getDriveResourceClient(Context context, GoogleSignInAccount account) {
        return new DriveResourceClient();
    }
}
