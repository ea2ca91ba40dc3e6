/*
 * Carries one station's fields between list screens, the player and storage. It is Serializable,
 * so a whole list of them can travel as an Intent extra. The twelve-argument constructor fills
 * every field except position. The four-argument constructor fills only id, title, description and
 * small thumbnail, and the empty one leaves everything at its default for setter-based filling.
 * The boxed Long fields may be null, while collected, heard and heardTime start as false and zero.
 */
package com.ixravo.greendao.radio;

import java.io.Serializable;

/**
 * A station, as listed by the platform and as stored for the collection and heard history.
 * position is not a column: it is only the row index of the list it was tapped in.
 */
public class RadioEntity implements Serializable {

    /**
     * A fixed version keeps already serialized instances readable after compatible changes.
     * Changing it makes them fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    private Long id;
    private String title;
    private String description;
    private Long popularity;
    /**
     * Kept as the string it was given; nothing here parses it.
     */
    private String update_time;
    private Long parentId;
    private String small_thumb;
    private String medium_thumb;
    private String large_thumb;
    /**
     * These two flags and heardTime are plain primitives, false and zero until set. The
     * four-argument constructor never touches them.
     */
    private boolean collected;
    private boolean heard;
    private long heardTime;
    /**
     * The field is not transient, so it is still serialized. A list passed in an Intent therefore
     * keeps each entry's index.
     */
    private int position;

    public RadioEntity(Long id, String title, String description, Long popularity, String update_time,
            Long parentId, String small_thumb, String medium_thumb, String large_thumb, boolean collected,
            boolean heard, long heardTime) {
        this.id = id;
        this.title = title;
        this.description = description;
        this.popularity = popularity;
        this.update_time = update_time;
        this.parentId = parentId;
        this.small_thumb = small_thumb;
        this.medium_thumb = medium_thumb;
        this.large_thumb = large_thumb;
        this.collected = collected;
        this.heard = heard;
        this.heardTime = heardTime;
    }

    /**
     * Leaves popularity, parentId and the medium and large thumbnails null and the flags false. It
     * suits callers that need only a title and one image.
     */
    public RadioEntity(Long id, String title, String description, String small_thumb) {
        this.id = id;
        this.title = title;
        this.description = description;
        this.small_thumb = small_thumb;
    }

    public RadioEntity() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Long getPopularity() {
        return popularity;
    }

    public void setPopularity(Long popularity) {
        this.popularity = popularity;
    }

    public String getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }

    public Long getParentId() {
        return parentId;
    }

    public void setParentId(Long parentId) {
        this.parentId = parentId;
    }

    public String getSmall_thumb() {
        return small_thumb;
    }

    public void setSmall_thumb(String small_thumb) {
        this.small_thumb = small_thumb;
    }

    public String getMedium_thumb() {
        return medium_thumb;
    }

    public void setMedium_thumb(String medium_thumb) {
        this.medium_thumb = medium_thumb;
    }

    public String getLarge_thumb() {
        return large_thumb;
    }

    public void setLarge_thumb(String large_thumb) {
        this.large_thumb = large_thumb;
    }

    /**
     * The name is getCollected, not isCollected, so any lookup of this property by accessor name
     * must use the get form.
     */
    public boolean getCollected() {
        return collected;
    }

    public void setCollected(boolean collected) {
        this.collected = collected;
    }

    public boolean getHeard() {
        return heard;
    }

    public void setHeard(boolean heard) {
        this.heard = heard;
    }

    /**
     * Returns a primitive, so an unset time reads as 0 rather than null, unlike the boxed fields.
     */
    public long getHeardTime() {
        return heardTime;
    }

    public void setHeardTime(long heardTime) {
        this.heardTime = heardTime;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
