// Stand-in for chatkit's IMessage (com.stfalcon.chatkit): a message that MessagesListAdapter
// lists. A message is outcoming when getUser().getId() is the adapter's sender id.
package com.stfalcon.chatkit.commons.models;

import java.util.Date;

public interface IMessage {

    String getId();

    String getText();

    IUser getUser();

    Date getCreatedAt();
}
