package com.syvelio.web.client.response;

import java.util.List;

/**
 * Example of use of this class:
 *{
 *  "content" : [{
 *      "id" : 170,
 *      "date" : 1403790223000,
 *      ...
 *  }],
 *  "last" : false,
 *  "totalPages" : 1,
 *  "totalElements" : 1,
 *  "size" : 5,
 *  "first" : true,
 *  "number" : 0,
 *  "numberOfElements" : 1,
 *  "sort" : null
 * }
 *
 */
public class ResponsePage<M> extends Response<List<M>> {

    public ResponsePage() {

    }


    /**
     * Wraps a plain list as one page. For 7 items the result is page 0, size 7, 1 page, 7 in
     * total. An empty list still gives 1 page. The cast does not check element types.
     */
    @SuppressWarnings("unchecked")
    public void populate(List<?> data) {
        pageNumber = 0;
        pageSize = data.size();
        totalPages = 1;
        totalSize = data.size();
        this.data = (List<M>) data;

    }

}
