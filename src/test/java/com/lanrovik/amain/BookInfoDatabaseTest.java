package com.lanrovik.amain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lanrovik.book.BookType;
import com.lanrovik.friend.bean.Group;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The app's local database, opened through MyApplication's context as the screens use it. */
@RunWith(RobolectricTestRunner.class)
public class BookInfoDatabaseTest {

    @Test
    public void bookTypeIsSavedAndReadBack() {
        BookType type = new BookType();
        type.setCategoryCode("7");
        type.setName("小说");
        BookInfoDatabase.addBookType(type);

        BookType read = BookInfoDatabase.getBookTypes().get(0);
        assertEquals("7", read.getTypeId());
        assertEquals("小说", read.getTypeName());
    }

    @Test
    public void groupCardNameIsSavedAndReadBackByGroupId() {
        // as GroupMsgDealActivity stores a group: Group(groupId, groupName)
        BookInfoDatabase.insertGroup(new Group("42", "读书会"));
        assertTrue(BookInfoDatabase.hasGroup("42"));

        BookInfoDatabase.setGroupMarkName("42", "老王");
        assertEquals("老王", BookInfoDatabase.getGroupMarkName("42"));
        assertEquals("读书会", BookInfoDatabase.getGroupName("42"));
    }
}
