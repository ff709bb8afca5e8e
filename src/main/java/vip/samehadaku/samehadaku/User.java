/*
 * Carries a chat author's id, name and avatar URL for chatkit, which reads them through the IUser
 * getters.
 */
package vip.samehadaku.samehadaku;

import com.stfalcon.chatkit.commons.models.IUser;

/**
 * Author of a chat message; avatar is the full picture URL.
 */
public class User implements IUser {

    public String id;
    public String name;
    public String avatar;

    /**
     * Leaves all three fields null, for callers to fill through the public fields afterwards.
     */
    public User() {
    }

    public User(String id, String name, String avatar) {
        this.id = id;
        this.name = name;
        this.avatar = avatar;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getAvatar() {
        return avatar;
    }
}
