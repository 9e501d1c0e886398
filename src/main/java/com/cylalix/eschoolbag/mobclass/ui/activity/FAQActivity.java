/*
 * Shows a static FAQ page: the layout supplies all the text, and this activity only looks up the
 * title bar, two section headings and five title/message pairs, wires the back arrow, and sets
 * text sizes, paddings and margins through ViewUtil. The lookups in initView depend on the layout
 * that onCreate sets, and resetViewSize uses the fields initView fills, so the views must be found
 * before sizes are applied.
 */
package com.cylalix.eschoolbag.mobclass.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.util.ViewUtil;

/**
 * FAQ
 */
public class FAQActivity extends BaseActivity {

    private View layoutTitle;
    private View viewBack;
    private TextView tvTitle;
    /**
     * Headings for the two groups: pairs 1 to 3 sit under tvContet1 and pairs 4 and 5 under
     * tvContet2, going by the grouping in initView and resetViewSize.
     */
    private TextView tvContet1;
    private TextView tvTitle1;
    private TextView tvMessage1;
    private TextView tvTitle2;
    private TextView tvMessage2;
    private TextView tvTitle3;
    private TextView tvMessage3;
    private TextView tvContet2;
    private TextView tvTitle4;
    private TextView tvMessage4;
    private TextView tvTitle5;
    private TextView tvMessage5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faq);
    }

    @Override
    protected void initView() {
        layoutTitle = findViewById(R.id.layout_title);
        viewBack = findViewById(R.id.view_back);
        tvTitle = findViewById(R.id.tv_title);

        tvContet1 = findViewById(R.id.tv_content1);
        tvTitle1 = findViewById(R.id.tv_title1);
        tvMessage1 = findViewById(R.id.tv_message1);

        tvTitle2 = findViewById(R.id.tv_title2);
        tvMessage2 = findViewById(R.id.tv_message2);

        tvTitle3 = findViewById(R.id.tv_title3);
        tvMessage3 = findViewById(R.id.tv_message3);

        tvContet2 = findViewById(R.id.tv_content2);
        tvTitle4 = findViewById(R.id.tv_title4);
        tvMessage4 = findViewById(R.id.tv_message4);

        tvTitle5 = findViewById(R.id.tv_title5);
        tvMessage5 = findViewById(R.id.tv_message5);

        // Routes the back arrow through onBackPressed so it behaves the same as the system back
        // key.
        viewBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void initParams() {

    }

    @Override
    protected void resetViewSize() {
        // Text sizes step down from the page title (34) to the two section headings (30) to every
        // FAQ title and message (28).
        ViewUtil.titleHeight(mInstance,layoutTitle);
        ViewUtil.font(mInstance, 34,tvTitle);
        ViewUtil.font(mInstance, 30,tvContet1);
        ViewUtil.font(mInstance, 30,tvContet2);

        ViewUtil.font(mInstance, 28,tvTitle1);
        ViewUtil.font(mInstance, 28,tvTitle2);
        ViewUtil.font(mInstance, 28,tvTitle3);
        ViewUtil.font(mInstance, 28,tvTitle4);
        ViewUtil.font(mInstance, 28,tvTitle5);

        ViewUtil.font(mInstance, 28,tvMessage1);
        ViewUtil.font(mInstance, 28,tvMessage2);
        ViewUtil.font(mInstance, 28,tvMessage3);
        ViewUtil.font(mInstance, 28,tvMessage4);
        ViewUtil.font(mInstance, 28,tvMessage5);

        ViewUtil.padding(mInstance, 22,6,22,7,tvContet1);
        ViewUtil.padding(mInstance, 22,6,22,7,tvContet2);

        // The top margin of 40 on the second heading separates it from the last message of the
        // first group.
        ViewUtil.margins(mInstance, 0,40,0,0,tvContet2);

        // Titles get 40 above and 30 below; messages keep the same left 22 and right 20 with no
        // vertical margin, so each message lines up under its title and sits directly below it.
        ViewUtil.margins(mInstance, 22, 40, 20, 30, tvTitle1);
        ViewUtil.margins(mInstance, 22, 40, 20, 30, tvTitle2);
        ViewUtil.margins(mInstance, 22, 40, 20, 30, tvTitle3);
        ViewUtil.margins(mInstance, 22, 0, 20, 0, tvMessage1);
        ViewUtil.margins(mInstance, 22, 0, 20, 0, tvMessage2);
        ViewUtil.margins(mInstance, 22, 0, 20, 0, tvMessage3);

        ViewUtil.margins(mInstance, 22, 40, 20, 30, tvTitle4);
        ViewUtil.margins(mInstance, 22, 40, 20, 30, tvTitle5);
        ViewUtil.margins(mInstance, 22, 0, 20, 0, tvMessage4);
        ViewUtil.margins(mInstance, 22, 0, 20, 0, tvMessage5);
    }
}
