/*
 * The state the visit poll shares with the console: whether the visit is ending (then poll
 * failures count towards the limit), the chat ordinal sent with each poll (none: the console
 * shows no chat), the failures and whether the last poll succeeded.
 */
package com.taldavo.sdk.internal.visitconsole.visit;

public class PollState {

    private volatile boolean ending;
    private volatile int pollFailures;
    private volatile boolean lastPollSucceeded = true;

    public boolean isEnding() {
        return ending;
    }

    public void setEnding(boolean ending) {
        this.ending = ending;
    }

    public Long getPollParameter() {
        return null;
    }

    public int getPollFailures() {
        return pollFailures;
    }

    public void setPollFailures(int pollFailures) {
        this.pollFailures = pollFailures;
    }

    public void setLastPollSucceeded(boolean lastPollSucceeded) {
        this.lastPollSucceeded = lastPollSucceeded;
    }
}
