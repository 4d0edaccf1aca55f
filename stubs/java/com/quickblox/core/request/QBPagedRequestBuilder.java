// Stand-in for the QuickBlox Android SDK (not the real SDK): page and page size of a users request.
package com.quickblox.core.request;

import java.util.ArrayList;
import java.util.List;

public class QBPagedRequestBuilder {
    private int perPage;
    private int page = 1;

    public QBPagedRequestBuilder() {
    }

    public QBPagedRequestBuilder(int perPage, int page) {
        this.perPage = perPage;
        this.page = page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setPerPage(int perPage) {
        this.perPage = perPage;
    }

    /** The requested page of the items; a page size of 0 or less means all of them. */
    public <T> ArrayList<T> page(List<T> items) {
        if (perPage <= 0) {
            return new ArrayList<>(items);
        }
        int from = Math.min(Math.max(page - 1, 0) * perPage, items.size());
        return new ArrayList<>(items.subList(from, Math.min(items.size(), from + perPage)));
    }
}
