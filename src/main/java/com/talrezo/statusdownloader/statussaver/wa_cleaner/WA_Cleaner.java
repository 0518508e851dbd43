/*
 * Shows the activity_w_a__cleaner layout and adds no behaviour of its own, so any interaction
 * comes from that layout.
 */
package com.talrezo.statusdownloader.statussaver.wa_cleaner;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.talrezo.statusdownloader.statussaver.R;

public class WA_Cleaner extends AppCompatActivity { // WA清洁器

    @Override
    public void onCreate(Bundle savedInstanceState) { // 创建主类方法
        // Must run before setContentView so the activity is initialised.
        super.onCreate(savedInstanceState); // 调用超类进行创建
        setContentView(R.layout.activity_w_a__cleaner); // 设置WA清洁器布局
    }
}
