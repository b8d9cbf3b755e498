package com.mireza.hypnose1;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stores named string values in the app's SharedPreferences, so that they last across restarts.
 * A name never set reads as "".
 */
public class SFun {
    private SharedPreferences prefs;

    public SFun(Context ctx){
        prefs = ctx.getSharedPreferences("sfun", Context.MODE_PRIVATE);
    }
    public String getVar(String name){
        return prefs.getString(name, "");
    }
    public void setVar(String name, String value){
        prefs.edit().putString(name, value).apply();
    }
}
