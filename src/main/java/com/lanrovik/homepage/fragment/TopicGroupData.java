package com.lanrovik.homepage.fragment;

/**
 * Types of the group feed (GroupFeedFragment): GroupUserCatalog.Item is one feed row, a topic of a
 * group member (id = topic id, name = author's nickname, details = the text). The row type is the
 * one of groupuser.GroupUserCatalog.
 */
public class TopicGroupData {

    public static class GroupUserCatalog extends com.lanrovik.homepage.fragment.groupuser.GroupUserCatalog {
    }
}
