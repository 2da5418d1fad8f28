/*
 * Screen with three buttons that record audio, stop the recording and play back a file named
 * record.mp4 under FileUtils.TEMP. Start goes through checkPermission with the storage and
 * microphone permission names, and only its callback prepares the folder and starts the shared
 * recorder. Stop and play act directly. Play first shows the duration MediaUtil reports for that
 * file, then opens a stream on the same path and hands it to MediaUtil to play.
 */
package com.velsavia.kdproject.component.blog;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.velsavia.kdproject.R;
import com.velsavia.kdproject.base.BasePmActivity;
import com.velsavia.kdproject.utils.FileUtils;
import com.velsavia.kdproject.utils.MediaUtil;
import com.velsavia.kdproject.utils.RecorderUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

public class PublishBolgActivity extends BasePmActivity {
    private Button btn_start, btn_stop, btn_play;
    /**
     * One recorder instance is shared by the start and stop listeners, so stop acts on whatever
     * start began.
     */
    private RecorderUtil recorder = new RecorderUtil();
    private TextView tv_duration;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_blog);
        initView();
        initListener();
    }

    private void initView() {
        setCustomTitle("发布");
        btn_start = (Button) findViewById(R.id.btn_start);
        btn_stop = (Button) findViewById(R.id.btn_stop);
        btn_play = (Button) findViewById(R.id.btn_play);
        tv_duration = (TextView) findViewById(R.id.tv_duration);
    }

    private void initListener() {
        btn_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Folder setup and recording happen only inside the callback given to
                // checkPermission, together with the two permission names and the ask_again text.
                checkPermission(new CheckPermListener() {
                                    @Override
                                    public void superPermission() {
                                        // The folder is initialised before every recording start,
                                        // not once in onCreate.
                                        FileUtils.initFolder();
                                        recorder.startRecording();
                                    }
                                },
                        R.string.ask_again, "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.RECORD_AUDIO");

            }
        });
        btn_stop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recorder.stopRecording();
            }
        });
        btn_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Concatenating with an empty string turns the reported duration into a String, so
                // setText shows it as text.
                tv_duration.setText(MediaUtil.getInstance().getDuration(FileUtils.TEMP + "record.mp4") + "");
                FileInputStream fis;
                try {
                    fis = new FileInputStream(new File(FileUtils.TEMP + "record.mp4"));
                    MediaUtil.getInstance().play(fis);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }

            }
        });
    }
}
