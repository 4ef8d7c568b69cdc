/*
 * Shows the clause layout under a toolbar with an empty title. The toolbar's navigation icon
 * finishes the activity and goes back to the previous screen.
 */
package com.jx.sleepzuoyou.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.jx.sleepzuoyou.R;

public class ClauseActivity extends AppCompatActivity {

    private Toolbar toolbar;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clause);
        initView();
    }

    private void initView() {
        toolbar = findViewById(R.id.tb_clause);
        toolbar.setTitle("");
        // The toolbar becomes the action bar, so the title is cleared first to keep the default
        // label from appearing.
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
