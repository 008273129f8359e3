/*
 * Bundles a MediaPlayer with an audio list, a lookup by id and a sleep countdown. getAudioModel
 * scans audiolist in order and returns the first item with a matching id, or null; audiolist must
 * be set first. StartTime cancels any running Timer and ticks every second starting now;
 * time_value is static, so all instances share one countdown.
 */
package com.bramevo.ubadisfm.model;

import android.media.MediaPlayer;
import android.util.Log;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class PlayModel {
    public MediaPlayer mediaPlayer = new MediaPlayer();
    public String url="";
    public int id=0;
    public List<AudioModel> audiolist;
    public int time_play=0;

    public AudioModel getAudioModel(int id)
    {
        AudioModel audiomodel=null;
        for(int i=0;i<audiolist.size();i++)
        {
            if(audiolist.get(i).getId()==id)
            {
                audiomodel=audiolist.get(i);
                break;
            }
        }
         return audiomodel;
    }
    Timer timer;
    TimerTask task;
    static int time_value=0;
    public  void  StartTime(int seconds)
    {
        if(timer!=null)timer.cancel();
        timer=new Timer();
        time_value =seconds;
        task=new TimerTask() {
            @Override
            public void run() {
                time_value--;
                Log.e("\ufffd\ufffd\u02b1\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd",""+time_value);
                // With seconds=3, the third tick, about two seconds in, reaches 0 and pauses the
                // player.
                if(time_value <1) {
                    time_play=0;
                    mediaPlayer.pause();
                    timer.cancel();
                }
            }
        };
        timer.schedule(task,0,1000);
    }
}
