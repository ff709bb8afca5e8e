// Stand-in for play-services-drive's DriveContents (see Drive): the contents of a Drive file,
// written through its output stream, which the stand-in keeps in memory.
package com.google.android.gms.drive;

import java.io.OutputStream;

public interface DriveContents {

    OutputStream getOutputStream();
}
