/*
 * Copies the app's local SQLite database into new Google Drive contents and opens Drive's
 * create-file screen so the user can save it. onCreate chains the steps as tasks. First
 * createContents runs. Then the continuation streams the database file into those contents, builds
 * the metadata and options, and returns an IntentSender. The success listener launches it with
 * request code 2, and either failure path logs and finishes the activity.
 */
package vip.samehadaku.samehadaku.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.IntentSender;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.drive.CreateFileActivityOptions;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.drive.DriveClient;
import com.google.android.gms.drive.DriveContents;
import com.google.android.gms.drive.DriveFile;
import com.google.android.gms.drive.DriveResourceClient;
import com.google.android.gms.drive.MetadataChangeSet;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;

public class UploadDrive extends Activity{
    private static final String TAG = "MainActivity";
    private static final String GOOGLE_DRIVE_FILE_NAME = "sqlite_db_backup";
    private static final int DIALOG_ERROR_CODE = 100;
    /**
     * Names both the local database that getDbPath resolves and the title given to the Drive file.
     */
    private static final String DATABASE_NAME = "bacakomik.db";
    private DriveFile mfile;
    private GoogleApiClient api;
    private boolean mResolvingError = false;
    Context context;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both the resource client and the Drive client use the account from the last Google
        // sign-in in this app.
        DriveResourceClient mDriveResourceClient =
                Drive.getDriveResourceClient(this, GoogleSignIn.getLastSignedInAccount(this));
        Task<DriveContents> createContentsTask = mDriveResourceClient.createContents();
        final DriveClient mDriveClient =
                Drive.getDriveClient(this, GoogleSignIn.getLastSignedInAccount(this));
        createContentsTask.continueWithTask(new Continuation<DriveContents, Task<IntentSender>>() {
            @Override
            public Task<IntentSender> then(@NonNull Task<DriveContents> task) throws Exception {
                // The stream is opened before the try, so a missing database file throws out of
                // then() and the chained task reaches the failure listener.
                FileInputStream dbInput = new FileInputStream(getDbPath());
                BufferedInputStream bInput = new BufferedInputStream(dbInput);
                final int BUFFER_SIZE = 8192;
                byte[] buffer = new byte[BUFFER_SIZE];
                DriveContents contents;
                try {
                    // getResult throws if creating the contents failed; the finally block still
                    // closes the database stream.
                    contents = task.getResult();
                    BufferedOutputStream bOutput = new BufferedOutputStream(contents.getOutputStream());
                    int numRead = 0;
                    // Copies in 8 KB chunks until read stops returning a positive count.
                    while ((numRead = bInput.read(buffer)) > 0) {
                        bOutput.write(buffer, 0, numRead);
                    }
                    // Flushing pushes any buffered bytes into the Drive contents before they are
                    // handed to the create-file options.
                    bOutput.flush();
                } finally {
                    // The database file is closed on a failure too.
                    bInput.close();
                }
                MetadataChangeSet metadataChangeSet =
                        new MetadataChangeSet.Builder()
                                .setTitle(DATABASE_NAME)
                                .setMimeType("application/x-sqlite3")
                                .setStarred(true).build();
                CreateFileActivityOptions createFileActivityOptions =
                        new CreateFileActivityOptions.Builder()
                                .setInitialDriveContents(contents)
                                .setInitialMetadata(metadataChangeSet)
                                .build();
                // Only builds the sender; the Drive screen opens when the success listener starts
                // it.
                return mDriveClient.newCreateFileActivityIntentSender(createFileActivityOptions);
            }
        }).addOnSuccessListener(this,
                new OnSuccessListener<IntentSender>() {
                    @Override
                    public void onSuccess(IntentSender intentSender) {
                        try {
                            // If the sender cannot be started, the error is logged and the
                            // activity finishes.
                            startIntentSenderForResult(intentSender, 2, null, 0, 0, 0);
                        } catch (IntentSender.SendIntentException e) {
                            Log.e(TAG, "Unable to create file", e);
                            finish();
                        }
                    }
                })
                .addOnFailureListener(this, new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        Log.e(TAG, "Unable to create file", e);
                        finish();
                    }
                });
    }

    /**
     * Returns the absolute path Android uses for the app's database named DATABASE_NAME.
     */
    private File getDbPath() {
        return this.getDatabasePath(DATABASE_NAME);
    }
}
