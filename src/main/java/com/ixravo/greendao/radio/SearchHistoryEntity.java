package com.ixravo.greendao.radio;

/**
 * One search keyword; searching it again replaces the row with the newer time.
 */
public class SearchHistoryEntity {

    private String key;
    private Long time;

    public SearchHistoryEntity(String key, Long time) {
        this.key = key;
        this.time = time;
    }

    public SearchHistoryEntity() {
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public Long getTime() {
        return time;
    }

    public void setTime(Long time) {
        this.time = time;
    }
}
