// Stand-in for chatkit's MessageContentType (com.stfalcon.chatkit): kinds of message content.
// A message implementing Image with a non-null getImageUrl() is shown by the image holders.
package com.stfalcon.chatkit.commons.models;

public interface MessageContentType {

    interface Image extends IMessage {

        String getImageUrl();
    }
}
