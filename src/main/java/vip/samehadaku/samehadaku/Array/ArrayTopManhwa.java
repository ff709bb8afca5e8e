package vip.samehadaku.samehadaku.Array;

/**
 * HomeFragment declares a list of these; nothing fills it.
 */
public class ArrayTopManhwa {
}
