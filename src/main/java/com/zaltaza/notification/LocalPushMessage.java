/*
 * Plain holder passed between the game's calls and LocalPushManager, which stores each field under
 * its own JSON key and rebuilds one of these when it is due.
 */
package com.zaltaza.notification;

/**
 * A local notification the game schedules: date as yyyyMMdd, hour and min as numbers in strings.
 */
public class LocalPushMessage {
    private String title;
    private String content;
    private String date;
    /**
     * LocalPushManager.getTime accepts only 0 to 23 here and 0 to 59 in min.
     */
    private String hour;
    private String min;
    /**
     * NotificationService adds the default sound only when this is 1.
     */
    private int ring;
    /**
     * Passed to setSmallIcon as a drawable resource id.
     */
    private int small_icon;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getHour() {
        return hour;
    }

    public void setHour(String hour) {
        this.hour = hour;
    }

    public String getMin() {
        return min;
    }

    public void setMin(String min) {
        this.min = min;
    }

    public int getRing() {
        return ring;
    }

    public void setRing(int ring) {
        this.ring = ring;
    }

    public int getSmall_icon() {
        return small_icon;
    }

    public void setSmall_icon(int small_icon) {
        this.small_icon = small_icon;
    }
}
