/*
 * Holds the paging state of a list request: page size, total count, page count, current page and
 * loaded items. success stores the total and recomputes the page count; error steps curPage back
 * one page, but not below 1.
 */
package com.zenbetra.currencyknowledge.model;

import java.util.ArrayList;
import java.util.List;

public class Paging<T> {

    public int pageSize = 20;//每页显示20条
    public int totalNumber = 1;//总条数,默认一条
    public int pageCount = 1; //总页数
    public int curPage = 1;//当前页码
    public List<T> mData;
    public String type;

    public Paging() {
        mData = new ArrayList<>();
    }

    public Paging(String type) {
        this.type = type;
        mData = new ArrayList<>();
    }


    /**
     * Restores every default, including a fresh empty mData; type is kept.
     */
    public void reset(){
        pageSize = 20;//每页显示20条
        totalNumber = 1;//总条数,默认一条
        curPage = 1;//当前页码
        pageCount = 1; //总页数
        mData = new ArrayList<>();
    }

    public void success(int number){
        totalNumber = number;//总条数
        pageCount = getPageCount(totalNumber,pageSize); //总页数
    }

    public void error() {
        curPage = curPage>1?curPage-1:1;//当前页码
    }

    /**
     * Ceiling division: 41 items at 20 per page give 2 with remainder 1, so 3 pages. Zero items or
     * a zero page size returns numbers unchanged.
     */
    private int getPageCount(int numbers,int pageSize){
        if (numbers==0||pageSize==0){
            return numbers;
        }
        int pageCount = numbers/pageSize;
        if (numbers%pageSize>0){
            pageCount++;
        }
        return pageCount;
    }
}
