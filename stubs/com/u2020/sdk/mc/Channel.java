/*
 * Stand-in for the channel reader's Channel (com.u2020.sdk.mc), which no registry serves: the
 * agent and site id that MCReader read from the installed APK.
 */
package com.u2020.sdk.mc;

public class Channel {
    private final String agentID;
    private final String siteID;

    Channel(String agentID, String siteID) {
        this.agentID = agentID;
        this.siteID = siteID;
    }

    public String getAgentID() {
        return agentID;
    }

    public String getSiteID() {
        return siteID;
    }
}
