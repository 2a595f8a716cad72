// Stand-in for the channel SDK (com.flamingo.sdk.access), which no registry serves: only what MainActivity calls.
package com.flamingo.sdk.access;

public class GPSDKPlayerInfo {
    public int mType;
    public String mGameLevel;
    public String mPlayerId;
    public String mPlayerNickName;
    public String mServerId;
    public String mServerName;
}
