// Stand-in for the LikeButton library's OnLikeListener (com.like): told when a click on a
// LikeButton likes or unlikes.
package com.like;

public interface OnLikeListener {

    void liked(LikeButton likeButton);

    void unLiked(LikeButton likeButton);
}
