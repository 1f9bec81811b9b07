/*
 * Supplies the three drop-down panels of a filter menu: a category list, a sort list, and an
 * options panel that holds a spec grid, a price range, two type tabs, and reset and confirm
 * buttons. Each choice is sent to one OnFilterDoneListener as a tab index, a CategoryBrief, a
 * ProductSpec and a TextItem. Panels 0 and 1 report right away with empty objects in the slots
 * they don't use. Panel 2 only gathers its state into params and reports when the confirm button
 * is pressed.
 */
package com.android.tdp.shop.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.android.tdp.shop.R;
import com.android.tdp.shop.bean.ProductSpec;
import com.android.tdp.shop.model.CategoryBrief;
import com.baiiu.filter.adapter.SimpleTextAdapter;
import com.baiiu.filter.interfaces.OnFilterItemClickListener;
import com.baiiu.filter.typeview.SingleGridView;
import com.baiiu.filter.typeview.SingleListView;
import com.baiiu.filter.util.UIUtil;
import com.baiiu.filter.view.FilterCheckedTextView;

import java.util.ArrayList;
import java.util.List;

public class FilterViewAdapter implements com.baiiu.filter.adapter.MenuAdapter{

    private String[] titles;
    int selectedIndex = -1;
    private List<CategoryBrief> categories;
    private List<ProductSpec> sortOptions;
    /**
     * Holds the options panel's state in TextItem fields: linkUrl is the tab ("0" or "3"),
     * imageUrl is the spec id chosen in the grid, title is the maximum price and subtitle is the
     * minimum price.
     */
    com.android.tdp.shop.model.TextItem params;
    private com.baiiu.filter.interfaces.OnFilterDoneListener filterCallback;
    SingleListView<CategoryBrief> categoryListView;
    SingleListView<ProductSpec> sortListView;
    private final Context context;
    View rootView;
    SingleGridView optionGrid;
    EditText minPriceInput;
    EditText maxPriceInput;
    TextView realTab;
    TextView personalTab;

    public FilterViewAdapter(Context context,String[] titles,com.baiiu.filter.interfaces.OnFilterDoneListener filterCallback,List<CategoryBrief> categories,List<ProductSpec> sortOpts){
        this.context = context;
        this.titles = titles;
        this.filterCallback = filterCallback;
        this.categories = categories;
        this.sortOptions = sortOpts;
        this.params = new com.android.tdp.shop.model.TextItem();

        // The options panel is inflated once, here, so its inputs, tab styles and grid keep their
        // state each time getView returns it again for position 2.
        rootView = LayoutInflater.from(this.context).inflate(R.layout.filter_view,null);
        optionGrid = (SingleGridView) rootView.findViewById(R.id.single_gridview);
        minPriceInput = (EditText)rootView.findViewById(R.id.min_price);
        maxPriceInput = (EditText)rootView.findViewById(R.id.max_price);
        realTab = (TextView)rootView.findViewById(R.id.real_view);
        personalTab = (TextView)rootView.findViewById(R.id.personly_view);

        realTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The styles are reset first so that only the tapped tab stays highlighted.
                resetTabStyles();
                realTab.setTextColor(FilterViewAdapter.this.context.getResources().getColor(R.color.red));
                realTab.setBackgroundResource(R.drawable.rect_blue_stroke);
                // Choosing this tab stores "0", and the personal tab below stores "3". Reset
                // clears the value back to "".
                FilterViewAdapter.this.params.setLinkUrl("0");
            }
        });

        personalTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetTabStyles();
                personalTab.setTextColor(FilterViewAdapter.this.context.getResources().getColor(R.color.red));
                personalTab.setBackgroundResource(R.drawable.rect_blue_stroke);
                FilterViewAdapter.this.params.setLinkUrl("3");
            }
        });

        rootView.findViewById(R.id.reset_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reset();
            }
        });

        rootView.findViewById(R.id.ensure_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The prices are passed as the raw text of the inputs with no parsing, so an empty
                // field arrives as "".
                params.setTitle(getMaxPrice());
                params.setSubtitle(getMinPrice());
                // Tab 2 is reported with a new CategoryBrief and a new ProductSpec, so the
                // receiver must read only params for this tab.
                dispatchResult(2,new CategoryBrief(),new ProductSpec(), params);
            }
        });
    }

    /**
     * All three panels report through this method. A null callback drops the result without an
     * error.
     */
    private void dispatchResult(int tabPosition,CategoryBrief brief,ProductSpec spec,com.android.tdp.shop.model.TextItem item) {
        if (filterCallback != null) {
            filterCallback.onFilterDone(tabPosition, brief, spec,item);
        }
    }

    private void reset(){
        // Only the grid children that currently exist as views are unchecked. The reset changes
        // local state only and sends nothing to the callback.
        int count = optionGrid.getChildCount();
        if(count > 0){
            for(int i=0; i < count; i ++){
                FilterCheckedTextView view = (FilterCheckedTextView) optionGrid.getChildAt(i);
                if(view !=null){
                    view.setChecked(false);
                }
            }
        }
        minPriceInput.setText("");
        maxPriceInput.setText("");
        params.setLinkUrl("");
        resetTabStyles();
        params.setImageUrl("");
    }

    /**
     * Puts both tabs back to the grey stroke and the default text colour, without touching params.
     */
    private void resetTabStyles(){
        realTab.setBackgroundResource(R.drawable.rect_grey_stroke);
        personalTab.setBackgroundResource(R.drawable.rect_grey_stroke);
        realTab.setTextColor(context.getResources().getColor(R.color.text_color_33));
        personalTab.setTextColor(context.getResources().getColor(R.color.text_color_33));

    }

    @Override
    public int getMenuCount() {
        // The number of menus equals titles.length, but getView only builds content for positions
        // 0, 1 and 2.
        return titles.length;
    }

    @Override
    public View getView(int p, FrameLayout parentContainer) {
        // For p outside 0 to 2, the existing child of parentContainer at that index is returned,
        // and it may be null.
        View view = parentContainer.getChildAt(p);
        switch (p) {
            case 0:
                view = createCategoryView();
                break;
            case 1:
                view = createSortView();
                break;
            case 2:
                view = createOptionView();
                break;
        }
        return view;
    }

    private View createCategoryView() {
        // A new list view is built on every call, so any earlier checked state on this panel is
        // not kept.
        categoryListView = new SingleListView<com.android.tdp.shop.model.CategoryBrief>(context)
                //第一列数据源
                .adapter(new SimpleTextAdapter<com.android.tdp.shop.model.CategoryBrief>(null, context) {

                    @Override
                    public String provideText(com.android.tdp.shop.model.CategoryBrief item) {
                        return item.getName();
                    }

                    @Override
                    protected void initCheckedTextView(FilterCheckedTextView checkedTextView) {
                        int padding = UIUtil.dp(context, 15);
                        checkedTextView.setPadding(padding, padding, 0, padding);
                    }
                })
                //第一列监听
                .onItemClick(new OnFilterItemClickListener<com.android.tdp.shop.model.CategoryBrief>() {

                    @Override
                    public void onItemClick(com.android.tdp.shop.model.CategoryBrief item) {
                        // Reports tab 0 with the tapped brief and empty objects in the other two
                        // slots.
                        dispatchResult(0,item ,new ProductSpec(),new com.android.tdp.shop.model.TextItem());
                    }
                });
        // The categories passed to the constructor fill this list.
        categoryListView.setList(categories, -1);
        return categoryListView;
    }

    private View createSortView() {
         sortListView = new SingleListView<ProductSpec>(context)
                .adapter(new SimpleTextAdapter<ProductSpec>(null, context) {

                    @Override
                    public String provideText(ProductSpec item) {
                        return item.getName();
                    }

                    @Override
                    protected void initCheckedTextView(FilterCheckedTextView checkedTextView) {
                        int padding = UIUtil.dp(context, 15);
                        checkedTextView.setPadding(padding, padding, 0, padding);
                    }
                })
                .onItemClick(new OnFilterItemClickListener<ProductSpec>() {
                    @Override
                    public void onItemClick(ProductSpec item) {
                        // Reports tab 1 with the tapped spec and empty objects in the other two
                        // slots.
                        dispatchResult(1, new com.android.tdp.shop.model.CategoryBrief(), item, new com.android.tdp.shop.model.TextItem());
                    }
                });
        // The sort panel always shows these four fixed entries with ids "1" to "4". The sortOpts
        // from the constructor go to the options grid instead.
        List<ProductSpec> sortSpec = new ArrayList<>();
        sortSpec.add(new ProductSpec("价格有高到低","1"));
        sortSpec.add(new ProductSpec("价格有低到高","2"));
        sortSpec.add(new ProductSpec("发布最新","3"));
        sortSpec.add(new ProductSpec("人气最高","4"));
        sortListView.setList(sortSpec, -1);
        return sortListView;
    }

    private View createOptionView(){

        // The shared optionGrid gets a new adapter and click listener on every call to getView(2),
        // while rootView itself is reused.
        optionGrid
                .adapter(new SimpleTextAdapter<ProductSpec>(null, context) {

                    @Override
                    public String provideText(ProductSpec item) {
                        return item.getName();
                    }

                    @Override
                    protected void initCheckedTextView(FilterCheckedTextView checkedTextView) {
                        checkedTextView.setPadding(0, UIUtil.dp(minPriceInput,6), 0, UIUtil.dp(minPriceInput,6));
                        checkedTextView.setGravity(Gravity.CENTER);
                        checkedTextView.setBackgroundResource(R.drawable.selector_filter_grid);
                    }
                })
                .onItemClick(new OnFilterItemClickListener<ProductSpec>() {
                    @Override
                    public void onItemClick(ProductSpec item) {
                       // A tap stores only the spec id. Nothing is dispatched until confirm is
                       // pressed, and tapping again overwrites the earlier choice.
                       if(item != null)
                        FilterViewAdapter.this.params.setImageUrl(item.getSpecId());
                    }
                });
        // The grid is filled from the sortOptions list passed to the constructor.
        optionGrid.setList(sortOptions, -1);
        return rootView;
    }

    private String getMinPrice(){
        return minPriceInput.getText().toString();
    }

    private String getMaxPrice(){
        return maxPriceInput.getText().toString();
    }

    @Override
    public String getMenuTitle(int p) {
        // p must be less than titles.length, or the array access throws.
        return titles[p];
    }

    @Override
    public int getBottomMargin(int tabPosition) {
        // Every tab uses the same 100 dp bottom margin, whatever tabPosition is.
        return UIUtil.dp(context, 100);
    }
}
