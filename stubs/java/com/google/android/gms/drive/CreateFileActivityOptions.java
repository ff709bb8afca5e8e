// Stand-in for play-services-drive's CreateFileActivityOptions (see Drive): the contents and
// metadata for Drive's file-creation screen, built with its Builder.
package com.google.android.gms.drive;

public final class CreateFileActivityOptions {

    final DriveContents contents;
    final MetadataChangeSet metadata;

    private CreateFileActivityOptions(Builder builder) {
        contents = builder.contents;
        metadata = builder.metadata;
    }

    public static class Builder {

        private DriveContents contents;
        private MetadataChangeSet metadata;

        public Builder setInitialDriveContents(DriveContents contents) {
            this.contents = contents;
            return this;
        }

        public Builder setInitialMetadata(MetadataChangeSet metadata) {
            this.metadata = metadata;
            return this;
        }

        public CreateFileActivityOptions build() {
            return new CreateFileActivityOptions(this);
        }
    }
}
