/*
 * Holds the title, author, publish date, cover address and content of one item as plain strings.
 * Getters and setters have no checks, and every field starts as null.
 */
package com.lanrovik.homepage.bean;

public class HomeItemBean
{
	private String title;
	private String author;
	/**
	 * This is kept as text; no date format is parsed or enforced here.
	 */
	private String publishDate;
	private String coverUrl;
	private String content;

	public String getTitle()
	{
		return title;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}

	public String getAuthor()
	{
		return author;
	}

	public void setAuthor(String author)
	{
		this.author = author;
	}

	public String getPublishDate()
	{
		return publishDate;
	}

	public void setPublishDate(String publishDate)
	{
		this.publishDate = publishDate;
	}

	public String getCoverUrl()
	{
		return coverUrl;
	}

	public void setCoverUrl(String coverUrl)
	{
		this.coverUrl = coverUrl;
	}

	public String getContent()
	{
		return content;
	}

	public void setContent(String content)
	{
		this.content = content;
	}
}
