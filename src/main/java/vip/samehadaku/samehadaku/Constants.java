package vip.samehadaku.samehadaku;

/**
 * The signed-in user. USER_UUID and USER_NAME come from the Google account where a sign-in result
 * arrives; USER_ID is the backend's id for that account, set from login_with_google.
 */
public class Constants {

    /**
     * This is zero, and the strings are null, until a sign-in sets them.
     */
    public static int USER_ID;
    public static String USER_UUID;
    public static String USER_NAME;
}
