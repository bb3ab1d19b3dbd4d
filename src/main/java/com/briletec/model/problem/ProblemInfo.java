/*
 * Holds one question, its reply, the replier's name, avatar and designation, view and like
 * counters, and the asking user. Only lookNumber, likeNumber and isLike have setters, so those are
 * the values client code can update in place. Everything else is read-only.
 */
package com.briletec.model.problem;

import com.briletec.model.UserInfo;

import java.io.Serializable;

/**
 * A question with its reply; also the reply type of message and feedback details.
 */
public class ProblemInfo implements Serializable {

    private String id;
    private String content;
    private String reply;
    private long createAt;
    private int lookNumber;
    private int likeNumber;
    /**
     * This is an int, not a boolean. It is 0 when never set, and the class does not restrict it to
     * any set of values.
     */
    private int isLike;
    private String replyName;
    private String replyAvatarUrl;
    private String replyDesignation;
    /**
     * The asker is a UserInfo, so serializing a problem also writes that user.
     */
    private UserInfo userDTO;

    public String getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    public String getReply() {
        return reply;
    }

    public long getCreateAt() {
        return createAt;
    }

    public int getLookNumber() {
        return lookNumber;
    }

    public void setLookNumber(int lookNumber) {
        this.lookNumber = lookNumber;
    }

    public int getLikeNumber() {
        return likeNumber;
    }

    public void setLikeNumber(int likeNumber) {
        this.likeNumber = likeNumber;
    }

    public int getIsLike() {
        return isLike;
    }

    public void setIsLike(int isLike) {
        this.isLike = isLike;
    }

    public String getReplyName() {
        return replyName;
    }

    public String getReplyAvatarUrl() {
        return replyAvatarUrl;
    }

    public String getReplyDesignation() {
        return replyDesignation;
    }

    public UserInfo getUserDTO() {
        return userDTO;
    }
}
