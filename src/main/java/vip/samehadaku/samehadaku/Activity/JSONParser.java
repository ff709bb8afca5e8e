package vip.samehadaku.samehadaku.Activity;

/**
 * EpisodeActivity keeps one; nothing calls it.
 */
public class JSONParser {

    public JSONParser() {
    }
}
