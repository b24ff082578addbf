/*
 * Immutable value pairing a notice type with its decoded payload. The adapter's parser fills
 * either the comment or the video, and bindItem reads whichever one matches the type. equals and
 * hashCode cover all three fields and handle null payloads explicitly.
 */
package com.duowan.orz.main.notices;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.duowan.orz.Orz.NoticeComment;
import com.duowan.orz.Orz.NoticeVideo;

class NoticeItem {
    @NonNull
    private final int type;
    @Nullable
    private final NoticeComment comment;
    @Nullable
    private final NoticeVideo video;

    NoticeItem(@NonNull int type, @Nullable NoticeComment comment, @Nullable NoticeVideo video) {
        this.type = type;
        this.comment = comment;
        this.video = video;
    }

    @NonNull
    public int getType() {
        return type;
    }

    @Nullable
    public NoticeComment getComment() {
        return comment;
    }

    @Nullable
    public NoticeVideo getVideo() {
        return video;
    }


    /**
     * Comparing getClass rather than using instanceof means a subclass instance never equals a
     * plain NoticeItem. Payload comparison defers to the equals of NoticeComment and NoticeVideo.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        NoticeItem that = (NoticeItem) o;

        if (type != that.type) {
            return false;
        }
        if (comment != null ? !comment.equals(that.comment) : that.comment != null) {
            return false;
        }
        return video != null ? video.equals(that.video) : that.video == null;

    }

    @Override
    public int hashCode() {
        // Combines the same three fields that equals compares, so equal items hash alike.
        int result = type;
        result = 31 * result + (comment != null ? comment.hashCode() : 0);
        result = 31 * result + (video != null ? video.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "TypeNoticeComment{" +
                "mType=" + type +
                ", mComment=" + comment +
                ", mNoticeVideo=" + video +
                '}';
    }
}
