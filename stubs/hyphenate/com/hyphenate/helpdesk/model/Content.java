package com.hyphenate.helpdesk.model;

/**
 * Stand-in for the Easemob helpdesk SDK's message content: what a helpdesk message can carry
 * beside its body (a visitor track, an order, the agent who answered).
 */
public interface Content {
}
