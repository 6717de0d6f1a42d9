package com.hyphenate.chat;

/**
 * Stand-in for the Easemob SDK's EMVoiceMessageBody: a VOICE message's recording, kept by its
 * local path, with its length in seconds.
 */
public class EMVoiceMessageBody extends EMFileMessageBody {
    private final int length;

    public EMVoiceMessageBody(String localUrl, int length) {
        super(localUrl);
        this.length = length;
    }

    /** The length in seconds. */
    public int getLength() {
        return length;
    }

    @Override
    EMMessage.Type type() {
        return EMMessage.Type.VOICE;
    }
}
