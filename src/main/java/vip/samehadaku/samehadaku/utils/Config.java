package vip.samehadaku.samehadaku.utils;

/**
 * Server addresses and ad settings. Every address is built on BASE_URL, which points at the
 * stand-in server on this machine.
 */
public class Config {

    /**
     * Every address below copies BASE_URL when this class loads. Reassigning BASE_URL later
     * changes only code that reads it directly, such as the sticker URLs.
     */
    public static String BASE_URL = "http://127.0.0.1:8089";

    // Callers append the query: "page=batch", "page=latest", "page=rekomendasi", "page=type&type=Movie"
    public static String JSON_URL_HOME = BASE_URL + "/api/home?";
    public static String JSON_Top_Anime = BASE_URL + "/api/top";
    public static String JSON_anime_pilihan = BASE_URL + "/api/season";
    // Callers append the genre, then "&paged=N"
    public static String JSON_GENRE = BASE_URL + "/api/genre?genre=";
    // Callers append the page number
    public static String JSON_URL_LATEST = BASE_URL + "/api/latest?paged=";
    // Callers append the query, then "&paged=N"
    public static String JSON_URL_SEARCH = BASE_URL + "/api/search?s=";
    // Callers append "type=…&status=…&genre[]=…&"
    public static String JSON_URL_FILTER = BASE_URL + "/api/filter?";
    public static String JSON_URL_comment = BASE_URL + "/comment/";

    // The app's own Unity project and placements
    public static String unityGameID = "0000000";
    public static String placementId = "video";
    public static String placementIdBanner = "banner";
    /**
     * true asks Unity for test ads.
     */
    public static Boolean testMode = true;
}
