/*
 * Carries a notification-list reply as a JCE struct: a list of Notification items at tag 0, an
 * unread count at tag 1 and a next id at tag 2. writeTo and readFrom must use the same tag numbers
 * so that a struct written on one side decodes on the other. readFrom relies on a shared static
 * template list to tell the stream which element type to build. equals compares all three fields,
 * and display prints them under its own labels.
 */
package com.duowan.orz.Orz;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.ArrayList;

/**
 * 消息列表.
 */
public final class NotificationListRsp extends JceStruct implements Cloneable {

    /**
     * Shared by all instances and built on the first readFrom call; its single Notification
     * element only gives the stream the element type to decode the list into.
     */
    static ArrayList<Notification> notificationTemplate;
    public ArrayList<Notification> notifications = null;
    public int unreadNum = 0;
    public long nextId = 0;

    @Override public boolean equals(Object msg) {
        if (this == msg) {
            return true;
        }

        if (null == msg || getClass() != msg.getClass()) {
            return false;
        }

        NotificationListRsp another = (NotificationListRsp) msg;

        return JceUtil.equals(notifications, another.notifications)
            && JceUtil.equals(unreadNum, another.unreadNum)
            && JceUtil.equals(nextId, another.nextId);
    }

    @Override public int hashCode() {
        try {
            throw new Exception("Need define key first!");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override public Object clone() {
        Object o = null;
        try {
            o = super.clone();
        } catch (CloneNotSupportedException e) {
            assert false;
        }

        return o;
    }

    @Override public void writeTo(JceOutputStream os) {
        // A null list is left out of the output entirely rather than written as an empty list, so
        // the reader then finds no tag 0.
        if (null != notifications) {
            os.write(notifications, 0);
        }

        os.write(unreadNum, 1);
        os.write(nextId, 2);
    }

    @Override public void readFrom(JceInputStream is) {
        if (null == notificationTemplate) {
            notificationTemplate = new ArrayList<Notification>();
            Notification templateT = new Notification();
            notificationTemplate.add(templateT);
        }

        // The unchecked cast holds because the template passed in is an ArrayList of Notification,
        // which sets the type the stream builds.
        notifications = (ArrayList<Notification>) is.read(notificationTemplate, 0, false);

        unreadNum = is.read(unreadNum, 1, false);

        nextId = is.read(nextId, 2, false);
    }

    @Override public void display(StringBuilder sb, int level) {
        JceDisplayer disp = new JceDisplayer(sb, level);
        disp.display(notifications, "vNotifications");
        disp.display(unreadNum, "iUnreadNum");
        disp.display(nextId, "lNextId");
    }

}
