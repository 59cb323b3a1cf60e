/*
 * Holds a status string and a list of NewsDataitem entries.
 */
package com.melrilor.model.items;

import java.util.ArrayList;

/**
 * 新闻主题
 *
 */
public class NewsItem  {
	public String stat;
	public ArrayList<NewsDataitem> data;

}
