// Stand-in for play-services-drive's DriveResourceClient (see Drive): createContents gives
// contents whose output stream keeps what is written; without an account, a failed Task.
package com.google.android.gms.drive;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.ByteArrayOutputStream;

public class DriveResourceClient {

    private final GoogleSignInAccount account;

    DriveResourceClient(GoogleSignInAccount account) {
        this.account = account;
    }

    public Task<DriveContents> createContents() {
        if (account == null) {
            return Tasks.forException(DriveClient.signInRequired());
        }
        ByteArrayOutputStream kept = new ByteArrayOutputStream();
        return Tasks.forResult(() -> kept);
    }
}
