/*
 * Hosts a TimerHomeFrament for one timer under a header showing the timer's name and a save
 * button. strat packs id, name and isUpdate into the intent. initData shows the name, shows the
 * save button only when isUpdate is true, and gives the whole extras bundle to the fragment as its
 * arguments. The save button calls the fragment's showSaveSchemeDialog(true), so firstFragment
 * must be set in initData before any click arrives.
 */
package com.gartenix.moreschool.functions.meditation;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.gartenix.moreschool.R;
import com.gartenix.moreschool.functions.BaseActivity;
import com.gartenix.moreschool.functions.meditation.frament.TimerHomeFrament;

public class TimerDetailsActivity extends BaseActivity implements View.OnClickListener {
    FrameLayout fragment_container;
    TextView name_tv, save_tv;
    TimerHomeFrament firstFragment;

    public static void strat(Context context, int timer_id, String timer_name, boolean isUpdate) {
        Intent intent = new Intent(context, TimerDetailsActivity.class);
        intent.putExtra("id", timer_id);
        intent.putExtra("isUpdate", isUpdate);
        intent.putExtra("name", timer_name);
        context.startActivity(intent);
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_timer_details;
    }

    @Override
    public void initViews() {
        name_tv = (TextView) findViewById(R.id.name_tv);
        save_tv = (TextView) findViewById(R.id.save_tv);
        fragment_container = (FrameLayout) findViewById(R.id.fragment_container);
        findViewById(R.id.goblack_iv).setOnClickListener(this);
        save_tv.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // The same bundle becomes the fragment's arguments, so the fragment can read the id, name
        // and isUpdate keys that strat wrote.
        Bundle bundle = getIntent().getExtras();
        name_tv.setText(bundle.getString("name"));
        save_tv.setVisibility(bundle.getBoolean("isUpdate") ? View.VISIBLE : View.GONE);
        firstFragment = new TimerHomeFrament();
        firstFragment.setArguments(bundle);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(R.id.fragment_container, firstFragment).commit();
    }


    @Override
    public void onClick(View v) {

        int id = v.getId();
        if (id == R.id.goblack_iv) {
            finish();
        } else if (id == R.id.save_tv) {
            // Saving is left entirely to the fragment; this screen only forwards the click.
            firstFragment.showSaveSchemeDialog(true);
        }
    }


}
