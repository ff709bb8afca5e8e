// Stand-in for chatkit's IUser (com.stfalcon.chatkit): the author of a message, as the message
// holders show it.
package com.stfalcon.chatkit.commons.models;

public interface IUser {

    String getId();

    String getName();

    String getAvatar();
}
