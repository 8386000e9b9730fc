package com.lanrovik.book;

/**
 * The book data ScanActivity reads from a lookup reply.
 */
public class BookInfo {
    public String title;
    public String author;
    public String publisher;
    public String isbn;
    public String coverUrl;
}
