// Stand-in for play-services-drive's DriveResourceClient (see Drive): createContents gives a
// failed Task.
package com.google.android.gms.drive;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class DriveResourceClient {

    DriveResourceClient() {
    }

    public Task<DriveContents> createContents() {
        return Tasks.forException(DriveClient.unavailable());
    }
}
