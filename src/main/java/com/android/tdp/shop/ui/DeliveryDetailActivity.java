/*
 * Shows shipment tracking for one order. onCreate creates expressList and sends a GET built from
 * the "order_id" extra, using request code 5008. onRequestSuccess accepts only code K-000000 and
 * takes the first element of "data". It fills the company name, waybill number, logo and a status
 * text chosen by "expressState". It then parses that element's "express" array into LogisticsTrace
 * objects appended to expressList and passes them to showExpressList. showExpressList inflates one
 * timeline row per trace into underlineLayout. On a request error, the message is shown as a
 * toast.
 */
package com.android.tdp.shop.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.tdp.shop.MyApplication;
import com.android.tdp.shop.R;
import com.android.tdp.shop.base.NetWorkActivity;
import com.android.tdp.shop.custom.UnderLineLinearLayout;
import com.android.tdp.shop.model.LogisticsTrace;
import com.android.tdp.shop.util.CommonUtils;
import com.android.tdp.shop.util.StatusBarUtil;
import com.android.tdp.shop.util.ToastUtil;
import com.bumptech.glide.Glide;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Description：物流详情
 */
public class DeliveryDetailActivity extends NetWorkActivity {

    @ViewInject(R.id.underline_layout)
    private UnderLineLinearLayout underlineLayout;
    @ViewInject(R.id.express_status)
    private TextView expressStatusText;
    @ViewInject(R.id.express_name)
    private TextView expressNameText;
    @ViewInject(R.id.express_no)
    private TextView expressNoText;
    @ViewInject(R.id.mess_tv)
    private TextView messageText;
    @ViewInject(R.id.express_img)
    private ImageView expressImg;
    @ViewInject(R.id.scroll_view)
    private ScrollView scrollView;

    /**
     * Created in onCreate before the request goes out, so it exists when the response is handled;
     * traces are appended to it and never removed.
     */
    private List<LogisticsTrace> expressList;


    /**
     * 加载物流
     */
    private void loadExpress(String id) {
        // Request code 5008 is the only case onRequestSuccess handles, so a response under any
        // other code is ignored.
        request(HttpRequest.HttpMethod.GET, "https://api.shop.example/order/" + id + "/express", 5008, false, true);
    }

    /**
     * 展示物流
     */
    private void showExpressList(List<LogisticsTrace> expressList, String state) {
        // A null or empty list adds no rows, and underlineLayout keeps what it already holds.
        if (expressList != null && expressList.size() > 0) {
            for (int i = 0; i < expressList.size(); i++) {
                LogisticsTrace express = expressList.get(i);
                if (express != null) {
                    // Inflating with the parent but attachToRoot false lets the row take layout
                    // params from underlineLayout; the row is attached explicitly by addView
                    // below.
                    View view = LayoutInflater.from(this).inflate(R.layout.express_item, underlineLayout, false);
                    TextView locationText = (TextView) view.findViewById(R.id.location_tv);
                    TextView contentText = (TextView) view.findViewById(R.id.content_tv);
                    TextView timeText = (TextView) view.findViewById(R.id.time_tv);
                    TextView lineUp = (TextView) view.findViewById(R.id.line_up);
                    TextView lineDown = (TextView) view.findViewById(R.id.line_down);
                    ImageView stateImg = (ImageView) view.findViewById(R.id.state_img);
                    // Row styling by position: the last row shows only the upper line; the first
                    // row, when state is "3", shows only a red lower line and last_point; any
                    // other row shows both lines. Example with three traces and state "3": row 0
                    // is red-down with last_point, row 1 has both lines, row 2 is upper-only. With
                    // a single trace, index 0 is also the last index, so the last-row branch wins
                    // even for state "3".
                    if (i == expressList.size() - 1) {
                        lineDown.setVisibility(View.INVISIBLE);
                        lineUp.setVisibility(View.VISIBLE);
                        lineUp.setBackgroundColor(getResources().getColor(R.color.line_color));
                        stateImg.setImageResource(R.mipmap.no_last_point);
                    } else {
                        // The caller reads state with optString, which returns an empty string for
                        // a missing key, so equals is called on a non-null string here.
                        if (i == 0 && state.equals("3")) {
                            lineUp.setVisibility(View.INVISIBLE);
                            lineDown.setVisibility(View.VISIBLE);
                            lineDown.setBackgroundColor(getResources().getColor(R.color.red_color));
                            stateImg.setImageResource(R.mipmap.last_point);
                        } else {
                            lineDown.setVisibility(View.VISIBLE);
                            lineUp.setVisibility(View.VISIBLE);
                            stateImg.setImageResource(R.mipmap.no_last_point);
                            lineUp.setBackgroundColor(getResources().getColor(R.color.line_color));
                            lineDown.setBackgroundColor(getResources().getColor(R.color.line_color));
                        }
                    }
                    // Each text falls back to empty text when CommonUtils.isEmptyString reports
                    // the field empty.
                    if (!CommonUtils.isEmptyString(express.getLocation())) {
                        locationText.setText(express.getLocation());
                    } else {
                        locationText.setText("");
                    }
                    if (!CommonUtils.isEmptyString(express.getContext())) {
                        contentText.setText(express.getContext());
                    } else {
                        contentText.setText("");
                    }
                    if (!CommonUtils.isEmptyString(express.getTime())) {
                        timeText.setText(express.getTime());
                    } else {
                        timeText.setText("");
                    }
                    // Rows are appended in list order, so the first trace in the server array
                    // appears at the top.
                    underlineLayout.addView(view);
                }
            }
        }
    }

    @OnClick(R.id.head_left_btn)
    public void back(View view) {
        finish();
    }

    @Override
    protected void onRequestError(String message, int requestCode, String errorCode) {
        // Only a toast is shown; scroll and message views keep the visibility they already had.
        ToastUtil.showToast(this, message);
    }

    @Override
    protected void onRequestSuccess(JSONObject response, int requestCode) {
        switch (requestCode) {
            case 5008:
                if (response != null) {
                    String code = response.optString("code");
                    // Any other code, or an empty one, leaves the screen as it is.
                    if (!CommonUtils.isEmptyString(code) && code.equals("K-000000")) {
                        JSONArray dataArray = response.optJSONArray("data");
                        if (dataArray != null && dataArray.length() > 0) {
                            // Only the first element of "data" is read; any further elements are
                            // ignored.
                            JSONObject job = dataArray.optJSONObject(0);
                            if (job != null) {
                                // Shows the tracking content and hides the message view; the else
                                // branch below does the reverse when "data" is missing or empty.
                                scrollView.setVisibility(View.VISIBLE);
                                messageText.setVisibility(View.GONE);
                                String name = job.optString("expressName");
                                String no = job.optString("expressNo");
                                String state = job.optString("expressState");
                                String url = job.optString("expressLogo");
                                // Glide shows express_logo until the logo from "expressLogo" has
                                // loaded, and keeps it if that load fails.
                                Glide.with(this).load(url).placeholder(R.mipmap.express_logo).into(expressImg);
                                expressNameText.setText("物流公司：" + name);
                                expressNoText.setText("运单号：" + no);
                                // Values "0" to "6" each pick one status text; an empty state or
                                // any other value leaves expressStatusText as it was.
                                if (!CommonUtils.isEmptyString(state)) {
                                    if (state.equals("0")) {// 在途
                                        expressStatusText.setText("物流状态：在途中");
                                    } else if (state.equals("1")) {// 已发货
                                        expressStatusText.setText("物流状态：已发货");
                                    } else if (state.equals("2")) {//疑难件
                                        expressStatusText.setText("物流状态：疑难件");
                                    } else if (state.equals("3")) {//已签收
                                        expressStatusText.setText("物流状态：已签收");
                                    } else if (state.equals("4")) {//已退货
                                        expressStatusText.setText("物流状态：已退货");
                                    } else if (state.equals("5")) {//等待物流公司取件
                                        expressStatusText.setText("物流状态：等待物流公司取件");
                                    } else if (state.equals("6")) {//查询出错（没有时间）
                                        expressStatusText.setText("物流状态：查询出错（没有时间）");
                                    }
                                }
                                // Null entries in "express" are skipped. When the array is missing
                                // or empty, no rows are built, although the scroll view is already
                                // visible.
                                JSONArray array = job.optJSONArray("express");
                                if (array != null && array.length() > 0) {
                                    for (int i = 0; i < array.length(); i++) {
                                        JSONObject obj = array.optJSONObject(i);
                                        if (obj != null) {
                                            LogisticsTrace logisticsTrace = new LogisticsTrace(obj);
                                            expressList.add(logisticsTrace);
                                        }
                                    }
                                    // The same state string is passed on so showExpressList can
                                    // pick the first-row style for "3".
                                    showExpressList(expressList, state);
                                }
                            }
                        } else {
                            // Reached only when the code matched but "data" is missing or empty;
                            // if its first element is not an object, neither branch changes
                            // visibility.
                            scrollView.setVisibility(View.GONE);
                            messageText.setVisibility(View.VISIBLE);
                        }
                    }
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_delivery_detail);
        StatusBarUtil.setStatusBarColor(this, getResources().getColor(R.color.status_bar_color));
        ViewUtils.inject(this);
        MyApplication.getInstance().addActivity(this);
        setHeadLeftIcon(true, R.mipmap.for_back_lab);
        setHeadTitle(true, "物流详情");

        // Must be created before loadExpress, because the 5008 handler appends to this list.
        expressList = new ArrayList<>();
        loadExpress(getIntent().getStringExtra("order_id"));
    }
}
