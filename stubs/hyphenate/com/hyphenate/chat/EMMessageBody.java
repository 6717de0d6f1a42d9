package com.hyphenate.chat;

/**
 * Stand-in for the Easemob SDK's EMMessageBody: the common supertype of the text, image and voice
 * bodies that {@link EMMessage#getBody()} and {@link Message#body()} return. The body decides the
 * message's type.
 */
public abstract class EMMessageBody {
    EMMessageBody() {
    }

    /** The message type a message with this body has. */
    abstract EMMessage.Type type();
}
