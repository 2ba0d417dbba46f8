package cn.nortevex.entity;

import java.util.List;

/**
 * One page of a paged list; Gson fills list with an ArrayList.
 */
public class CommonPageData<T> {
    private List<T> list;

    public List<T> getList() {
        return list;
    }
}
