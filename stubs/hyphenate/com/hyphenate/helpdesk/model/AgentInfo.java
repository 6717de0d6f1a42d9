package com.hyphenate.helpdesk.model;

/**
 * Stand-in for the Easemob helpdesk SDK's AgentInfo: the service agent who sent a received
 * helpdesk message, with the avatar the chat shows for it, as the agent's message gave it.
 */
public class AgentInfo implements Content {
    private final String avatar;

    /** Made by the client from an agent's message. */
    public AgentInfo(String avatar) {
        this.avatar = avatar;
    }

    /** The avatar's URL; it may lack the scheme ("//host/a.png"). */
    public String getAvatar() {
        return avatar;
    }
}
