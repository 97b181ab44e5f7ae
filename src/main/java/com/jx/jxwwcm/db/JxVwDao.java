package com.jx.jxwwcm.db;

import com.jx.jxwwcm.model.JxVw;
import com.jx.jxwwcm.model.Widget;

import java.util.List;

/**
 * Storage for saved news items (table jxvw) and date entries (table dateAll). Write methods report
 * success as a boolean.
 */
public interface JxVwDao {
    /**
     * 保存
     *
     * @param jxVw 新闻实体
     */
    boolean save(JxVw jxVw);

    /**
     * 保存
     *
     * @param widget 日期实体
     */
    boolean saveDate(Widget widget);

    /**
     * 删除
     */
    boolean delete(String newId);

    /**
     * 删除全部
     */
    boolean deleteAll();

    /**
     * 删除全部Date
     */
    boolean deleteDateAll();

    /**
     * 查找
     */
    List<JxVw> getList(String newId);

    /**
     * 查找
     */
    List<JxVw> getList();

    /**
     * 查找
     */
    List<Widget> getDateAll();

    /**
     * 查找
     */
    Widget findWidgetByYMD(int year, int month, int day);

    /**
     * 修改
     *
     * @param jxVw 新闻实体
     */
    boolean update(JxVw jxVw);

    /**
     * 查找
     *
     * @param newId
     */
    JxVw findJxVwById(String newId);

    /*
    * 分页查询数据吧
    * @param firstResult 起始位置
    * @param maxResult 每页的记录数
    * */
    List<JxVw> getAllItems(int firstResult, int maxResult);

    /*
    * 智能统计出表中到底有多少条数据
    * */
    long getCount();
}
