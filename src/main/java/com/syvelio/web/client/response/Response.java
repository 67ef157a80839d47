package com.syvelio.web.client.response;

/**
 * Envelope of every answer of the API: the payload travels under "data".
 */
public class Response<T> {

    protected T data;
    protected int pageNumber;
    protected int pageSize;
    protected int totalPages;
    protected int totalSize;

    public Response() {
    }

    public Response(T data) {
        this.data = data;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
