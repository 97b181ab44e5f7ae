/*
 * Serializable bean for one news item that stores every field as a String and has no logic beyond
 * plain getters and setters. Nothing is validated or converted. Ids, times and counts stay as
 * text, so any caller that needs numbers must parse them itself.
 */
package com.jx.jxwwcm.model;

import java.io.Serializable;

public class JxVw implements Serializable
{
	private String newTitle;  //标题
	private String newUrl;    //缩略图地址
	private String proTitle;  //标题+缩略图
	private String newTime;   //更新时间
	/**
	 * Held as text, not a number. Sorting or comparing read counts means parsing this first.
	 */
	private String hot;       //阅读数
	private String collTime;  //收藏数
	private String author;    //作者
	private String newSubhead;  //副标题
	private String newId;     //字段名称：NEW_ID, 说明：新闻id
	/**
	 * Separate from newId. No accessor copies one into the other, so either can be set while the
	 * other stays null.
	 */
	private String id;
	/**
	 * Fixed serialization version. Changing it makes instances serialized under the old value fail
	 * to deserialize.
	 */
	private static final long serialVersionUID = 1L;
	
    public String getNewTitle()
    {
    	return newTitle;
    }
    
    public void setNewTitle(String newTitle)
    {
    	this.newTitle = newTitle;
    }
    
    public String getNewUrl()
    {
    	return newUrl;
    }
    
    public void setNewUrl(String newUrl)
    {
    	this.newUrl = newUrl;
    }
    
    public String getProTitle()
    {
    	return proTitle;
    }
    
    public void setProTitle(String proTitle)
    {
    	this.proTitle = proTitle;
    }
    
    public String getNewTime()
    {
    	return newTime;
    }
    
    public void setNewTime(String newTime)
    {
    	this.newTime = newTime;
    }
    
    public String getHot()
    {
    	return hot;
    }
    
    public void setHot(String hot)
    {
    	this.hot = hot;
    }
    
    public String getCollTime()
    {
    	return collTime;
    }
    
    public void setCollTime(String collTime)
    {
    	this.collTime = collTime;
    }
    
    public String getAuthor()
    {
    	return author;
    }
    
    public void setAuthor(String author)
    {
    	this.author = author;
    }

    public String getNewSubhead()
    {
    	return newSubhead;
    }
    
    public void setNewSubhead(String newSubhead)
    {
    	this.newSubhead = newSubhead;
    }

    public String getNewId()
    {
    	return newId;
    }
    
    public void setNewId(String newId)
    {
    	this.newId = newId;
    }
    
    public String getId()
    {
    	return id;
    }
    
    public void setId(String id)
    {
    	this.id = id;
    }
    
}
