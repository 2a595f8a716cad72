// Stand-in for the channel SDK (com.flamingo.sdk.access), which no registry serves: only what MainActivity calls.
package com.flamingo.sdk.access;

public class GPUserResult {
    public int mErrCode;
}
