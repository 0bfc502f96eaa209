/*
 * Shows a five-entry guide in a ListView, each entry a title string, a description string and an
 * image, with the return row and the "try now" button both closing the screen.
 */
package com.clj.blesample;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.clj.blesample._adapter.AdapterGuide;
import com.clj.blesample._struct.T_Guide;

public class Set_Guide_Activity extends AppCompatActivity implements View.OnClickListener {

    private static final String TAG = "Set_Guide_Activity";

    Context ctx;
    LinearLayout linearlayout_return;
    Button button_try_now;

    private AdapterGuide mAdapterGuide;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        ctx = this;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
            getWindow().setStatusBarColor(getColor(R.color.transparent));
            getWindow().setNavigationBarColor(getColor(R.color.transparent));
        }
        initView();


        // The adapter is built after initView has wired the buttons; entries are added in order
        // from guide_1 to guide_5, each pairing two consecutive string IDs with one image.
        mAdapterGuide = new AdapterGuide(this);

        mAdapterGuide.addDevice(new T_Guide(ctx.getString(R.string.strID_450), ctx.getString(R.string.strID_451), R.drawable.guide_1));
        mAdapterGuide.addDevice(new T_Guide(ctx.getString(R.string.strID_452), ctx.getString(R.string.strID_453), R.drawable.guide_2));
        mAdapterGuide.addDevice(new T_Guide(ctx.getString(R.string.strID_454), ctx.getString(R.string.strID_455), R.drawable.guide_3));
        mAdapterGuide.addDevice(new T_Guide(ctx.getString(R.string.strID_456), ctx.getString(R.string.strID_457), R.drawable.guide_4));
        mAdapterGuide.addDevice(new T_Guide(ctx.getString(R.string.strID_458), ctx.getString(R.string.strID_459), R.drawable.guide_5));

        // The adapter is attached only after all five entries are added, so the list is complete
        // the first time it is shown.
        ListView listView_guide = findViewById(R.id.listview_guide);
        listView_guide.setAdapter(mAdapterGuide);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            // Both the button and the return row close the guide without any other action.
            case R.id.button_try_now:
            case R.id.linearlayout_return: {

                finish();
            }
            break;

            default:
                break;
        }
    }


    private void initView() {

        linearlayout_return = findViewById(R.id.linearlayout_return);
        linearlayout_return.setOnClickListener(this);

        button_try_now = findViewById(R.id.button_try_now);
        button_try_now.setOnClickListener(this);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
