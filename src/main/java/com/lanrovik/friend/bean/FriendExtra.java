package com.lanrovik.friend.bean;

/**
 * One user row of a friend search or the nearby list, read by friend/adapter/ContactAdapter. The
 * fields are named for a generic list row: title = uid, subtitle = nickname, imageUrl = usernameId,
 * score = latitude, rating = longitude, sortOrder = book count, link = leaning (comma list), extra =
 * avatar URL, source = sign, category = IM user name.
 */
public class FriendExtra {
    public String title;
    public String subtitle;
    public String imageUrl;
    public double score;
    public double rating;
    public int sortOrder;
    public String link;
    public String extra;
    public String source;
    public String category;

    public String getTitle() {
        return title;
    }
}
