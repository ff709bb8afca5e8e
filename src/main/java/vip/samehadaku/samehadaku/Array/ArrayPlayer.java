package vip.samehadaku.samehadaku.Array;

import java.io.Serializable;

/**
 * Holds one playable episode source as five strings: anime title, player value, episode URL,
 * server URL and server title. Each string is exposed through its own getter.
 */
public class ArrayPlayer implements Serializable {
    String title_anime,player,url_episode,url_server,title_ser;

    /**
     * Parameter order fixes which string lands in which field; swapping the two URLs or the two
     * titles compiles without error.
     */
    public ArrayPlayer(String title_anime, String player, String url_episode, String url_server,String title_ser) {
        this.title_anime = title_anime;
        this.player = player;
        this.url_episode = url_episode;
        this.url_server = url_server;
        this.title_ser = title_ser;
    }

    public String getPlayer() {
        return player;
    }

    public String getTitle_anime() {
        return title_anime;
    }

    public String getTitle_ser() {
        return title_ser;
    }

    public String getUrl_episode() {
        return url_episode;
    }

    public String getUrl_server() {
        return url_server;
    }
}
