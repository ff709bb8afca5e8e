package vip.samehadaku.samehadaku.utils;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.api.client.http.ByteArrayContent;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.File;
import com.google.api.services.drive.model.Permission;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Drive v3 calls for chat images, each run on a background thread; the returned Task reports
 * the result on the main thread.
 */
public class DriveServiceHelper {

    /**
     * A single thread, so calls run one at a time in the order they are made. That means create,
     * save and share run in sequence when issued in that order.
     */
    private final Executor executor = Executors.newSingleThreadExecutor();
    private final Drive driveService;

    public DriveServiceHelper(Drive driveService) {
        this.driveService = driveService;
    }

    /**
     * Creates an empty JPEG file and gives its id.
     */
    public Task<String> createFile(final String name) {
        // If the call throws, the Task fails with that exception.
        return Tasks.call(executor, new Callable<String>() {
            @Override
            public String call() throws Exception {
                File metadata = new File().setName(name).setMimeType("image/jpeg");
                // Only metadata is sent here; saveFile supplies the content.
                return driveService.files().create(metadata).execute().getId();
            }
        });
    }

    /**
     * Uploads content as the file's JPEG data.
     */
    public Task<Void> saveFile(final String fileId, final String name, final byte[] content) {
        return Tasks.call(executor, new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                // Only the name is sent as metadata. The JPEG type comes with the content.
                File metadata = new File().setName(name);
                driveService.files().update(fileId, metadata, new ByteArrayContent("image/jpeg", content)).execute();
                return null;
            }
        });
    }

    /**
     * Lets anyone read the file and gives the link that loads its content, which the chat sends
     * as the message image.
     */
    public Task<String> makeFilePublic(final String fileId) {
        return Tasks.call(executor, new Callable<String>() {
            @Override
            public String call() throws Exception {
                // The permission is set first, so the link works for others as soon as it is
                // returned.
                driveService.permissions().create(fileId, new Permission().setType("anyone").setRole("reader")).execute();
                // files().get leaves webContentLink out unless setFields asks for it.
                return driveService.files().get(fileId).setFields("webContentLink").execute().getWebContentLink();
            }
        });
    }
}
