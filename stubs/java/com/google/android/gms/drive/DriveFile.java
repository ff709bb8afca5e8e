// Stand-in for play-services-drive's DriveFile (see Drive): a file on Drive. Only a type here.
package com.google.android.gms.drive;

public interface DriveFile {
}
