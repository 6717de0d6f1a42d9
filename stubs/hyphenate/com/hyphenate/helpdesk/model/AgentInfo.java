package com.hyphenate.helpdesk.model;

/**
 * Stand-in for the Easemob helpdesk SDK's AgentInfo: the service agent who sent a received
 * helpdesk message, with the avatar the chat shows for it.
 */
public class AgentInfo implements Content {
    private String avatar;

    AgentInfo() {
    }

    public AgentInfo avatar(String avatar) {
        this.avatar = avatar;
        return this;
    }

    /** The avatar's URL; it may lack the scheme ("//host/a.png"). */
    public String getAvatar() {
        return avatar;
    }
}
