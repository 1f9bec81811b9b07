/*
 * Shows a category screen inside one LRecyclerView: a header holds an expandable category list and
 * a brand grid, and a paged list of recommended products sits below it. onCreate builds the
 * adapters and the header, wires the listeners, and then posts the category request. Every reply
 * arrives in onRequestSuccess, which tells requests apart by code: 3000 for categories, 3001 for
 * unfollow, 3002 for follow and 3003 for a recommendation page. The load-more listener and the
 * recommendation handler share page, pageCount and the footer state to decide whether another page
 * is fetched. The favorite and brand listeners turn adapter taps into follow requests or new
 * activities.
 */
package com.android.tdp.shop.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.android.tdp.shop.R;
import com.android.tdp.shop.model.CategoryNode;
import com.android.tdp.shop.model.NavItem;
import com.android.tdp.shop.model.ProductCategory;
import com.android.tdp.shop.model.ProductDetail;
import com.android.tdp.shop.adapter.ChannelAdapter;
import com.android.tdp.shop.adapter.ProductListAdapter;
import com.android.tdp.shop.base.NetWorkFragment;
import com.android.tdp.shop.util.CommonUtils;
import com.android.tdp.shop.expandable.CategoryExpandAdapter;
import com.android.tdp.shop.expandable.ExpandableAdapter;
import com.android.tdp.shop.expandable.ExpandableView;
import com.android.tdp.shop.headview.FixedGridView;
import com.android.tdp.shop.ui.BrandListActivity;
import com.android.tdp.shop.ui.ProductDetailActivity;
import com.android.tdp.shop.ui.ProductStaggeredActivity;
import com.github.jdsjlzx.interfaces.OnItemClickListener;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.util.RecyclerViewStateUtils;
import com.github.jdsjlzx.view.LoadingFooter;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CategoryFragment extends NetWorkFragment {

    /**
     * Bound through xUtils view injection. onCreate and every reply handler use it, so it has to
     * be set before they run.
     */
    @ViewInject(R.id.list)
    private LRecyclerView recyclerView;
    /**
     * Container inside the header. It is shown only when the category reply carries at least one
     * entry, and hidden otherwise.
     */
    private LinearLayout cateHeadView;

    /**
     * Expandable list inside the header. It gets a fresh CategoryExpandAdapter on each accepted
     * category reply.
     */
    ExpandableView cateListView;

    private ProductListAdapter goodsAdapter;

    private ChannelAdapter brandAdapter;

    /**
     * Wraps goodsAdapter so a header and a footer can sit around the products. Item clicks are
     * registered on this wrapper, not on goodsAdapter.
     */
    private com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter recyclerWrapperAdapter = null;
    /**
     * Counts the recommendation pages accepted so far. onLoadMore stops requesting once it reaches
     * 64.
     */
    private int pageCount = 0;
    /**
     * Last recommendation page requested. loadGuessLike increments it before building the URL, so
     * the first request asks for page 2.
     */
    private int page = 1;

    CategoryExpandAdapter expandableAdapter;
    //cate list
    ArrayList<ProductCategory> cateList = new ArrayList<ProductCategory>();

    /**
     * Sends a DELETE to the follower resource of the given SKU. The reply comes back to
     * onRequestSuccess under code 3001.
     */
    private void cancelFollow(String skuId) {
        String itemUrl = "http://api.shop.example/customers/" + skuId + "/follower";
        request(HttpRequest.HttpMethod.DELETE, itemUrl, 3001, false);
    }

    /**
     * Uses the same URL as cancelFollow but with POST, and the reply arrives under code 3002.
     */
    private void follow(String skuId) {
        String itemUrl = "http://api.shop.example/customers/" + skuId + "/follower";
        request(HttpRequest.HttpMethod.POST, itemUrl, 3002, false);
    }

    /**
     * Requests the next page of ten recommendations. On the first call page goes from 1 to 2,
     * giving guessLike/2/10. The empty arrays add no parameters, and the reply is handled under
     * 3003.
     */
    private void loadGuessLike() {
        page++;
        String itemUrl = "http://api.shop.example/guessLike/" + page + "/10";
        request(HttpRequest.HttpMethod.GET, itemUrl, new String[0], new String[0], 3003, false);
    }

    /**
     * Posts to the category list endpoint. The reply is handled under 3000 and fills the header
     * list.
     */
    private void loadCategories() {
        String itemUrl = "http://api.shop.example/goods/newCateList";
        request(HttpRequest.HttpMethod.POST, itemUrl, 3000, false);
    }

    @Override
    protected View createView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_category, null);
    }

    @Override
    protected void onRequestError(String message, int requestCode, String errorCode) {
        // Stops the refresh indicator for any failed request and changes nothing else, so page
        // stays advanced after a failed recommendation request.
        recyclerView.refreshComplete();
    }

    @Override
    protected void onRequestSuccess(JSONObject responseObj, int requestCode) {
        // Runs before the switch, so the indicator stops even when the body is null or its code
        // does not match.
        recyclerView.refreshComplete();
        switch (requestCode) {
            case 3000:
                if (responseObj != null) {
                    String code = responseObj.optString("code");
                    // Only a body whose code equals K-000000 is processed; anything else leaves
                    // the screen unchanged.
                    if (!CommonUtils.isEmptyString(code) && code.equals("K-000000")) {
                        JSONObject data = responseObj.optJSONObject("data");
                        if (data != null) {
                            JSONArray cates = data.optJSONArray("cateVoList");
                            if (cates != null && cates.length() > 0) {
                                cateHeadView.setVisibility(View.VISIBLE);
                                // Old entries are dropped, so a repeated reply replaces the list
                                // instead of adding to it.
                                if (cateList != null) {
                                    cateList.clear();
                                }
                                for (int i = 0; i < cates.length(); i++) {
                                    JSONObject cateJson = cates.optJSONObject(i);
                                    // Null entries are skipped, so cateList can end up shorter
                                    // than cateVoList.
                                    if (cateJson != null) {
                                        ProductCategory cate = new ProductCategory(cateJson);
                                        cateList.add(cate);
                                    }
                                }
                                // A new adapter is built and attached on every accepted reply, and
                                // is then given the same list through setData.
                                expandableAdapter = new CategoryExpandAdapter(getActivity(), cateList);
                                cateListView.setAdapter(expandableAdapter);
                                expandableAdapter.setData(cateList);
                                // The callback interface takes Object parameters, and the two
                                // overrides cast them and forward to the typed overloads above.
                                // Every group click returns true, and child clicks do nothing.
                                expandableAdapter.setCallback(new ExpandableAdapter.Callback() {
                                    public boolean onGroupClick(ProductCategory productCategory) {
                                        return true;
                                    }

                                    public void onChildClick(List<CategoryNode> list) {

                                    }
                                    @Override
                                    public boolean onGroupClick(Object productCategory) {
                                        return onGroupClick((ProductCategory)productCategory);
                                    }

                                    @Override
                                    public void onChildClick(Object list) {
                                        onChildClick((List<CategoryNode>)list);
                                    }


                                });

                            } else {
                                // An empty or missing cateVoList hides cateHeadView. cateList and
                                // the adapter keep whatever the last non-empty reply set.
                                cateHeadView.setVisibility(View.GONE);
                            }
                        }
                    }
                }
                break;
            case 3003:
                if (responseObj != null) {
                    String code = responseObj.optString("code");
                    if (!CommonUtils.isEmptyString(code) && code.equals("K-000000")) {
                        // Unlike the category reply, the recommendations here are the data array
                        // itself.
                        JSONArray likes = responseObj.optJSONArray("data");
                        List<ProductDetail> items = new ArrayList<ProductDetail>();
                        // A missing data array yields an empty page, which the size check below
                        // then treats as the last one.
                        for (int i = 0; likes != null && i < likes.length(); i++) {
                            JSONObject likeJson = likes.optJSONObject(i);
                            if (likeJson != null) {
                                items.add(new ProductDetail(likeJson));
                            }
                        }
                        // Items are appended, so earlier pages stay in the list.
                        goodsAdapter.addItems(items);
                        // Counted only for replies whose code matches, so failed or rejected
                        // requests do not bring the 64-page limit closer.
                        pageCount++;
                        // A page of under 10 is the last one.
                        if (items.size() < 10) {
                            // For example, a page of 7 sets the footer to TheEnd and turns off
                            // further load-more calls. A full page of 10 resets the footer to
                            // Normal so onLoadMore can fire again.
                            RecyclerViewStateUtils.setFooterViewState(getActivity(), recyclerView, 10, LoadingFooter.State.TheEnd, null);
                            recyclerView.setNoMore(true);
                        } else {
                            RecyclerViewStateUtils.setFooterViewState(recyclerView, LoadingFooter.State.Normal);
                        }
                    }
                }
                break;
            case 3002:
                if (responseObj != null) {
                    String code = responseObj.optString("code");
                    if (!CommonUtils.isEmptyString(code) && code.equals("K-000000")) {
                    }
                }
                break;
            case 3001:
                if (responseObj != null) {
                    String code = responseObj.optString("code");
                    if (!CommonUtils.isEmptyString(code) && code.equals("K-000000")) {
                    }
                }
                break;
        }
    }

    @Override
    protected void initViews() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The grid manager is set first and then replaced by the LinearLayoutManager below, which
        // is the one in effect.
        GridLayoutManager glm = new GridLayoutManager(getActivity(), 2);
        recyclerView.setLayoutManager(glm);
        goodsAdapter = new ProductListAdapter(getActivity(), false);
        // The wrapper has to exist before addHeaderView and setOnItemClickListener, because both
        // are called on it.
        recyclerWrapperAdapter = new com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter(goodsAdapter);
        recyclerView.setAdapter(recyclerWrapperAdapter);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setRefreshProgressStyle(22);
        // The header is inflated without a parent and added to the wrapper. cateHeadView and
        // cateListView are looked up inside it, so this has to run before the category reply
        // arrives.
        View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.header_category, null);
        cateHeadView = (LinearLayout) headerView.findViewById(R.id.cate_head_view);
        cateListView = (ExpandableView) headerView.findViewById(R.id.list_view);
        FixedGridView brandGrid = (FixedGridView) headerView.findViewById(R.id.grid_brand);
        brandAdapter = new ChannelAdapter(getActivity());
        brandGrid.setAdapter(brandAdapter);
        // Brand taps go to brandClickListener, which opens either the brand list or a product
        // list.
        brandAdapter.setOnChannelClickListener(brandClickListener);
        recyclerWrapperAdapter.addHeaderView(headerView);
        recyclerWrapperAdapter.notifyDataSetChanged();

        recyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
            }
        });
        recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Ignores the call while the footer still shows Loading, so scrolling during a
                // request in flight does not send a second one.
                if (RecyclerViewStateUtils.getFooterViewState(recyclerView) != LoadingFooter.State.Loading) {
                    // pageCount counts accepted pages. Once 64 have arrived, the footer shows
                    // TheEnd and no request is made.
                    if (pageCount < 64) {
                        // The footer goes to Loading before the request, so the check above blocks
                        // repeats until the reply sets it to Normal or TheEnd.
                        RecyclerViewStateUtils.setFooterViewState(getActivity(), recyclerView, 10, LoadingFooter.State.Loading, null);
                        loadGuessLike();
                    } else {
                        RecyclerViewStateUtils.setFooterViewState(getActivity(), recyclerView, 10, LoadingFooter.State.TheEnd, null);
                    }
                }
            }
        });
        recyclerView.setLScrollListener(new LRecyclerView.LScrollListener() {
            @Override
            public void onScrollUp() {
            }

            @Override
            public void onScrollDown() {

            }

            @Override
            public void onScrollStateChanged(int state) {

            }

            @Override
            public void onScrolled(int dx, int dy) {

            }
        });
        // Refresh stays off. The first content comes from loadCategories at the end of onCreate,
        // and recommendations load only through load-more.
        recyclerView.setRefreshing(false);
        recyclerView.setPullRefreshEnabled(false);

        recyclerWrapperAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Items without a SKU id are ignored. Otherwise the SKU id is passed to
                // ProductDetailActivity under the product_id extra.
                ProductDetail pdt = goodsAdapter.getItems().get(position);
                if (pdt != null && !CommonUtils.isEmptyString(pdt.getSkuId())) {
                    Intent intent = new Intent(getActivity(), ProductDetailActivity.class);
                    intent.putExtra("product_id", pdt.getSkuId());
                    startActivity(intent);
                }
            }
        });
        // Favorite taps on products go to goodsFollowListener, which sends a follow or unfollow
        // request.
        goodsAdapter.setFavoriteListener(goodsFollowListener);
        // Sent last, so every view and adapter the reply handler touches already exists.
        loadCategories();
    }

    /**
     * Sets the footer to Loading and requests the category list again.
     */
    private View.OnClickListener loadMoreClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            RecyclerViewStateUtils.setFooterViewState(getActivity(), recyclerView, 10, LoadingFooter.State.Loading, null);
            loadCategories();
        }
    };

    private ProductListAdapter.FavoriteToggleListener goodsFollowListener = new ProductListAdapter.FavoriteToggleListener() {

        @Override
        public void onFavorite(final ProductDetail product) {
            if (product != null && !CommonUtils.isEmptyString(product.getSkuId())) {
                // A current attention of "1" sends the DELETE through cancelFollow. Any other
                // value, including an empty one, sends the POST through follow.
                if(!CommonUtils.isEmptyString(product.getCurrentAttention()) && product.getCurrentAttention().equals("1")){
                    cancelFollow(product.getSkuId()); //取消关注
                }else{
                    follow(product.getSkuId()); //关注
                }

            }
        }
    };

    private ChannelAdapter.OnChannelClickListener brandClickListener = new ChannelAdapter.OnChannelClickListener() {
        @Override
        public void onChannelClick(NavItem navigation) {
            if (navigation != null && !CommonUtils.isEmptyString(navigation.getNavId())) {
                // The nav id "-1" opens BrandListActivity. Any other non-empty id opens
                // ProductStaggeredActivity with the item's catId as the brands extra, and items
                // without an id do nothing.
                if (navigation.getNavId().equals("-1")) {
                    //按品牌搜索
                    startActivity(new Intent(getActivity(), BrandListActivity.class));
                } else {
                    Intent intent = new Intent(getActivity(), ProductStaggeredActivity.class);
                    intent.putExtra("brands", navigation.getCatId());
                    startActivity(intent);
                }
            }
        }
    };

}
