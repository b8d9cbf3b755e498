/*
 * Wraps Unity Ads rewarded video. The constructor initialises the SDK with the activity and
 * registers itself as its listener. show asks the user in a dialog, then plays the
 * "rewardedVideoZone" placement or shows a toast when no ad can be shown. onVideoCompleted records
 * whether the video was skipped, and onHide calls the callback's onOpenLock only after an
 * unskipped one.
 */
package com.mireza.hypnose1;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v7.app.AlertDialog;
import android.widget.Button;
import android.widget.Toast;

import com.unity3d.ads.android.IUnityAdsListener;
import com.unity3d.ads.android.UnityAds;

public class UnityAd implements IUnityAdsListener  {
    /**
     * Must be an Activity: the constructor and onResume cast it.
     */
    private Context context;
    private static String LOG_TAG;
    /**
     * Starts true and onHide sets it back, so closing an ad without a completion event grants
     * nothing.
     */
    private boolean skipVideo = true;

    /**
     * Its one method is raised from onHide after a video is watched without skipping.
     */
    public interface UnityAdCallback {
        void onOpenLock();
    }
    /**
     * setCallback must run before any video completes, since onHide calls this directly.
     */
    private UnityAdCallback callback = null;

    public UnityAd(Context ctx){
        LOG_TAG = getClass().getSimpleName();
        context = ctx;
        UnityAds.init((Activity)context, "YOUR_UNITY_GAME_ID", this);
        UnityAds.setListener(this);

    }
    public void setCallback(UnityAdCallback callback){
        this.callback = callback;
    }
    public void setDebug(boolean debug){
        UnityAds.setTestMode(debug);
    }


    /**
     * Points the SDK back at the activity and this listener each time the activity resumes.
     */
    public void onResume() {
        UnityAds.changeActivity((Activity)context);
        UnityAds.setListener(this);
    }
    public void show(){
        final String message = context.getString(R.string.video);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(message);

        // Not cancelable, so back does not close the dialog; the user must pick a button.
        builder.setCancelable(false);
        String ok = context.getString(R.string.ok);
        builder.setPositiveButton(ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // Availability is checked when OK is tapped, not when the dialog opens.
                if(UnityAds.canShow()) {
                    UnityAds.setZone("rewardedVideoZone");
                    UnityAds.show();
                }else{
                    Toast toast_text = Toast.makeText(context, context.getString(R.string.notdownload), Toast.LENGTH_SHORT);
                    toast_text.show();
                }
            }
        });
        String cancel = context.getString(R.string.cancel);
        builder.setNegativeButton(cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
        // An AlertDialog creates its buttons only on show(), so these lookups come after
        // alert.show().
        Button n = alert.getButton(DialogInterface.BUTTON_NEGATIVE);
        Button p = alert.getButton(DialogInterface.BUTTON_POSITIVE);
        if(n != null) {n.setBackgroundColor(Color.parseColor("#ff796a"));n.setTextColor(Color.parseColor("#ffffff"));n.setTypeface(null, Typeface.BOLD);n.setTextSize(15);}
        if(p != null) {p.setBackgroundColor(Color.parseColor("#95dc72"));p.setTextColor(Color.parseColor("#ffffff"));p.setTypeface(null, Typeface.BOLD);p.setTextSize(15);}
    }

    @Override
    public void onFetchCompleted() {}

    @Override
    public void onFetchFailed() {}

    @Override
    public void onShow() {}

    @Override
    public void onHide() {
        // Reads the outcome recorded by onVideoCompleted for this ad, then clears it.
        if(!skipVideo){
            skipVideo = true;
            callback.onOpenLock();
        }
    }

    @Override
    public void onVideoStarted() {}

    @Override
    public void onVideoCompleted(String rewardItemKey, boolean skipped) {
        // A skipped video leaves skipVideo true, so onHide grants nothing; a finished one sets it
        // false for onHide to read.
        if(skipped) skipVideo = true;
        else        skipVideo = false;
    }


}
