/*
 * Holds the signed-in user's SDK token, id and channel, plus the latest player data, in one lazily
 * created instance shared across the app.
 */
package com.eltavel.nslm;

import java.util.Map;

/**
 * 用户数据
 */
public class UserData {

    private static UserData _ins;

    public static UserData getInstance(){
        if(_ins == null){
            _ins = new UserData();
        }
        return _ins;
    }

    public String userId = "";

    public String mChannel = "";

    public String token = "";

    public String sdkParams = "";

    public String submitDataStr = "";

    public Map<String,String> enterParams;

    public String playerData;
}
