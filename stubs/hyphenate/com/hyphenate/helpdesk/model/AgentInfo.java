package com.hyphenate.helpdesk.model;

/**
 * Stand-in for the Easemob helpdesk SDK's AgentInfo: the service agent who sent a received
 * helpdesk message, with the avatar the chat shows for it. The stand-in has no service agents,
 * so no message carries one.
 */
public class AgentInfo implements Content {
    private String avatar;

    private AgentInfo() {
    }

    /** The avatar's URL; it may lack the scheme ("//host/a.png"). */
    public String getAvatar() {
        return avatar;
    }
}
