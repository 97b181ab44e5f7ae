/*
 * Plain holder for one item parsed from a server reply, with getters and setters and no logic.
 * Callers fill only the fields they need, and the rest stay null.
 */
package com.jx.jxwwcm.model;

import org.json.JSONArray;

/**
 * One entry read from the server: a page (版) with its articles, an issue, or a search result.
 */
public class JxInfo
{
	private String id;
	private String name;
	/**
	 * Kept as the raw JSON array rather than parsed into objects.
	 */
	private JSONArray jsonArray;
	private String imageUrl;
	/**
	 * Name of the page (版) an article is on. ProAdapter shows it in the third column, and
	 * PageActivity passes it on as "ptitle".
	 */
	private String pName;
	/**
	 * ProAdapter shows this in the middle column. PageActivity never sets it.
	 */
	private String time;
	private String kind;

	public String getId()
	{
		return id;
	}

	public void setId(String id)
	{
		this.id = id;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public JSONArray getJsonArray()
	{
		return jsonArray;
	}

	public void setJsonArray(JSONArray jsonArray)
	{
		this.jsonArray = jsonArray;
	}

	public String getImageUrl()
	{
		return imageUrl;
	}

	public void setImageUrl(String imageUrl)
	{
		this.imageUrl = imageUrl;
	}

	public String getpName()
	{
		return pName;
	}

	public void setpName(String pName)
	{
		this.pName = pName;
	}

	public String getTime()
	{
		return time;
	}

	public void setTime(String time)
	{
		this.time = time;
	}

	public String getKind()
	{
		return kind;
	}

	public void setKind(String kind)
	{
		this.kind = kind;
	}
}
