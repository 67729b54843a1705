/*
 * Plain data object for one listed video. It is filled through setters after default construction
 * and can travel between Android components as a Parcelable. The Parcel constructor and
 * writeToParcel move the eighteen string fields and then the two ints in one fixed order. CREATOR
 * is the entry Android calls to rebuild it. getExtraByKey is the only method with logic: it parses
 * the extra JSON on every call and reads one key.
 */
package com.renbevo.speaking.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.renbevo.speaking.utils.JsonUtil;

import java.util.Map;

/**
 * A video as the server lists it. Banner rows have type "banner" and carry their landing data in
 * extra, a JSON object such as {"landing":"free","loginYn":"N"}.
 */
public class Video implements Parcelable {

    /**
     * Every field except position and maxPosition is a string, viewcnt and duration included, so
     * numeric use must parse them.
     */
    private String id;
    private String part;
    private String title;
    private String description;
    private String image;
    private String duration;
    private String channelId;
    private String channelName;
    private String channelImage;
    private String category;
    private String level;
    private String viewcnt;
    private String svctype;
    private String type;
    /**
     * Raw JSON text, kept unparsed; each getExtraByKey call parses it again.
     */
    private String extra;
    private String caption;
    private String pattern;
    private String status;
    private int position;
    private int maxPosition;

    public Video() {
    }

    /**
     * Reads in exactly the order writeToParcel writes. A Parcel carries no field names, so adding,
     * removing or reordering a field on one side alone shifts every later value into the wrong
     * field.
     */
    protected Video(Parcel in) {
        id = in.readString();
        part = in.readString();
        title = in.readString();
        description = in.readString();
        image = in.readString();
        duration = in.readString();
        channelId = in.readString();
        channelName = in.readString();
        channelImage = in.readString();
        category = in.readString();
        level = in.readString();
        viewcnt = in.readString();
        svctype = in.readString();
        type = in.readString();
        extra = in.readString();
        caption = in.readString();
        pattern = in.readString();
        status = in.readString();
        // The two ints come after all strings, as in writeToParcel.
        position = in.readInt();
        maxPosition = in.readInt();
    }

    /**
     * Android finds this field by the name CREATOR when unparcelling, so it must stay public
     * static final.
     */
    public static final Creator<Video> CREATOR = new Creator<Video>() {
        @Override
        public Video createFromParcel(Parcel in) {
            return new Video(in);
        }

        @Override
        public Video[] newArray(int size) {
            return new Video[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 declares that no file descriptors are written, which holds because only strings and
        // ints are.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the contract with the Parcel constructor. A null written by writeString
        // reads back as null, so unset fields round-trip unchanged.
        dest.writeString(id);
        dest.writeString(part);
        dest.writeString(title);
        dest.writeString(description);
        dest.writeString(image);
        dest.writeString(duration);
        dest.writeString(channelId);
        dest.writeString(channelName);
        dest.writeString(channelImage);
        dest.writeString(category);
        dest.writeString(level);
        dest.writeString(viewcnt);
        dest.writeString(svctype);
        dest.writeString(type);
        dest.writeString(extra);
        dest.writeString(caption);
        dest.writeString(pattern);
        dest.writeString(status);
        dest.writeInt(position);
        dest.writeInt(maxPosition);
    }

    /**
     * Returns the value stored under key in extra, or null when extra is empty or lacks the key.
     */
    public String getExtraByKey(String key) {
        // A null, empty or whitespace-only extra returns null before any parse is attempted.
        if (extra == null || extra.trim().isEmpty()) {
            return null;
        }
        // The cast assumes extra parses to a JSON object. With {"landing":"free","loginYn":"N"},
        // key landing gives "free" and an absent key gives null.
        Object value = ((Map<String, Object>) JsonUtil.convertJsonStrToObject(extra)).get(key);
        // String.valueOf turns numbers or booleans into text. The null check keeps a missing key
        // as null rather than the string "null".
        return value == null ? null : String.valueOf(value);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPart() {
        return part;
    }

    public void setPart(String part) {
        this.part = part;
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

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public String getChannelImage() {
        return channelImage;
    }

    public void setChannelImage(String channelImage) {
        this.channelImage = channelImage;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getViewcnt() {
        return viewcnt;
    }

    public void setViewcnt(String viewcnt) {
        this.viewcnt = viewcnt;
    }

    public String getSvctype() {
        return svctype;
    }

    public void setSvctype(String svctype) {
        this.svctype = svctype;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public String getPattern() {
        return pattern;
    }

    public void setPattern(String pattern) {
        this.pattern = pattern;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getMaxPosition() {
        return maxPosition;
    }

    public void setMaxPosition(int maxPosition) {
        this.maxPosition = maxPosition;
    }

}
