package com.hyphenate.chat;

/**
 * Stand-in for the Easemob helpdesk SDK's OfficialAccount: the service account a helpdesk
 * conversation is held with. Callers only ask whether a conversation has one.
 */
public class OfficialAccount {
    OfficialAccount() {
    }
}
