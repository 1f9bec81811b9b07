/*
 * Shows product search results in a two-column grid that supports pull-to-refresh and load-more,
 * with a keyword box, a search-history list and a three-tab drop-down filter menu. onCreate reads
 * the starting filters from the intent and wires the listeners. It then requests grades (4100); a
 * successful reply triggers the spec request (4101), and that reply builds the filter menu
 * adapter. Every search builds a JSON body in the shared requestParams field and sends it through
 * postSearch: request code 4102 replaces the list from page 0, and 4103 appends the next page.
 * Load-more reuses the last requestParams with only pageNum changed, so the most recent search
 * decides the filters used for later pages.
 */
package com.android.tdp.shop.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.tdp.shop.MyApplication;
import com.android.tdp.shop.R;
import com.android.tdp.shop.adapter.FilterViewAdapter;
import com.android.tdp.shop.adapter.ProductAdapter;
import com.android.tdp.shop.adapter.SearchAdapter;
import com.android.tdp.shop.bean.ProductSpec;
import com.android.tdp.shop.base.NetWorkActivity;
import com.android.tdp.shop.model.CategoryBrief;
import com.android.tdp.shop.model.ProductDetail;
import com.android.tdp.shop.model.TextItem;
import com.android.tdp.shop.util.CommonUtils;
import com.android.tdp.shop.util.StatusBarUtil;
import com.android.tdp.shop.util.ToastUtil;
import com.android.tdp.shop.util.UserSession;
import com.baiiu.filter.DropDownMenu;
import com.baiiu.filter.interfaces.OnFilterDoneListener;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.github.jdsjlzx.util.RecyclerViewStateUtils;
import com.github.jdsjlzx.view.LoadingFooter;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductStaggeredActivity extends NetWorkActivity implements OnFilterDoneListener {
	private LRecyclerView productList = null;
    /**
     * Holds the product items; after its items change, wrapperAdapter must be notified, because
     * the wrapper is the adapter the list actually uses.
     */
    private ProductAdapter productAdapter = null;
	/**
	 * Wraps productAdapter so that the empty view can be added as a header and the load footer can
	 * be shown.
	 */
	private LRecyclerViewAdapter wrapperAdapter = null;
    
    @ViewInject(R.id.filter_view)
    private DropDownMenu filterMenu;
    
    @ViewInject(R.id.key_word)
    private EditText keyWordInput;
    
    /**
     * Filled from the 4100 response and handed to FilterViewAdapter once the 4101 response
     * arrives.
     */
    private List<CategoryBrief> cateList;
    /**
     * One title per filter tab; a title's index is the position that onFilterDone receives.
     */
    private String[] tabTitles = {"分类", "排序", "筛选"};
    /**
     * Gains one entry per spec object in each successful 4101 response and is passed to
     * FilterViewAdapter along with cateList.
     */
    private List<ProductSpec> specList = new ArrayList<>();
    /**
     * Inflated once in onCreate and attached as a list header by showEmptyView; the 4102 handler
     * checks its visibility to decide whether a header must be removed before results are shown.
     */
    private View emptyView;
    /**
     * Next page index that load-more sends. It is set to 1 after a fresh 4102 result and goes up
     * by one per appended 4103 page: a fresh load sets 1, load-more sends pageNum 1, and that
     * success sets 2.
     */
    private int pageNum = 0;
    FilterViewAdapter filterAdapter;
    
    /**
     * brands, cateName, cateId, cateBarId and tagId come from intent extras, and only
     * searchProducts sends all of them; numeric ones are sent as longs, and a non-numeric value
     * throws NumberFormatException, which the JSONException catch does not handle.
     */
    private String brands;
    private String cateName;
    private String cateId;
    
    private String cateBarId;
    private String tagId;
    
    /**
     * Chooses whether the search box (true) or the filter menu (false) is visible at start.
     */
    boolean showSearch;
    
    @ViewInject(R.id.search_layout)
    LinearLayout searchLayout;
    
    SearchAdapter historyAdapter;
    
    @ViewInject(R.id.list)
    ListView historyList;
    
    /**
     * Sent unchanged in searchProducts; when the value is null, org.json's put leaves the key out
     * of the body.
     */
    private String goodsInfoIds;
    
    /**
     * When true, searchProducts adds a "publish" sort with order 1.
     */
    boolean isNew;
    
    /**
     * Request body shared by all search paths; each new search replaces it, and load-more re-sends
     * it with a new pageNum.
     */
    JSONObject requestParams;
    
    /**
     * Opens the detail screen with the item's sku id under "product_id"; a click on a null item or
     * an item without a sku id is ignored.
     */
    private ProductAdapter.OnItemClickListener itemClickListener = new ProductAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(ProductDetail productDetail) {
            if(productDetail == null || CommonUtils.isEmptyString(productDetail.getSkuId()))
                return;
            Intent intent = new Intent(ProductStaggeredActivity.this,ProductDetailActivity.class);
            intent.putExtra("product_id",productDetail.getSkuId());
            startActivity(intent);
        }
    };
    
    /**
     * Last "total" reported by a search response; once the adapter holds at least this many items,
     * the footer is switched to its end state.
     */
    private int total;
    
    /**
     * Builds a new body holding the current keyword and one sort entry, at page 0 with size 10,
     * and stores it in requestParams as well as returning it. For example, ("price","0") gives
     * sorts [{field: "price", order: 0}]; an empty order leaves out the "order" key.
     */
    private JSONObject buildSortParams(String field,String order){
    	requestParams = new JSONObject();
    	JSONArray sorts = new JSONArray();
        JSONObject sortDetail = new JSONObject();
        String keyWord = keyWordInput.getText().toString().trim();
        JSONArray analyzedQueryStrings = new JSONArray();
        analyzedQueryStrings.put(keyWord);
        try {
    		requestParams.put("analyzedQueryStrings", analyzedQueryStrings);
			requestParams.put("queryString", keyWord);
			sortDetail.put("field", field);
			if(!CommonUtils.isEmptyString(order))
			sortDetail.put("order", Long.parseLong(order));
	    	sorts.put(sortDetail);
	    	requestParams.put("pageNum",0);
			requestParams.put("pageSize", 10);
			requestParams.put("sorts", sorts);
		} catch (JSONException e) {
			e.printStackTrace();
		}
        return requestParams;
    }
    
    /**
     * Builds the full body from the keyword and the intent-derived filters, adding each optional
     * filter only when it is non-empty, then posts it. brands is sent as a one-element array, and
     * isNew adds a publish sort.
     */
    private void searchProducts(int pageNumber,int requestCode){
    	requestParams = new JSONObject();
    	String keyWord = keyWordInput.getText().toString().trim();
    	JSONArray analyzedQueryStrings = new JSONArray();
        analyzedQueryStrings.put(keyWord);
    	try {
    		requestParams.put("analyzedQueryStrings", analyzedQueryStrings);
    		requestParams.put("goodsInfoIds", goodsInfoIds);
			requestParams.put("queryString", keyWord);
			if(!CommonUtils.isEmptyString(brands)){
				JSONArray brandArray = new JSONArray();
				brandArray.put(brands);
	    		requestParams.put("brands",brandArray);
			}
			if(!CommonUtils.isEmptyString(cateName)){
	    		requestParams.put("cateName",cateName);
			}
			if(!CommonUtils.isEmptyString(cateId)){
	    		requestParams.put("cateId", Long.parseLong(cateId));
			}
			if(!CommonUtils.isEmptyString(tagId)){
	    		requestParams.put("tagId", Long.parseLong(tagId));
			}
			requestParams.put("pageNum", pageNumber);
			requestParams.put("pageSize", 10);
			if(!CommonUtils.isEmptyString(cateBarId))
        	requestParams.put("cateBarId", Long.parseLong(cateBarId));
			if(isNew){
				JSONArray sorts = new JSONArray();
		        JSONObject sortDetail = new JSONObject();
		    	sortDetail.put("field", "publish");
				sortDetail.put("order",  1L);
				sorts.put(sortDetail);
				requestParams.put("sorts", sorts);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
    	// requestCode decides which branch of onRequestSuccess handles the reply: 4102 for a fresh
    	// list, 4103 for an appended page.
    	postSearch(requestParams,requestCode);
    }
    
    private void postSearch(JSONObject body,int requestCode){
        // The body has to be set before request is called, because the request sends the body that
        // is currently set.
        setBodyJson(body);
        request(HttpRequest.HttpMethod.POST,"http://api.shop.example/search/goods",requestCode,true,true);
    }
    
    private void loadGrades(){
        // Its success branch (4100) chains loadSpecList, so the filter menu is only built after
        // the grades arrive.
        request(HttpRequest.HttpMethod.POST,"http://api.shop.example/goods/oneGrade",4100,false,true);
    }
    
    private void loadSpecList(){
        request(HttpRequest.HttpMethod.POST,"http://api.shop.example/goods/oldNewSpecList",4101,false,true);
    }
    
    /**
     * Turns off pull-to-refresh, clears the items and replaces any existing header with the empty
     * view. Its wish button opens WisherNumActivity and closes this screen.
     */
    private void showEmptyView() {
    	productList.setPullRefreshEnabled(false);
        if(emptyView != null) {
        	emptyView.setVisibility(View.VISIBLE);
	        productAdapter.clear();
	    	// The old header is removed first so that repeated empty results never add the empty
	    	// view twice.
	    	wrapperAdapter.removeHeaderView();
	    	wrapperAdapter.addHeaderView(emptyView);
	        TextView emptyMessage = (TextView) emptyView.findViewById(R.id.mess_tv);
	        if(emptyMessage != null)
	        emptyMessage.setText("抱歉，没有找到您想要的商品！");
	        emptyView.findViewById(R.id.add_wish).setVisibility(View.VISIBLE);
	        emptyView.findViewById(R.id.add_wish).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(ProductStaggeredActivity.this,WisherNumActivity.class);
					startActivity(intent);
					finish();
				}
			});
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_staggered);
        StatusBarUtil.setStatusBarColor(this,getResources().getColor(R.color.status_bar_color));
        // Injection has to follow setContentView, because the annotated views are looked up in the
        // inflated layout.
        ViewUtils.inject(this);
        MyApplication.getInstance().addActivity(this);
        brands = getIntent().getStringExtra("brands");
        cateName = getIntent().getStringExtra("cates_name");
        cateId = getIntent().getStringExtra("cate_id");
        showSearch = getIntent().getBooleanExtra("is_show", false);
        isNew = getIntent().getBooleanExtra("is_new", false);
        cateBarId = getIntent().getStringExtra("cateBarId");
        goodsInfoIds = getIntent().getStringExtra("goodsInfoIds");
        tagId = getIntent().getStringExtra("tagId");
        emptyView = LayoutInflater.from(this).inflate(R.layout.empty_view_message, null);
        emptyView.setVisibility(View.GONE);
        cateList = new ArrayList<>();
        productList = (LRecyclerView) findViewById(R.id.mFilterContentView);
        productAdapter = new ProductAdapter(this);
        // Two columns, so each row shows a pair of products.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        productList.setLayoutManager(layoutManager);
        wrapperAdapter = new LRecyclerViewAdapter(productAdapter);
        productList.setAdapter(wrapperAdapter);
        productList.setRefreshProgressStyle(22);
        productAdapter.setOnItemClickListener(itemClickListener);
        // A refresh always rebuilds the body through searchProducts, which means intent filters
        // plus keyword; any choices made in the filter tabs are not included.
        productList.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                searchProducts(0,4102);
            }
        });

        productList.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                LoadingFooter.State state = RecyclerViewStateUtils.getFooterViewState(productList);
                // Skipped while the footer is already Loading, so a scroll during a pending page
                // request does not send the same page twice.
                if (state != LoadingFooter.State.Loading) {
                	try {
                		// JSONObject.put returns the same object, so the previous search's filters
                		// are kept and only pageNum is replaced.
                		postSearch(requestParams.put("pageNum", pageNum),4103);
                	} catch (JSONException e) {
                		e.printStackTrace();
                	}
                }
            }
        });
        
        if(showSearch){
        	searchLayout.setVisibility(View.VISIBLE);
        	filterMenu.setVisibility(View.GONE);
        }else{
        	searchLayout.setVisibility(View.GONE);
        	filterMenu.setVisibility(View.VISIBLE);
        }
        historyAdapter = new SearchAdapter(this, UserSession.getHistory());
		historyList.setAdapter(historyAdapter);
		// Choosing a history entry switches back to the filter view, puts the word in the input
		// and searches with the keyword only, at page 0; intent filters are not sent.
		historyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					String searchWord = (String)historyAdapter.getItem(position);
					if(!CommonUtils.isEmptyString(searchWord)){
						searchLayout.setVisibility(View.GONE);
			        	filterMenu.setVisibility(View.VISIBLE);
			        	keyWordInput.setText(searchWord);
						requestParams = new JSONObject();
						JSONArray analyzedQueryStrings = new JSONArray();
						analyzedQueryStrings.put(searchWord);
						try {
							requestParams.put("analyzedQueryStrings", analyzedQueryStrings);
							requestParams.put("queryString", searchWord);
				    		requestParams.put("pageNum", 0);
							requestParams.put("pageSize", 10);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						postSearch(requestParams,4102);
					}
				}
			});
        
        // searchProducts is only reached through the refresh listener, so the list is put into its
        // refreshing state before manual pull-to-refresh is turned off.
        productList.setRefreshing(true);
        productList.setPullRefreshEnabled(false);
        loadGrades();
        
        keyWordInput.setOnKeyListener(new View.OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only the key-up of Enter is handled, so one press starts one search instead of
				// one for key-down and one for key-up.
				if((keyCode == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_UP)) {
					final String keyWord = keyWordInput.getText().toString().trim();
					// The keyword is saved to history before the search is sent, and no emptiness
					// check is made first.
					UserSession.saveHistory(keyWord);
					searchLayout.setVisibility(View.GONE);
		        	filterMenu.setVisibility(View.VISIBLE);
					requestParams = new JSONObject();
					JSONArray analyzedQueryStrings = new JSONArray();
					analyzedQueryStrings.put(keyWord);
					try {
						requestParams.put("analyzedQueryStrings", analyzedQueryStrings);
						requestParams.put("queryString", keyWord);
			    		requestParams.put("pageNum", 0);
						requestParams.put("pageSize", 10);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					postSearch(requestParams,4102);
					// Returning true consumes the Enter key so the input does not handle it as
					// well.
					return true;
				}
				return false;
			}
		});
    }
    
    @Override
    protected void onRequestError(String message, int requestCode, String errorCode) {
        // Only the search codes stop the refresh indicator; errors for 4100 and 4101 are ignored.
        switch(requestCode){
        case 4102:
        	productList.refreshComplete();
        	break;
        case 4103:
        	productList.refreshComplete();
        	break;
        }
    }

    @Override
    protected void onRequestSuccess(JSONObject data, int requestCode) {
    	String code;
        switch(requestCode){
        case 4100:
        	JSONObject gardeObj;
        	if(data != null){
        		code = data.optString("code");
        		// Each branch acts only when "code" equals this success value; any other code is
        		// handled per branch below.
        		if(!CommonUtils.isEmptyString(code) && code.equals("K-000000")){
        			JSONArray grades = data.optJSONArray("data");
        			// The category list is replaced, and the spec request chained, only when the
        			// grades array is non-empty.
        			if(grades != null && grades.length() > 0){
        				cateList.clear();
        				for(int i = 0; i < grades.length(); i++){
        					gardeObj = grades.optJSONObject(i);
        					if(gardeObj != null){
        						CategoryBrief cate = new CategoryBrief(gardeObj);
        						cateList.add(cate);
        					}
        				}
        				loadSpecList();
    			    }
        		}
        	}
        	break;
        case 4101:
        	JSONObject specObj;
        	if(data != null){
        		code = data.optString("code");
        		if(!CommonUtils.isEmptyString(code) && code.equals("K-000000")){
        			JSONObject spec = data.optJSONObject("data");
        			if(spec != null){
        				JSONArray specValueList = spec.optJSONArray("specValueList");
        				if(specValueList != null && specValueList.length() > 0){
            				for(int i = 0; i < specValueList.length(); i++){
            					specObj = specValueList.optJSONObject(i);
            					if(specObj != null){
            						ProductSpec productSpec = new ProductSpec(specObj);
            						specList.add(productSpec);
            					}
            				}
            			}
            			// Created whenever "data" is an object, even if it has no spec values;
            			// passing this activity as the listener routes menu choices to
            			// onFilterDone.
            			filterAdapter = new FilterViewAdapter(this,tabTitles,this,cateList,specList);
            			filterMenu.setMenuAdapter(filterAdapter);
        			}
    			}
        	}
        	break;
        // A fresh search replaces the whole list; a non-success code or an empty data array shows
        // the empty view (see the else branches).
        case 4102: 
        	productList.refreshComplete();
        	if(data != null){
        		code = data.optString("code");
        		if(!CommonUtils.isEmptyString(code) && code.equals("K-000000")){
        			total = data.optInt("total");
        			JSONArray productsArray = data.optJSONArray("data");
        			if(productsArray != null && productsArray.length() > 0) {
                		// The empty view sits in the header slot, so it is removed before real
                		// results appear.
                		if(emptyView.getVisibility() == View.VISIBLE)
                			wrapperAdapter.removeHeaderView();
        				List<ProductDetail> items = new ArrayList<>();
        				productList.setVisibility(View.VISIBLE);
        		        if(productsArray != null && productsArray.length() > 0){
        		        	JSONObject productOjb;
	        		        for(int i = 0; i < productsArray.length(); i ++){
	        		        	productOjb = productsArray.optJSONObject(i);
	        		        	if(productOjb != null){
		        		        	ProductDetail product = new ProductDetail(productOjb);
		        		        	items.add(product);
		        		        }
	        		    	}
	        		        // Page 0 has just been loaded, so the next load-more asks for page 1.
	        		        pageNum = 1;
	        		        productAdapter.clear();
	        		        productAdapter.setItems(items);
	        		        wrapperAdapter.notifyDataSetChanged();
        		        }
        		        // Compares loaded items with total. For example, with total 25 and 10
        		        // items loaded the footer goes to Normal and load-more stays active; after
        		        // pages of 10, 10 and 5 the count reaches 25 and the footer shows TheEnd.
        		        if (productAdapter.getItems().size() >= total) {
        		        	if (items.size() > 0)
                				RecyclerViewStateUtils.setFooterViewState(this, productList, 10, LoadingFooter.State.TheEnd, null);
                        }else
                        	RecyclerViewStateUtils.setFooterViewState(productList,LoadingFooter.State.Normal);
        			}else
        				showEmptyView();
        			}else
        				showEmptyView();
        		}
        	break;
        // Appends a page. An empty or failed page leaves the items, pageNum and footer state as
        // they were.
        case 4103: 
        	productList.refreshComplete();
        	if(data != null){
        		code = data.optString("code");
        		if(!CommonUtils.isEmptyString(code) && code.equals("K-000000")){
        			total = data.optInt("total");
        			JSONArray productsArray = data.optJSONArray("data");
        			if(productsArray != null && productsArray.length() > 0) {
        		        if(productsArray != null && productsArray.length() > 0){
        		        	JSONObject productOjb;
        		        	List<ProductDetail> items = new ArrayList<>();
	        		        for(int i = 0; i < productsArray.length(); i ++){
	        		        	productOjb = productsArray.optJSONObject(i);
	        		        	if(productOjb != null){
		        		        	ProductDetail product = new ProductDetail(productOjb);
		        		        	items.add(product);
		        		        }
	        		    	}
	        		        pageNum += 1;
	        		        productAdapter.addItems(items);
	        		        wrapperAdapter.notifyDataSetChanged();
        		        }
        		        // Same end check as in 4102, now counted over the appended list.
        		        if (productAdapter.getItems().size() >= total) {
                			RecyclerViewStateUtils.setFooterViewState(this, productList, 10, LoadingFooter.State.TheEnd, null);
                        }else
                        	RecyclerViewStateUtils.setFooterViewState(productList,LoadingFooter.State.Normal);
        			}
    			}
        	}
        	break;
        }
    }

    @OnClick({R.id.search_back})
    public void back(View view){
        exitPage();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back key event closes the screen with the custom exit animation; repeated
        // events go to the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && event.getRepeatCount() == 0) {
            exitPage();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void exitPage() {
        // The transition is overridden right after finish so that the closing animation is the one
        // used.
        finish();
        overridePendingTransition(0, R.anim.activity_open_exit);
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
            // Returns true for every item, but only the home item closes the screen.
            if (item.getItemId() == android.R.id.home) {
                exitPage();
            }
        return true;
    }
    
    @Override
	public void onFilterDone(int position, CategoryBrief cat, ProductSpec spec, TextItem selectPriceItem) {
		if(filterMenu != null)
			filterMenu.close();
		// position: 0 category, 1 sort, 2 filter
		switch (position){
			case 0:
				// The category tab sends the keyword plus the chosen category id, when that id is
				// non-empty.
				if(cat != null){
					requestParams = new JSONObject();
					String keyWord = keyWordInput.getText().toString().trim();
					JSONArray analyzedQueryStrings = new JSONArray();
					analyzedQueryStrings.put(keyWord);
					try {
						requestParams.put("analyzedQueryStrings", analyzedQueryStrings);
						requestParams.put("queryString", keyWord);
			    		requestParams.put("pageNum", 0);
						requestParams.put("pageSize", 10);
						if(!CommonUtils.isEmptyString(cat.getCateId()))
				    		requestParams.put("cateId", Long.parseLong(cat.getCateId()));
					} catch (JSONException e) {
						e.printStackTrace();
					}
					postSearch(requestParams,4102);
				}
				break;
			case 1:
				// Spec ids 1 to 4 map to price order 1, price order 0, publish order 1 and atte
				// order 1. An id outside that range rebuilds nothing, so the previous
				// requestParams gets cateBarId and is posted again.
				if(spec != null && !CommonUtils.isEmptyString(spec.getId())){
					if(spec.getId().equals("1"))
						requestParams = buildSortParams("price","1");
					else if(spec.getId().equals("2"))
						requestParams = buildSortParams("price","0");
					else if(spec.getId().equals("3"))
						requestParams = buildSortParams("publish","1");
					else if(spec.getId().equals("4"))
						requestParams = buildSortParams("atte","1");
					try {
						// cateBarId is put here as a string, while searchProducts puts it as a
						// long.
						requestParams.put("cateBarId", cateBarId);
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
	    			postSearch(requestParams,4102);
				}
				break;
			case 2:
				if(selectPriceItem != null){
					requestParams = new JSONObject();
					String keyWord = keyWordInput.getText().toString().trim();
					JSONArray analyzedQueryStrings = new JSONArray();
					analyzedQueryStrings.put(keyWord);
					try {
						requestParams.put("analyzedQueryStrings", analyzedQueryStrings);
						requestParams.put("queryString", keyWord);
						// The filter tab reads its fields as they are stored in TextItem: imageUrl
						// gives specDetailId, title gives max, subtitle gives min, and linkUrl
						// gives the single thirdCates entry.
						if(!CommonUtils.isEmptyString(selectPriceItem.getImageUrl()))
							requestParams.put("specDetailId", Long.parseLong(selectPriceItem.getImageUrl()));
			    		requestParams.put("pageNum", 0);
						requestParams.put("pageSize", 10);
						requestParams.put("cateBarId", cateBarId);
					JSONArray prices = new JSONArray();
					JSONObject priceObj = new JSONObject();
					if(!CommonUtils.isEmptyString(selectPriceItem.getTitle())){
						// A non-digit price shows a toast and leaves that bound out, but the
						// search is still posted.
						if(CommonUtils.isDigits(selectPriceItem.getTitle()))
							priceObj.put("max", Double.parseDouble(selectPriceItem.getTitle()));
						else
							ToastUtil.showToast(ProductStaggeredActivity.this,"请输入正确的价格金额");
					}
					if(!CommonUtils.isEmptyString(selectPriceItem.getSubtitle())){
						if(CommonUtils.isDigits(selectPriceItem.getSubtitle()))
							priceObj.put("min", Double.parseDouble(selectPriceItem.getSubtitle()));
						else
							ToastUtil.showToast(ProductStaggeredActivity.this,"请输入正确的价格金额");
					}
					// prices always holds exactly one object, which is empty when neither bound
					// was given.
					prices.put(priceObj);
					JSONArray thirdCates = new JSONArray();
					if(!CommonUtils.isEmptyString(selectPriceItem.getLinkUrl()))
					   thirdCates.put(Long.parseLong(selectPriceItem.getLinkUrl()));
					requestParams.put("thirdCates", thirdCates);
					requestParams.put("prices", prices);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					postSearch(requestParams,4102);
				}
				break;
		}
	}

}
