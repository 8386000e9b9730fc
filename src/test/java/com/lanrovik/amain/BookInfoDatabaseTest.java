/*
 * Checks that BookInfoDatabase's static helpers write to and read back from the app's local
 * database. A book type saved with a category code comes back with that code as its type id, and a
 * group's mark name is stored and read by group id alongside its name.
 */
package com.lanrovik.amain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lanrovik.AppTestCase;
import com.lanrovik.book.BookType;
import com.lanrovik.friend.bean.Group;

import org.junit.Test;

/** The app's local database, opened through MyApplication's context as the screens use it. */
public class BookInfoDatabaseTest extends AppTestCase {

    @Test
    public void bookTypeIsSavedAndReadBack() {
        BookType type = new BookType();
        type.setCategoryCode("7");
        type.setName("小说");
        BookInfoDatabase.addBookType(type);

        BookType read = null;
        // The last saved type named 小说 wins; if there is none, read stays null and the assertion
        // below throws a NullPointerException.
        for (BookType saved : BookInfoDatabase.getBookTypes()) {
            if ("小说".equals(saved.getTypeName())) {
                read = saved;
            }
        }
        assertEquals("7", read.getTypeId());
    }

    @Test
    public void groupCardNameIsSavedAndReadBackByGroupId() {
        // as GroupMsgDealActivity stores a group: Group(groupId, groupName)
        BookInfoDatabase.insertGroup(new Group("db-42", "读书会"));
        assertTrue(BookInfoDatabase.hasGroup("db-42"));

        // The mark name is set on a group that already exists, and the next two reads show that it
        // is kept apart from the group name.
        BookInfoDatabase.setGroupMarkName("db-42", "老王");
        assertEquals("老王", BookInfoDatabase.getGroupMarkName("db-42"));
        assertEquals("读书会", BookInfoDatabase.getGroupName("db-42"));
    }
}
