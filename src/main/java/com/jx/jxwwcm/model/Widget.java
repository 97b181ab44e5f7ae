package com.jx.jxwwcm.model;

/**
 * An issue's date (table dateAll): year, month, day, the issue id and its date text.
 */
public class Widget
{
	private int year;
	private int month;
	private int day;
	private String qiKanId;
	private String proName;

	public int getYear()
	{
		return year;
	}

	public void setYear(int year)
	{
		this.year = year;
	}

	public int getMonth()
	{
		return month;
	}

	public void setMonth(int month)
	{
		this.month = month;
	}

	public int getDay()
	{
		return day;
	}

	public void setDay(int day)
	{
		this.day = day;
	}

	public String getQiKanId()
	{
		return qiKanId;
	}

	public void setQiKanId(String qiKanId)
	{
		this.qiKanId = qiKanId;
	}

	public String getProName()
	{
		return proName;
	}

	public void setProName(String proName)
	{
		this.proName = proName;
	}
}
