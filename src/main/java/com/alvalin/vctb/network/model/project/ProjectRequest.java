/*
 * Mutable parameters for a project list query: free-text search, a bu id, and paging given by
 * page, size and the needPage switch.
 */
package com.alvalin.vctb.network.model.project;

public class ProjectRequest {
    /**
     * Booleans default to false and ints to 0 until set, so a new request asks for no paging.
     */
    private boolean needPage;
    private int page;
    private String buId;
    private String search;
    private int size;

    public boolean isNeedPage() {
        return needPage;
    }

    public void setNeedPage(boolean needPage) {
        this.needPage = needPage;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public String getBuId() {
        return buId;
    }

    public void setBuId(String buId) {
        this.buId = buId;
    }

    public String getSearch() {
        return search;
    }

    public void setSearch(String search) {
        this.search = search;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }
}
