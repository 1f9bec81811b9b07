/*
 * Builds the shop's home screen as one scrolling list: a top banner pager with five shortcut
 * tiles, then floors described by the server, then a paged list of liked products. onCreate sets
 * up the list, its header view and its listeners. A refresh runs loadHomeData, and
 * onRequestSuccess sorts each response by its request code: sliders go to setupTopBanner, floors
 * go to renderFloors, and the first product page goes to guessLikeAdapter. Scrolling to the end
 * calls loadMoreGuessLike, whose pages are appended and advance pageIndex. Taps on banners, floor
 * images, tiles and products all end in startActivity, and three tiles first check for a login
 * token.
 */
package com.android.tdp.shop.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.tdp.shop.R;
import com.android.tdp.shop.model.ActionParam;
import com.android.tdp.shop.model.Advert;
import com.android.tdp.shop.model.Banner;
import com.android.tdp.shop.model.Goods;
import com.android.tdp.shop.model.HomeSection;
import com.android.tdp.shop.model.ProductDetail;
import com.android.tdp.shop.adapter.BannerImgAdapter;
import com.android.tdp.shop.adapter.GoodsAdapter;
import com.android.tdp.shop.adapter.ProductAdapter;
import com.android.tdp.shop.adapter.ProductListAdapter;
import com.android.tdp.shop.base.NetWorkFragment;
import com.android.tdp.shop.util.UserSession;
import com.android.tdp.shop.util.CommonUtils;
import com.android.tdp.shop.ui.AddWishActivity;
import com.android.tdp.shop.ui.FreeAppraisalActivity;
import com.android.tdp.shop.ui.LogInSmsverifyActivity;
import com.android.tdp.shop.ui.ProductDetailActivity;
import com.android.tdp.shop.ui.ProductStaggeredActivity;
import com.android.tdp.shop.ui.SaleRequestActivity;
import com.android.tdp.shop.ui.WebviewActivity;
import com.android.tdp.shop.view.loopviewpager.LoopViewPager;
import com.bumptech.glide.Glide;
import com.github.jdsjlzx.interfaces.OnItemClickListener;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.github.jdsjlzx.util.RecyclerViewStateUtils;
import com.github.jdsjlzx.view.LoadingFooter;
import com.github.jdsjlzx.view.SampleHeader;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Results of the request calls come back through onRequestSuccess and onRequestError, tagged with
 * the request code passed to request.
 */
public class HomeFragment extends NetWorkFragment implements OnClickListener {

    /**
     * The top bar whose background colour and alpha the scroll listener in onCreate keeps
     * changing.
     */
    @ViewInject(R.id.head_view)
    private LinearLayout headView;
    /**
     * Last alpha worked out in onScrolled. It is kept between scroll events and, once clamped
     * there, it stays between 100 and 255.
     */
    private int headAlpha;

    /**
     * These three views are taken from the inflated header in onCreate and then reused by
     * setupTopBanner and the top page listener.
     */
    LoopViewPager bannerPager;
    /**
     * Index of the top-banner dot now drawn as selected. It starts at 0 to match the first dot,
     * which setupTopBanner draws selected.
     */
    private int currentPointIndex;
    LinearLayout pointLayout;
    FrameLayout frameLayout;
    /**
     * Holds the liked-product rows shown under all header views. The first home page replaces its
     * items and each further page adds to them.
     */
    private ProductListAdapter guessLikeAdapter = null;
    /**
     * Wraps guessLikeAdapter so that the top banner, each floor and the SampleHeader can be added
     * with addHeaderView above the product rows. Header views appear in the order they are added.
     */
    private LRecyclerViewAdapter headerAdapter = null;
    private BannerImgAdapter bannerAdapter;
    /**
     * Reused for every home response: it is cleared and refilled only when a response has a
     * non-empty slider array, then handed to bannerAdapter.
     */
    private List<Banner> banners = new ArrayList<Banner>();
    /**
     * Page number placed in the next request path built by loadMoreGuessLike. It starts at 1 and
     * goes up by one after each successful page response, even an empty one.
     */
    private int pageIndex = 1;

    /**
     * The fragment's main list. Pull-to-refresh reloads the home data, and load-more fetches the
     * next product page.
     */
    @ViewInject(R.id.list)
    private LRecyclerView recyclerView;

    @Override
    protected View createView(LayoutInflater layoutInflater) {
        // The view is inflated with no parent ViewGroup.
        return layoutInflater.inflate(R.layout.fragment_home, null);
    }

    @Override
    protected void initViews() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The main list scrolls vertically, one row per product, with the header views on top.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        guessLikeAdapter = new ProductListAdapter(getActivity(), false);
        // Only headerAdapter is set on the list, so headers and items share one adapter, and later
        // changes are announced through headerAdapter.notifyDataSetChanged.
        headerAdapter = new LRecyclerViewAdapter(guessLikeAdapter);
        recyclerView.setAdapter(headerAdapter);

        // bannerClickListener is a field set at construction time, so it already exists when this
        // line runs.
        bannerAdapter = new BannerImgAdapter(activity);
        bannerAdapter.setClickListener(bannerClickListener);

        // The header is inflated apart from the list. It holds the top pager, its dot row and the
        // five shortcut tiles, each handled in onClick.
        View header = LayoutInflater.from(HomeFragment.this.getActivity()).inflate(
                R.layout.header_viewpager, null);
        bannerPager = (LoopViewPager) header.findViewById(R.id.viewpager_home);
        pointLayout = (LinearLayout) header.findViewById(R.id.point_layout);
        frameLayout = (FrameLayout) header.findViewById(R.id.framgeLayout);

        header.findViewById(R.id.select_layout).setOnClickListener(this);
        header.findViewById(R.id.new_layout).setOnClickListener(this);
        header.findViewById(R.id.find_layout).setOnClickListener(this);
        header.findViewById(R.id.sale_layout).setOnClickListener(this);
        header.findViewById(R.id.free_layout).setOnClickListener(this);

        // The top bar and the search view belong to the fragment's own layout rather than the
        // header, so findViewById is used on the fragment here.
        findViewById(R.id.head_view).setOnClickListener(this);
        findViewById(R.id.search_view).setOnClickListener(this);

        // The pager height is fixed at four fifths of the screen width, so a 1080 px wide screen
        // gives 1080 * 4 / 5 = 864 px. Integer division drops any remainder.
        ViewGroup.LayoutParams pagerParams = bannerPager.getLayoutParams();
        pagerParams.height = CommonUtils.getScreenWidth(activity) * 4 / 5;
        bannerPager.reset();
        bannerPager.setAdapter(bannerAdapter);

        headerAdapter.addHeaderView(header);

        recyclerView.setRefreshProgressStyle(22);
        // A pull reloads the whole home response. After the first successful home response,
        // onRequestSuccess turns pulling off.
        recyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadHomeData();
            }
        });

        recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // If the footer already shows Loading, a page request is still running, so a
                // second one is not started.
                LoadingFooter.State state = RecyclerViewStateUtils.getFooterViewState(recyclerView);

                if (state == LoadingFooter.State.Loading) {
                    return;
                }

                // The footer is set to Loading before the request goes out. The 10 passed here is
                // the same count that ends the page request path and that onRequestSuccess
                // compares total against.
                RecyclerViewStateUtils.setFooterViewState(getActivity(), recyclerView,
                        10, LoadingFooter.State.Loading, null);
                loadMoreGuessLike();
            }
        });
        // Puts the list into its refreshing state as soon as it has been set up.
        recyclerView.setRefreshing(true);
        headerAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The position is used straight as an index into guessLikeAdapter's items. Only a
                // non-null product opens the detail screen, with its skuId sent as product_id.
                if (guessLikeAdapter != null) {
                    List<ProductDetail> products = guessLikeAdapter.getItems();
                    if (products != null && products.size() > 0) {
                        ProductDetail product = products.get(position);
                        if (product != null) {
                            Intent intent = new Intent(getActivity(), ProductDetailActivity.class);
                            intent.putExtra("product_id", product.getSkuId());
                            getActivity().startActivity(intent);
                        }
                    }
                }
            }
        });

        // Starting bar colour before any scrolling: alpha 245 out of 255, so the bar is almost
        // opaque.
        headView.setBackgroundColor(Color.argb(245, 255, 101, 103));
        // Only onScrolled does anything. The scroll-up, scroll-down and state callbacks are left
        // empty.
        recyclerView.setLScrollListener(new LRecyclerView.LScrollListener() {
            @Override
            public void onScrollUp() {

            }

            @Override
            public void onScrollStateChanged(int state) {

            }

            @Override
            public void onScrolled(int dx, int dy) {
                // Fades the top bar while the list scrolls over the header, using integer math.
                // With a 500 px header, dy 100 gives ratio 20 and headAlpha 51, which the floor
                // below raises to 100. dy 300 gives ratio 60 and headAlpha 153.
                int headerHeight = header.getHeight();
                if (dy <= headerHeight) {
                    int ratio = dy * 100 / headerHeight;
                    headAlpha = ratio * 255 / 100;

                    if (headAlpha < 100) {
                        headAlpha = 100;
                    }
                    // Ratio 10 is the cut-off. With a 500 px header, dy 30 gives ratio 6 and takes
                    // the else branch, while dy 50 gives ratio 10 and sets alpha from 255 -
                    // headAlpha.
                    if (ratio >= 10) {
                        headView.setAlpha(255 - headAlpha);
                    } else {
                        headView.setBackgroundColor(getResources().getColor(R.color.white));
                        headView.setAlpha(headAlpha);
                    }
                    // Runs after both branches above, so the white set just before is always
                    // replaced by white carrying headAlpha as its alpha.
                    headView.setBackgroundColor(Color.argb(headAlpha, 255, 255, 255));
                } else {
                    // Once dy is larger than the header height, the bar becomes plain white and
                    // its alpha is left as it was.
                    headView.setBackgroundColor(getResources().getColor(R.color.white));
                }
            }

            @Override
            public void onScrollDown() {

            }
        });
    }

    /**
     * The search bar opens the product list in search mode, the head bar the plain list. The
     * select and new tiles open it with a tag or a new-items flag.
     */
    @Override
    public void onClick(View view) {
        // Every branch opens ProductStaggeredActivity or a login-gated screen. Ids not listed here
        // do nothing.
        switch (view.getId()) {
            case R.id.search_view:
                Intent intent = new Intent(getActivity(), ProductStaggeredActivity.class);
                // Only the search view sends is_show as true. The plain head bar opens the same
                // list with no extras.
                intent.putExtra("is_show", true);
                startActivity(intent);
                break;
            case R.id.head_view:
                Intent listIntent = new Intent(getActivity(), ProductStaggeredActivity.class);
                startActivity(listIntent);
                break;
            case R.id.select_layout:
                Intent tagIntent = new Intent(getActivity(), ProductStaggeredActivity.class);
                tagIntent.putExtra("tagId", "95");
                startActivity(tagIntent);
                break;
            case R.id.new_layout:
                Intent newIntent = new Intent(getActivity(), ProductStaggeredActivity.class);
                newIntent.putExtra("is_new", true);
                startActivity(newIntent);
                break;
            case R.id.find_layout:
                // The find, free and sale tiles check the same token. When
                // CommonUtils.isEmptyString reports it empty, LogInSmsverifyActivity opens instead
                // of the tile's own screen.
                String wishToken = UserSession.getToken();
                if (CommonUtils.isEmptyString(wishToken)) {
                    Intent loginIntent = new Intent(getActivity(), LogInSmsverifyActivity.class);
                    startActivity(loginIntent);
                } else {
                    Intent wishIntent = new Intent(getActivity(), AddWishActivity.class);
                    startActivity(wishIntent);
                }
                break;
            case R.id.free_layout:
                String token = UserSession.getToken();
                if (CommonUtils.isEmptyString(token)) {
                    Intent loginIntent = new Intent(getActivity(), LogInSmsverifyActivity.class);
                    startActivity(loginIntent);
                } else {
                    Intent appraisalIntent = new Intent(getActivity(), FreeAppraisalActivity.class);
                    startActivity(appraisalIntent);
                }
                break;
            case R.id.sale_layout:
                String accessToken = UserSession.getToken();
                if (CommonUtils.isEmptyString(accessToken)) {
                    Intent loginIntent = new Intent(getActivity(), LogInSmsverifyActivity.class);
                    startActivity(loginIntent);
                } else {
                    Intent saleIntent = new Intent(getActivity(), SaleRequestActivity.class);
                    startActivity(saleIntent);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Passes top-banner taps to the shared onBannerClick, so top and floor banners handle actions
     * the same way.
     */
    private BannerImgAdapter.BannerClickListener bannerClickListener = new BannerImgAdapter.BannerClickListener() {
        @Override
        public void onBannerClick(int position, List<Banner> banners) {
            HomeFragment.this.onBannerClick(position, banners);
        }
    };

    /**
     * The position from the adapter is used straight as an index into the given list. A null or
     * empty list, a null banner or an empty action does nothing.
     */
    private void onBannerClick(int position, List<Banner> banners) {
        if (banners != null && banners.size() > 0) {
            Banner banner = banners.get(position);
            if (banner != null) {
                if (!CommonUtils.isEmptyString(banner.getAction())) {
                    // Three action strings are recognised, and they are compared case by case:
                    // GoodsList, GoodsDetail and url. Any other action is ignored.
                    if (banner.getAction().equals("GoodsList")) {
                        ActionParam actionParam = banner.getActionParam();
                        // The list screen needs both an action param and a search param. The brand
                        // and category come from the search param.
                        if (actionParam != null && actionParam.getSearchParam() != null) {
                            Intent intent = new Intent(getActivity(), ProductStaggeredActivity.class);
                            intent.putExtra("brands", actionParam.getSearchParam().getBrand());
                            intent.putExtra("cates_name", actionParam.getSearchParam().getCategory());
                            startActivity(intent);
                        }
                    } else if (banner.getAction().equals("GoodsDetail")) {
                        ActionParam actionParam = banner.getActionParam();
                        if (actionParam != null) {
                            // The goods info id is sent as product_id, the same extra key the
                            // product list uses for skuId.
                            String goodsInfoId = actionParam.getGoodsInfoId();
                            Intent intent = new Intent(getActivity(), ProductDetailActivity.class);
                            intent.putExtra("product_id", goodsInfoId);
                            startActivity(intent);
                        }
                    } else if (banner.getAction().equals("url")) {
                        ActionParam actionParam = banner.getActionParam();
                        if (actionParam != null) {
                            // A url action opens the web view with the url and with is_home_page
                            // set to true.
                            String url = actionParam.getUrl();
                            Intent intent = new Intent(getActivity(), WebviewActivity.class);
                            intent.putExtra("url", url);
                            intent.putExtra("is_home_page", true);
                            startActivity(intent);
                        }
                    }
                }
            }
        }
    }

    /**
     * Used only for the top pager. Each floor pager gets its own listener in setupBanner.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
        @Override
        public void onPageScrollStateChanged(int state) {}
        @Override
        public void onPageSelected(int position) {
            if (pointLayout != null) {
                if (pointLayout.getChildCount() > 0) {
                    // The previously selected dot is drawn unselected and then the new position is
                    // drawn selected, so only one dot shows as selected. currentPointIndex then
                    // records the new position.
                    pointLayout.getChildAt(currentPointIndex).
                            setBackgroundResource(R.drawable.circle_noselect);
                    pointLayout.getChildAt(position).
                            setBackgroundResource(R.drawable.circle_select);
                    currentPointIndex = position;
                }
            }
        }
    };

    /**
     * Rebuilds the top banner's dot row and binds the banners list to the pager again. It is
     * called after each home response that has sliders.
     */
    private void setupTopBanner() {
        frameLayout.setVisibility(View.VISIBLE);
        // Old dots are removed first so that later responses do not stack new dots onto the old
        // row.
        pointLayout.removeAllViews();
        if (banners != null && banners.size() > 0) {
            // Dots are drawn only when there are at least two banners, so one banner shows no dot
            // row. A null entry gets no dot.
            if (banners.size() > 1) {
                for (int i = 0; i < banners.size(); i++) {
                    Banner banner = banners.get(i);
                    if (banner != null) {
                        View view = new View(getActivity());
                        // Each dot is 20 by 20 px with 6 px on each side, so it takes 32 px of the
                        // row.
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(20, 20);
                        if (i == 0) {
                            view.setBackgroundResource(R.drawable.circle_select);
                        } else {
                            view.setBackgroundResource(R.drawable.circle_noselect);
                        }
                        params.leftMargin = 6;
                        params.rightMargin = 6;
                        view.setLayoutParams(params);
                        pointLayout.addView(view);
                    }
                    bannerPager.setOnPageChangeListener(pageChangeListener);
                }
            }
            // The adapter is emptied and refilled, then reset and set on the pager again, so the
            // pager reads the new list rather than the old one.
            bannerAdapter.clearBanners();
            bannerAdapter.setBanners(banners);
            bannerPager.reset();
            bannerPager.setAdapter(bannerAdapter);
        }
    }

    private void loadHomeData() {
        // Request code 10000 marks the full home response in onRequestSuccess. No parameter names
        // or values are sent.
        request(HttpRequest.HttpMethod.GET, "https://a.shop.example/", new String[]{}, new String[]{},
                10000, false);
    }

    private void loadMoreGuessLike() {
        // The current pageIndex is put in the path. Request code 10001 sends the answer to the
        // page-append branch.
        request(HttpRequest.HttpMethod.GET, "https://a.shop.example/guessLike/" + pageIndex + "/10",
                new String[]{}, new String[]{}, 10001, false);
    }

    @Override
    protected void onRequestSuccess(JSONObject response, int requestCode) {
        // Codes not matched here are ignored.
        switch (requestCode) {
            case 10000:
                if (response != null) {
                    String code = response.optString("code");
                    // A response is used only when its code field equals this exact literal. Any
                    // other code, or a missing code, leaves the screen as it is.
                    if (!CommonUtils.isEmptyString(code) && code.equals("K-000000")) {
                        // Pull-to-refresh is turned off after the first successful home response,
                        // so later home loads cannot come from pulling.
                        recyclerView.setPullRefreshEnabled(false);
                        JSONObject data = response.optJSONObject("data");
                        if (data != null) {
                            recyclerView.removeAllViews();
                            // The banners are replaced only when the slider array has entries. A
                            // missing or empty array keeps the banners already shown.
                            JSONArray sliders = data.optJSONArray("sliders");
                            if (sliders != null && sliders.length() > 0) { //头部轮播图
                                banners.clear();
                                for (int i = 0; i < sliders.length(); i++) {
                                    JSONObject sliderJson = sliders.optJSONObject(i);
                                    if (sliderJson != null) {
                                        Banner banner = new Banner(sliderJson);
                                        banners.add(banner);
                                    }
                                }
                                setupTopBanner();
                            }

                            // Each non-null floor object becomes a HomeSection, and the whole list
                            // goes to renderFloors, which adds the floors as header views.
                            JSONArray floors = data.optJSONArray("floors");
                            if (floors != null && floors.length() > 0) {//楼层
                                List<HomeSection> sections = new ArrayList<HomeSection>();
                                for (int i = 0; i < floors.length(); i++) {
                                    JSONObject floorJson = floors.optJSONObject(i);
                                    if (floorJson != null) {
                                        HomeSection section = new HomeSection(floorJson);
                                        sections.add(section);
                                    }
                                }
                                renderFloors(sections);
                            }

                            // A non-empty product array replaces the adapter's items. Only in this
                            // case is refreshComplete called on the home response.
                            JSONArray likes = data.optJSONArray("guessLikes");
                            if (likes != null && likes.length() > 0) {//猜你喜欢
                                List<ProductDetail> items = new ArrayList<ProductDetail>();
                                for (int i = 0; i < likes.length(); i++) {
                                    JSONObject likeJson = likes.optJSONObject(i);
                                    if (likeJson != null) {
                                        ProductDetail product = new ProductDetail(likeJson);
                                        items.add(product);
                                    }
                                }
                                guessLikeAdapter.clear();
                                guessLikeAdapter.setItems(items);
                                recyclerView.refreshComplete();
                                headerAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                }
                break;
            case 10001: //猜你喜欢
                if (response != null) {
                    String code = response.optString("code");
                    if (!CommonUtils.isEmptyString(code) && code.equals("K-000000")) {
                        // Unlike the home response, data here is the product array itself, not an
                        // object holding named arrays.
                        JSONArray likes = response.optJSONArray("data");
                        if (likes != null && likes.length() > 0) {
                            List<ProductDetail> items = new ArrayList<ProductDetail>();
                            for (int i = 0; i < likes.length(); i++) {
                                JSONObject likeJson = likes.optJSONObject(i);
                                if (likeJson != null) {
                                    ProductDetail product = new ProductDetail(likeJson);
                                    items.add(product);
                                }
                            }
                            guessLikeAdapter.addItems(items);
                            recyclerView.refreshComplete();
                            headerAdapter.notifyDataSetChanged();
                        }
                        // The page number advances whenever the code matches, even if the page was
                        // empty or had no data array.
                        pageIndex++;
                        int total = response.optInt("total");
                        // A total below 10 marks the end. For example, total 7 shows TheEnd, while
                        // total 10 puts the footer back to Normal so the next scroll asks for the
                        // new pageIndex.
                        if (total < 10) {
                            RecyclerViewStateUtils.setFooterViewState(getActivity(), recyclerView,
                                    10, LoadingFooter.State.TheEnd, null);
                        } else {
                            RecyclerViewStateUtils.setFooterViewState(recyclerView, LoadingFooter.State.Normal);
                        }
                    }
                }
                break;
        }
    }

    /**
     * Neither request code gets any action on failure.
     */
    @Override
    protected void onRequestError(String message, int requestCode, String errorCode) {
    }

    /**
     * Builds a header view for each section whose template is 2, 4, 5 or 6. Sections with any
     * other template, or an empty one, are skipped. Views are added in the order of the sections.
     */
    private void renderFloors(List<HomeSection> data) {
        if (data != null && data.size() > 0) {
            for (int i = 0; i < data.size(); i++) {
                HomeSection section = data.get(i);
                if (section != null && !CommonUtils.isEmptyString(section.getTemplate())) {
                    if (section.getTemplate().equals("2")) {//模板2
                        View view = LayoutInflater.from(getActivity()).inflate(R.layout.custom_template2, null);
                        LinearLayout lineLayout = (LinearLayout) view.findViewById(R.id.line_layout);
                        // Adverts are matched to image slots by index, so advert j is drawn in
                        // slot j of these four.
                        ImageView[] imgViews = new ImageView[]{
                                (ImageView) view.findViewById(R.id.temp2_img1),
                                (ImageView) view.findViewById(R.id.temp2_img2),
                                (ImageView) view.findViewById(R.id.temp2_img3),
                                (ImageView) view.findViewById(R.id.temp2_img4)
                        };
                        FrameLayout tempView2 = (FrameLayout) view.findViewById(R.id.temp_view2);
                        LoopViewPager bannerPager = (LoopViewPager) view.findViewById(R.id.viewpager_view2);
                        LinearLayout pointLayout = (LinearLayout) view.findViewById(R.id.point_layout2);

                        List<Advert> adverts = section.getAdverts();
                        // With no adverts the whole image row is hidden. Otherwise the row is
                        // shown and each non-null advert gets its image and tap action.
                        if (adverts != null && adverts.size() > 0) {
                            lineLayout.setVisibility(View.VISIBLE);
                            for (int j = 0; j < adverts.size(); j++) {
                                Advert advert = adverts.get(j);
                                if (advert != null && imgViews[j] != null) {
                                    bindFloorImage(imgViews[j], advert);
                                }
                            }
                        } else {
                            lineLayout.setVisibility(View.GONE);
                        }
                        List<Banner> banners = section.getBanners();
                        // A floor with banners gets its own pager through setupBanner. Without
                        // banners the pager frame is hidden.
                        if (banners != null && banners.size() > 0) {
                            setupBanner(banners, tempView2, bannerPager, pointLayout);
                        } else {
                            tempView2.setVisibility(View.GONE);
                        }
                        // The floor is added as a header after the top banner and any earlier
                        // floors.
                        headerAdapter.addHeaderView(view);
                    } else if (section.getTemplate().equals("4")) {
                        View view = LayoutInflater.from(getActivity()).inflate(R.layout.custom_template4, null);
                        LinearLayout lineLayout = (LinearLayout) view.findViewById(R.id.line_layout);
                        // Same layout steps as template 2, with seven image slots instead of four.
                        ImageView[] imgViews = new ImageView[]{
                                (ImageView) view.findViewById(R.id.temp4_img1),
                                (ImageView) view.findViewById(R.id.temp4_img2),
                                (ImageView) view.findViewById(R.id.temp4_img3),
                                (ImageView) view.findViewById(R.id.temp4_img4),
                                (ImageView) view.findViewById(R.id.temp4_img5),
                                (ImageView) view.findViewById(R.id.temp4_img6),
                                (ImageView) view.findViewById(R.id.temp4_img7)
                        };
                        FrameLayout tempView2 = (FrameLayout) view.findViewById(R.id.temp_view2);
                        LoopViewPager bannerPager = (LoopViewPager) view.findViewById(R.id.viewpager_view2);
                        LinearLayout pointLayout = (LinearLayout) view.findViewById(R.id.point_layout2);

                        List<Advert> adverts = section.getAdverts();
                        if (adverts != null && adverts.size() > 0) {
                            lineLayout.setVisibility(View.VISIBLE);
                            for (int j = 0; j < adverts.size(); j++) {
                                Advert advert = adverts.get(j);
                                if (advert != null && imgViews[j] != null) {
                                    bindFloorImage(imgViews[j], advert);
                                }
                            }
                        } else {
                            lineLayout.setVisibility(View.GONE);
                        }
                        List<Banner> banners = section.getBanners();
                        if (banners != null && banners.size() > 0) {
                            setupBanner(banners, tempView2, bannerPager, pointLayout);
                        } else {
                            tempView2.setVisibility(View.GONE);
                        }
                        headerAdapter.addHeaderView(view);
                    } else if (section.getTemplate().equals("5")) {
                        View view = LayoutInflater.from(getActivity()).inflate(R.layout.custom_template5, null);
                        LinearLayout lineLayout = (LinearLayout) view.findViewById(R.id.line_layout);
                        ImageView[] imgViews = new ImageView[]{
                                (ImageView) view.findViewById(R.id.temp5_img1),
                                (ImageView) view.findViewById(R.id.temp5_img2),
                                (ImageView) view.findViewById(R.id.temp5_img3)
                        };
                        FrameLayout tempView2 = (FrameLayout) view.findViewById(R.id.temp_view2);
                        LoopViewPager bannerPager = (LoopViewPager) view.findViewById(R.id.viewpager_view2);
                        LinearLayout pointLayout = (LinearLayout) view.findViewById(R.id.point_layout2);
                        // This inner list is local to the floor view and hides the fragment's
                        // recyclerView field inside this block.
                        LRecyclerView recyclerView = (LRecyclerView) view.findViewById(R.id.list);
                        recyclerView.setRefreshing(false);
                        List<Advert> adverts = section.getAdverts();
                        if (adverts != null && adverts.size() > 0) {
                            lineLayout.setVisibility(View.VISIBLE);
                            // Template 5 reads up to the first three adverts into its three
                            // image slots. Adverts from index 3 onward become grid items below.
                            for (int j = 0; j < 3 && j < adverts.size(); j++) {
                                Advert advert = adverts.get(j);
                                if (advert != null && imgViews[j] != null) {
                                    bindFloorImage(imgViews[j], advert);
                                }
                            }
                            // Adverts after the first three become products in a two-column grid.
                            // For example, 5 adverts put adverts 0 to 2 in the slots and adverts 3
                            // and 4 in the grid.
                            if (adverts.size() > 3) {
                                recyclerView.setVisibility(View.VISIBLE);
                                List<ProductDetail> products = new ArrayList<ProductDetail>();
                                recyclerView.setLayoutManager(new GridLayoutManager(
                                        getActivity(), 2));
                                ProductAdapter adapter = new ProductAdapter(getActivity());
                                LRecyclerViewAdapter wrapperAdapter = new LRecyclerViewAdapter(adapter);
                                for (int m = 3; m < adverts.size(); m++) {
                                    Advert advert = adverts.get(m);
                                    if (advert != null) {
                                        // Each extra advert is turned into a ProductDetail: text
                                        // becomes the name, price and image are copied, and the
                                        // goods info id becomes the skuId used when it is tapped.
                                        ProductDetail product = new ProductDetail();
                                        product.setName(advert.getText());
                                        product.setPrice(advert.getPrice());
                                        product.setImage(advert.getImg());
                                        product.setSkuId(advert.getActionParam().getGoodsInfoId());
                                        products.add(product);
                                    }
                                }
                                recyclerView.setAdapter(wrapperAdapter);
                                adapter.setItems(products);
                                recyclerView.refreshComplete();
                                wrapperAdapter.notifyDataSetChanged();
                                // The inner grid shows a fixed set of items, so load-more and
                                // pull-to-refresh are both turned off.
                                recyclerView.setLoadMoreEnabled(false);
                                recyclerView.setPullRefreshEnabled(false);
                                // Taps on grid items go to productClickListener, which needs a
                                // non-empty skuId.
                                adapter.setOnItemClickListener(productClickListener);
                            } else {
                                recyclerView.setVisibility(View.GONE);
                            }
                        } else {
                            lineLayout.setVisibility(View.GONE);
                        }
                        List<Banner> banners = section.getBanners();
                        if (banners != null && banners.size() > 0) {
                            setupBanner(banners, tempView2, bannerPager, pointLayout);
                        } else {
                            tempView2.setVisibility(View.GONE);
                        }
                        headerAdapter.addHeaderView(view);
                    } else if (section.getTemplate().equals("6")) {//模板6
                        List<Advert> adverts = section.getAdverts();
                        if (adverts != null && adverts.size() > 0) {
                            View view = LayoutInflater.from(getActivity())
                                    .inflate(R.layout.custom_template6, null);
                            ImageView imgView = (ImageView) view.findViewById(R.id.temp6_img);
                            GoodsAdapter goodsAdapter = new GoodsAdapter(getActivity());
                            RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
                            // The goods row scrolls horizontally under the single floor image.
                            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(
                                    getActivity(), LinearLayoutManager.HORIZONTAL, false);
                            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                            recyclerView.setLayoutManager(linearLayoutManager);
                            recyclerView.setAdapter(goodsAdapter);
                            // Every non-null advert binds the same image view again, so the last
                            // one's image and tap action are what remain. Each advert with goods
                            // passes them to setItems, and the last non-null advert decides
                            // whether the row is shown.
                            for (int j = 0; j < adverts.size(); j++) {
                                Advert advert = adverts.get(j);
                                if (advert != null) {
                                    bindFloorImage(imgView, advert);
                                    List<Goods> goodses = advert.getGoods();
                                    if (goodses != null && goodses.size() > 0) {
                                        recyclerView.setVisibility(View.VISIBLE);
                                        goodsAdapter.setItems(goodses);
                                    } else {
                                        recyclerView.setVisibility(View.GONE);
                                    }
                                }
                            }
                            // Tapping a goods item opens the detail screen with that item's
                            // goodsId as product_id.
                            goodsAdapter.setOnGoodsClickListener(new GoodsAdapter.OnGoodsClickListener() {
                                @Override
                                public void onGoodsClick(Goods goods) {
                                    if (goods != null) {
                                        Intent intent = new Intent(getActivity(),
                                                ProductDetailActivity.class);
                                        intent.putExtra("product_id", goods.getGoodsId());
                                        startActivity(intent);
                                    }
                                }
                            });
                            headerAdapter.addHeaderView(view);
                        }
                    }
                }
            }
        }
        // A SampleHeader is always added after the floors, even when no floor was drawn or the
        // list was empty.
        headerAdapter.addHeaderView(new SampleHeader(getActivity()));
    }

    /**
     * Loads the advert image with Glide and sets a tap listener. Any click listener already on the
     * view is replaced.
     */
    public void bindFloorImage(ImageView view, final Advert advert) {
        Glide.with(HomeFragment.this.getActivity()).load(advert.getImg()).into(view);
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The advert is captured as final, and its action is read at tap time. Null
                // adverts and empty actions are ignored.
                if (advert != null && !CommonUtils.isEmptyString(advert.getAction())) {
                    if (advert.getAction().equals("GoodsList")) {
                        ActionParam actionParam = advert.getActionParam();
                        if (actionParam != null && actionParam.getSearchParam() != null) {
                            Intent intent = new Intent(getActivity(), ProductStaggeredActivity.class);
                            intent.putExtra("brands", actionParam.getSearchParam().getBrand());
                            intent.putExtra("cates_name", actionParam.getSearchParam().getCategory());
                            // Unlike the banner path, a GoodsList advert also sends goodsInfoIds.
                            // There is no url action for adverts.
                            intent.putExtra("goodsInfoIds", actionParam.getGoodsInfoId());
                            startActivity(intent);
                        }
                    } else if (advert.getAction().equals("GoodsDetail")) {
                        ActionParam actionParam = advert.getActionParam();
                        if (actionParam != null) {
                            String goodsInfoId = actionParam.getGoodsInfoId();
                            Intent intent = new Intent(getActivity(), ProductDetailActivity.class);
                            intent.putExtra("product_id", goodsInfoId);
                            startActivity(intent);
                        }
                    }
                }
            }
        });
    }

    /**
     * Shared by every template-5 grid. A product with an empty skuId is not opened.
     */
    private ProductAdapter.OnItemClickListener productClickListener = new ProductAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(ProductDetail product) {
            if (product != null) {
                if (!CommonUtils.isEmptyString(product.getSkuId())) {
                    Intent intent = new Intent(getActivity(), ProductDetailActivity.class);
                    intent.putExtra("product_id", product.getSkuId());
                    startActivity(intent);
                }
            }
        }
    };

    /**
     * Sets up one floor's banner pager. Each floor gets its own adapter and its own page listener,
     * so dot state is never shared between floors or with the top banner.
     */
    private void setupBanner(List<Banner> banners, FrameLayout frameLayout,
                             LoopViewPager pager, final LinearLayout pointLayout) {
        frameLayout.setVisibility(View.VISIBLE);
        pointLayout.removeAllViews();
        final BannerImgAdapter adapter = new BannerImgAdapter(activity);
        adapter.setClickListener(new BannerImgAdapter.BannerClickListener() {
            @Override
            public void onBannerClick(int position, List<Banner> banners) {
                HomeFragment.this.onBannerClick(position, banners);
            }
        });

        ViewGroup.LayoutParams pagerParams = pager.getLayoutParams();
        // Floor pagers are a quarter of the screen width tall, so a 1080 px wide screen gives 270
        // px.
        pagerParams.height = CommonUtils.getScreenWidth(activity) * 1 / 4;
        // The pager is first bound to the empty adapter. It is bound again further down, once the
        // banners are in place.
        pager.reset();
        pager.setAdapter(adapter);

        if (banners != null && banners.size() > 0) {
            for (int i = 0; i < banners.size(); i++) {
                // The size check sits inside the loop, so no dots are drawn for a single banner.
                if (banners.size() > 1) {
                    Banner banner = banners.get(i);
                    if (banner != null) {
                        View view = new View(getActivity());
                        LinearLayout.LayoutParams params = new
                                LinearLayout.LayoutParams(20, 20);
                        if (i == 0) {
                            view.setBackgroundResource(R.drawable.circle_select);
                        } else {
                            view.setBackgroundResource(R.drawable.circle_noselect);
                        }
                        params.leftMargin = 6;
                        params.rightMargin = 6;
                        view.setLayoutParams(params);
                        pointLayout.addView(view);
                    }
                }
            }
            // The adapter is given the banners and set on the pager once more. After this, reset
            // runs and the page listener is set.
            adapter.setBanners(banners);
            adapter.notifyDataSetChanged();
            pager.setAdapter(adapter);
            pager.reset();
            pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                // Starts at 0, the dot drawn as selected in the loop above.
                private int floorPointIndex;
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
                @Override
                public void onPageScrollStateChanged(int state) {}
                @Override
                public void onPageSelected(int position) {
                    if (pointLayout != null) {
                        if (pointLayout.getChildCount() > 0) {
                            // floorPointIndex is this floor's own field, holding its previously
                            // selected dot.
                            pointLayout.getChildAt(floorPointIndex).
                                    setBackgroundResource(R.drawable.circle_noselect);
                            pointLayout.getChildAt(position).
                                    setBackgroundResource(R.drawable.circle_select);
                            floorPointIndex = position;
                        }
                    }
                }
            });
        }
    }
}
