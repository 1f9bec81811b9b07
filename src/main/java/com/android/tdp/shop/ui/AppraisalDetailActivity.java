/*
 * Shows one appraisal, chosen by the "appraisalId" intent extra, with its comment thread below it,
 * and lets the user comment, reply to a comment or share to WeChat. onCreate builds a header view
 * whose fields showAppraisal fills, places that header above the comment list and fires two
 * requests. onRequestSuccess routes each response by request code: 7600 is the detail, 7601 the
 * comments, 7602 a reply and 7603 a comment. Posting a comment or a reply sends a JSON body and,
 * on success, reloads the list through requestComments. Two input bars share the bottom of the
 * screen and only one is visible at a time: the comment bar by default, and the reply bar after a
 * comment is tapped.
 */
package com.android.tdp.shop.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.tdp.shop.MyApplication;
import com.android.tdp.shop.R;
import com.android.tdp.shop.adapter.CommentAdapter;
import com.android.tdp.shop.base.NetWorkActivity;
import com.android.tdp.shop.custom.ShareDialog;
import com.android.tdp.shop.headview.CircleAvatarTransformation;
import com.android.tdp.shop.model.Appraisal;
import com.android.tdp.shop.model.Comment;
import com.android.tdp.shop.model.GoodsImage;
import com.android.tdp.shop.util.CommonUtils;
import com.android.tdp.shop.util.StatusBarUtil;
import com.android.tdp.shop.util.ToastUtil;
import com.android.tdp.shop.util.WeChatShare;
import com.bumptech.glide.Glide;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 鉴定详情
 */
public class AppraisalDetailActivity extends NetWorkActivity {

    //头像
    private ImageView userIcon;
    //昵称
    private TextView userName;
    //鉴定时间
    private TextView appraisalTime;
    //鉴定内容
    private TextView contentText;
    //鉴定图片
    private LinearLayout imageLayout;
    //鉴定结果
    private TextView resultText;
    //鉴定结果父控件
    private LinearLayout resultLayout;

    //回复内容
    @ViewInject(R.id.replay_et)
    private EditText replyEditText;

    /**
     * Reply bar, shown in place of the comment bar while the user answers a tapped comment;
     * commentClickListener and the 7602 success branch swap the two bars.
     */
    @ViewInject(R.id.replay_view)
    private LinearLayout replyLayout;
    //评论内容
    @ViewInject(R.id.comment_et)
    private EditText commentEditText;
    @ViewInject(R.id.comment_view)
    private LinearLayout commentLayout;

    /**
     * Comment list; the appraisal header is added to it as a header view, so the header scrolls
     * together with the comments.
     */
    @ViewInject(R.id.list)
    private LRecyclerView recyclerView;
    private CommentAdapter commentAdapter;

    //鉴定图片配置信息
    private DisplayImageOptions picOptions;

    private DisplayImageOptions avatarOptions;

    /**
     * Comment chosen in commentClickListener; release sends its id as "commentId". It is not reset
     * after a reply succeeds, so it keeps pointing at the last tapped comment.
     */
    private Comment replyTarget;

    /**
     * Set only when a 7600 response parses. It is null until then, so sharing does nothing and a
     * new comment is posted without "appraisalId".
     */
    private Appraisal appraisal;

    private IWXAPI wxApi;

    /**
     * Backing list for commentAdapter; it is cleared and refilled on each non-empty 7601 response,
     * so a reload replaces the comments rather than appending to them.
     */
    private List<Comment> comments = new ArrayList<Comment>();

    private LRecyclerViewAdapter headerAdapter = null;

    /**
     * Read from the intent in onCreate and reused for every comment-list reload after a post.
     */
    String  appraisalId;
    /**
     * Fills the header views bound in onCreate; a null appraisal leaves them untouched. A missing
     * nickname, time or description is shown as blank text rather than keeping the previous value.
     */
    private void showAppraisal(Appraisal appraisal){
        if(appraisal != null){
            //显示用户头像
            Glide.with(this).load(appraisal.getCustomerImg()).transform(new CircleAvatarTransformation(this)).into(userIcon);
            //显示昵称
            if(!CommonUtils.isEmptyString(appraisal.getCustomerNickname())){
                userName.setText(appraisal.getCustomerNickname());
            }else{
                userName.setText("");
            }
            //显示鉴定时间
            if(!CommonUtils.isEmptyString(appraisal.getShowTime())){
                appraisalTime.setText(appraisal.getShowTime());
            }else{
                appraisalTime.setText("");
            }
            //鉴定内容
            if(!CommonUtils.isEmptyString(appraisal.getMobileDesc())){
                contentText.setText(appraisal.getMobileDesc());
            }else{
                contentText.setText("");
            }
            //鉴定图片
            List<GoodsImage> list = appraisal.getImages();
            // With no images the image area is hidden entirely.
            if(list != null && list.size() > 0){
                imageLayout.setVisibility(View.VISIBLE);
                for (int i = 0; i < list.size(); i++) {
                    // Placeholder height of three quarters of the screen width, used until the
                    // real bitmap arrives; with a 1080 px screen this is 1080*3/4 = 810. The
                    // multiply comes before the integer division, so little precision is lost.
                    int height = CommonUtils.getScreenWidth(AppraisalDetailActivity.this)*3/4;
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,height);
                    // Each image gets its own inflated frame; the frame is final so the loading
                    // callback below can resize it.
                    final FrameLayout frame = (FrameLayout) LayoutInflater.from(AppraisalDetailActivity.this).inflate(R.layout.item_appraisal_pic, null);
                    frame.setPadding(0,14,0,0);
                    frame.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });
                    frame.setLayoutParams(params);
                    final ImageView image = (ImageView) frame.findViewById(R.id.product_img);
                    ImageLoader.getInstance().displayImage(list.get(i).getArtworkUrl(), image, picOptions, new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            if(loadedImage != null){
                                //按屏幕宽度等比例缩放父控件高度
                                int height = loadedImage.getHeight();
                                int width = loadedImage.getWidth();
                                // Scales the bitmap to the screen width and keeps its aspect
                                // ratio: a 600x400 bitmap on a 1080 px screen gives a ratio of 1.8
                                // and a height of 720, which replaces the 810 placeholder.
                                float ratio = ((float)CommonUtils.getScreenWidth(AppraisalDetailActivity.this)/width);
                                int scaledHeight = (int)(ratio*height);
                                frame.getLayoutParams().height = scaledHeight;
                            }
                        }
                    });
                    // Inserted at index i, so the images keep the order of the list.
                    imageLayout.addView(frame, i);
                }
            }else{
                imageLayout.setVisibility(View.GONE);
            }
            //鉴定结果
            if(!CommonUtils.isEmptyString(appraisal.getAppraisalStatus()) && appraisal.getAppraisalStatus().equals("1")){
                if(!CommonUtils.isEmptyString(appraisal.getResult())){
                    // The result is parsed as HTML, so markup in it is rendered rather than shown
                    // as text.
                    resultText.setText(Html.fromHtml(appraisal.getResult()));
                    resultLayout.setVisibility(View.VISIBLE);
                }else{
                    resultLayout.setVisibility(View.GONE);
                }
            }else{
                resultLayout.setVisibility(View.GONE);
            }
        }
    }
    /**
     * The response comes back as request code 7600 in onRequestSuccess.
     */
    private void requestAppraisal(String appraisalId){
        request(HttpRequest.HttpMethod.POST, "http://a.shop.example/appraisal/appraisalInfo",new String[] { "appraisalId"},new String[] { appraisalId}, 7600,false,true);
    }

    /**
     * toTimeline picks a chat share (false) or a timeline share (true), as chosen in shareItem.
     * The goods name is shared as both title and description, with the launcher icon as the
     * thumbnail; nothing is shared before the appraisal has loaded.
     */
    private void shareToWeChat(boolean toTimeline){

        // Stops with a toast when WeChat is not installed, before any share object is made.
        if(!MyApplication.api.isWXAppInstalled()) {
            ToastUtil.showToast(this, "您手机尚未安装微信，请安装后再操作");
            return;
        }

        WeChatShare share = null;
        if(appraisal != null){
            share = new WeChatShare();
            if(share != null){
                share.share(wxApi, appraisal.getGoodsName(), BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher),
                        appraisal.getGoodsName(), "", toTimeline);
            }

        }
    }

    /**
     * Tapping a comment swaps the comment bar for the reply bar even when the comment has no id.
     * Only a comment with an id becomes the reply target and pre-fills the box.
     */
    private CommentAdapter.CommentClickListener commentClickListener = new CommentAdapter.CommentClickListener() {
        @Override
        public void onCommentClick(Comment comment) {
            replyLayout.setVisibility(View.VISIBLE);
            commentLayout.setVisibility(View.GONE);
            if(comment != null && !CommonUtils.isEmptyString(comment.getCommentId())){
                replyTarget = comment;
                // Pre-fills "回复@nickname：" so the reply visibly names the person being answered.
                replyEditText.setText("回复@"+comment.getCustomerNickname()+"：");
                replyEditText.requestFocus();
                if (replyEditText.length() > 0) {
                    replyEditText.setSelection(replyEditText.length()); // 将光标移至文字末尾
                }
            }
        }
    };

    /**
     * The response comes back as request code 7601; this is also called after each successful post
     * to refresh the thread.
     */
    private void requestComments(String appraisalId){
        request(HttpRequest.HttpMethod.POST, "http://a.shop.example/comment/commentList",new String[] { "appraisalId"},new String[] { appraisalId}, 7601,false,true);
    }

    @Override
    protected void onRequestError(String message, int requestCode, String errorCode) {
        // Stops the list's refresh indicator on any failed request so that it does not keep
        // spinning.
        recyclerView.refreshComplete();
    }

    @Override
    protected void onRequestSuccess(JSONObject jo, int requestCode) {
        JSONArray ja;
        switch(requestCode)
        {
            case 7600://鉴定详情
                if (jo != null) {
                    // Each branch accepts a response only when "code" equals "K-000000"; any other
                    // code leaves the screen unchanged.
                    String code = jo.optString("code");
                    if (CommonUtils.isEmptyString(code)
                            || !code.equals("K-000000")) {
                        break;
                    }
                    JSONObject data = jo.optJSONObject("data");
                    if (data == null) {
                        break;
                    }
                    // Kept in the field so that sharing and posting comments can use it later.
                    Appraisal appraisal = new Appraisal(data);
                    this.appraisal = appraisal;
                    showAppraisal(appraisal);
                }
                break;
            case 7601://评论列表
                // Called before the code check, so the indicator stops even on a rejected
                // response.
                recyclerView.refreshComplete();
                if (jo != null) {
                    String code = jo.optString("code");
                    if (CommonUtils.isEmptyString(code)
                            || !code.equals("K-000000")) {
                        break;
                    }
                    ja = jo.optJSONArray("data");
                    if(ja != null){
                        // An empty array leaves the comments already shown in place.
                        if(ja.length() > 0) {
                            comments.clear();
                            for (int i = 0; i < ja.length(); i++) {
                                JSONObject joSub = ja.optJSONObject(i);
                                if(joSub != null) {
                                    Comment comment = new Comment(joSub);
                                    comments.add(comment);
                                }
                            }
                            commentAdapter.setItems(comments);
                        }
                    }
                }
            break;
            case 7602://回复评论
                if (jo != null) {
                    String code = jo.optString("code");
                    if (CommonUtils.isEmptyString(code)
                            || !code.equals("K-000000")) {
                        break;
                    }
                    ToastUtil.showToast(AppraisalDetailActivity.this, "回复成功！");
                    // After a successful reply the input is cleared, the screen returns to the
                    // comment bar and the thread is reloaded.
                    replyEditText.setText("");
                    replyLayout.setVisibility(View.GONE);
                    commentLayout.setVisibility(View.VISIBLE);
                    requestComments(appraisalId);
                }
                break;
            case 7603://评论
                if (jo != null) {
                    String code = jo.optString("code");
                    if (CommonUtils.isEmptyString(code)
                            || !code.equals("K-000000")) {
                        break;
                    }
                    ToastUtil.showToast(AppraisalDetailActivity.this, "评论成功！");
                    // Only the text is cleared; the bars are already in comment mode because
                    // releaseComment switched them before sending.
                    commentEditText.setText("");
                    requestComments(appraisalId);
                }
                break;
            default:
                break;
        }
    }

    @OnClick({R.id.back_bt})
    public void back(View v)
    {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters here: inject binds the annotated fields used below, and the header fields
        // must be looked up before any response reaches showAppraisal.
        setContentView(R.layout.activity_appraisal_detail);
        //修改状态栏颜色
        StatusBarUtil.setStatusBarColor(this, getResources().getColor(R.color.status_bar_color));
        //初始化事件注解
        ViewUtils.inject(this);
        MyApplication.getInstance().addActivity(this);
        ///////////////////////////////实现头部标题//////////////////////////
        //初始化头部标题
        setHeadLeftIcon(true, R.mipmap.for_back_lab);
        //头部标题居中显示
        setHeadTitle(true, "鉴定详情");
        //获取微信操作句柄
        wxApi = WXAPIFactory.createWXAPI(this, MyApplication.wxAppId, false);
        // wxApi is registered with the app id here and later passed to WeChatShare.
        wxApi.registerApp(MyApplication.wxAppId);
        commentLayout.setVisibility(View.VISIBLE);

        //设置图片加载配置信息
        picOptions = new DisplayImageOptions.Builder()
                //设置支持缓存
                .cacheInMemory(true)
                //设置支持磁盘缓存
                .cacheOnDisk(true)
                //设置加载中的图片
                .showImageOnLoading(R.color.base_color)
                        //没有URI时候显示的图片
                .showImageForEmptyUri(R.color.red_color_press)
                        //加载错误时显示的图片
                .showImageOnFail(R.color.red_color_press)
                .considerExifParams(true)
                .build();
        //设置头像加载配置信息
        avatarOptions = new DisplayImageOptions.Builder()
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                //设置支持缓存
                .cacheInMemory(true)
                //设置支持磁盘缓存
                .cacheOnDisk(true)
                .considerExifParams(true)
                        //设置位图解码类型
                .bitmapConfig(Bitmap.Config.RGB_565)
                        //设置加载中的图片
                .showImageOnLoading(R.mipmap.v_default_head_icon)
                        //没有URI时候显示的图片
                .showImageForEmptyUri(R.mipmap.v_default_head_icon)
                        //加载错误时显示的图片
                .showImageOnFail(R.mipmap.v_default_head_icon)
                .build();
        //添加头部视图
        View headerView = LayoutInflater.from(this).inflate(R.layout.appraisal_detail_view,null);
        //头像
        userIcon = (ImageView) headerView.findViewById(R.id.user_icon);
        //昵称
        userName = (TextView)headerView.findViewById(R.id.user_name);
        //鉴定时间
        appraisalTime = (TextView)headerView.findViewById(R.id.apprai_time);
        //鉴定内容
        contentText = (TextView)headerView.findViewById(R.id.content_tv);
        //鉴定图片
        imageLayout = (LinearLayout)headerView.findViewById(R.id.imge_layout);
        //鉴定结果
        resultText = (TextView)headerView.findViewById(R.id.result_tv);
        //鉴定结果父view
        resultLayout = (LinearLayout)headerView.findViewById(R.id.result_layout);
        //请求鉴定数据
        appraisalId = getIntent().getStringExtra("appraisalId");
        // Both requests use the same id; the detail fills the header and the list fills the
        // adapter.
        requestAppraisal(appraisalId);
        //请求评论列表
        requestComments(appraisalId);
        ////////////////////////////实现列表////////////////////////////////
        //初始化列表布局
        LinearLayoutManager manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);
        recyclerView.setRefreshProgressStyle(22);
        commentAdapter = new CommentAdapter(AppraisalDetailActivity.this,avatarOptions);
        // The wrapper adapter is what allows the header view to be added above the comment rows.
        headerAdapter = new LRecyclerViewAdapter(commentAdapter);
        //设置适配器
        recyclerView.setAdapter(headerAdapter);
        //关闭刷新
        recyclerView.setPullRefreshEnabled(false);
        //监听评论点击事件
        commentAdapter.setListener(commentClickListener);
        //添加头部视图
        headerAdapter.addHeaderView(headerView);
    }

    /**
     * Sends the reply bar's text as a reply; an empty text only shows a toast. With no reply
     * target the body carries only "commentContent".
     */
    @OnClick(R.id.release_bt)
    public void release(View view){

        String comment = replyEditText.getText().toString();
        if(CommonUtils.isEmptyString(comment)){
            ToastUtil.showToast(AppraisalDetailActivity.this,"请输入留言内容");
        }else {

            commentEditText.setText("");

            JSONObject replyParams = new JSONObject();
            try {
                if(replyTarget != null){
                    replyParams.put("commentId",replyTarget.getCommentId());
                }
                replyParams.put("commentContent", comment);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The body must be set before request, which is called here in the form without key
            // and value arrays; the response comes back as 7602.
            setBodyJson(replyParams);
            request(HttpRequest.HttpMethod.POST, "http://a.shop.example/comment/saveCommentReplay",7602,true,true);

        }
    }

    /**
     * Always switches back to the comment bar and drops any unsent reply text, even when the
     * comment itself is empty and nothing is sent.
     */
    @OnClick(R.id.release_comment_bt)
    public void releaseComment(View view){

        replyLayout.setVisibility(View.GONE);
        replyEditText.setText("");
        commentLayout.setVisibility(View.VISIBLE);

        String comment = commentEditText.getText().toString();
        if(CommonUtils.isEmptyString(comment)){
            ToastUtil.showToast(AppraisalDetailActivity.this,"请输入留言内容");
        }else {
            JSONObject params = new JSONObject();
            try {
                if(appraisal != null){
                    params.put("appraisalId",appraisal.getAppraisalId());
                }
                params.put("commentContent", comment);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            setBodyJson(params);
            // The response comes back as 7603, which clears the input and reloads the thread.
            request(HttpRequest.HttpMethod.POST, "http://a.shop.example/comment/saveComment",7603,true,true);

        }
    }

    @OnClick(R.id.share_bt)
    public void shareItem(View view){

        // Offers two sheet items; both call shareToWeChat and differ only in the timeline flag.
        new ShareDialog(this).init()
                .setCancelable(true)
                .addSheetItem("分享到微信", ShareDialog.ActionSheetColor.Gray, new ShareDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int position) {
                        shareToWeChat(false);
                    }
                }).addSheetItem("分享到朋友圈", ShareDialog.ActionSheetColor.Gray, new ShareDialog.OnSheetItemClickListener() {
            @Override
            public void onClick(int position) {
                shareToWeChat(true);
            }
        }).show();
    }
}
