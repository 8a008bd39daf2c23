/*
 * Shows the location grades passed in by the caller so the user can pick one and continue to
 * AddCommunityActivity. loadLayout reads the "from", "locations" and "locationID" extras, and
 * processLogic then chooses a presentation. With the ProvinceUseList setting it turns the grades
 * into pinyin-sorted tags in a SortAdapter, optionally under a "current city" header, and handles
 * clicks here. Otherwise it pairs the grades into two-column rows for CommunityOurCategoryAdapter.
 * With no grades it hides the list and shows the hint view instead.
 */
package com.cydetia.view.contact.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.esn.model.community.MCommunityLocationGrade;
import com.cydetia.view.contact.adapter.CommunityOurCategoryAdapter;
import com.cydetia.view.contact.adapter.SortAdapter;
import com.cydetia.view.contact.model.CommunityCategoryView;
import com.cydetia.view.contact.view.Tag;
import com.cydetia.view.fjd.R;
import com.cydetia.view.main.base.BaseTopActivity;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.other.util.PinyinComparator;
import com.cydetia.view.other.view.HintView;
import com.cydetia.view.other.widget.MUListView;

import io.rong.imkit.tools.CharacterParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 我司下分类选择界面
 */
public class CommunityOurCategoryActivity extends BaseTopActivity {
    
    private int from;
    
    private HintView hint_view;
    private MUListView category_lv;
    private List<MCommunityLocationGrade> locations;
    private String locationID;
    private CommunityOurCategoryAdapter adapter;
    private List<CommunityCategoryView> list;
    private SortAdapter sortAdapter;
    
    @Override
    protected void loadLayout() {
        setContentView(R.layout.activity_community_tag);
        setSwipeBackEnable(false);
        
        Intent intent = getIntent();
        // Defaults to -1 when absent and is passed on unchanged, to the next screen in the tag
        // path or to the adapter in the grid path.
        from = getIntent().getIntExtra("from", -1);
        
        // Unchecked cast of the serializable extra; it is null when the caller sends no
        // "locations", which processLogic treats like an empty list.
        locations = (List<MCommunityLocationGrade>) intent.getSerializableExtra("locations");
        locationID = intent.getStringExtra("locationID");
        
        topbarView.setLeftImage(R.drawable.button_back);
        topbarView.setTitle(R.string.title_community_select);
    }
    
    @Override
    protected void findView() {
        hint_view = (HintView) findViewById(R.id.hint_view);
        category_lv = (MUListView) findViewById(R.id.category_lv);
        // 去掉下拉加载
        category_lv.setPullLoadEnable(false);
        
    }
    
    @Override
    protected void processLogic() {
        if (locations == null || locations.size() == 0 || locations == null) {
            category_lv.setVisibility(View.GONE);
            hint_view.setVisibility(View.VISIBLE);
            hint_view.setState(1);
        } else {
            // The setting only decides the presentation; both paths read the same locations list.
            if (Configuration.isSupport(mContext, R.string.ProvinceUseList)) {
                // 按字母排序的列表展示
                Intent intent = getIntent();
                if (intent != null && intent.hasExtra("cityName")) {
                    // The header is added before setAdapter below, which older ListView versions
                    // require for headers, and it shifts every click position by one.
                    initHeadView(intent.getStringExtra("cityName"));
                }
                List<Tag> tags = convertLocationGradeToTag(locations);
                Collections.sort(tags, new PinyinComparator());
                sortAdapter = new SortAdapter(mContext, tags, false);
                category_lv.setAdapter(sortAdapter);
                category_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Positions count the "current city" header when there is one; the
                        // header itself and the footer are no tags.
                        int index = position - category_lv.getHeaderViewsCount();
                        if (index < 0 || index >= sortAdapter.getCount()) {
                            return;
                        }
                        // The item is read with the header-adjusted index, not the raw list
                        // position.
                        Tag tag = (Tag) sortAdapter.getItem(index);
                        if (tag == null) {
                            return;
                        }
                        Intent intent = new Intent(mContext, AddCommunityActivity.class);
                        intent.putExtra("from", from);
                        // The chosen tag's id becomes locationID for the next screen, while this
                        // screen's own locationID travels on as cityID; category is fixed at 1 on
                        // this path.
                        intent.putExtra("locationID", tag.getId());
                        intent.putExtra("category", 1);
                        intent.putExtra("cityID", locationID);
                        startActivity(intent);
                    }
                });
            } else {
                list = buildCategoryView(locations);
                // No click listener is set in this mode; the adapter only receives from, the row
                // list and locationID.
                adapter = new CommunityOurCategoryAdapter(mContext, from, list, locationID);
                category_lv.setAdapter(adapter);
            }
            
        }
        
    }
    
    @Override
    protected void setListener() {
        // Only the top bar's left image gets a listener, and onClickEvent finishes the activity
        // for it.
        topbarView.setLeftClickListener(this);
    }
    
    @Override
    protected void onClickEvent(View v) {
        switch (v.getId()) {
            case R.id.topbar_left:
                finish();
                break;
            default:
                break;
        }
    }
    
    @Override
    protected void addCutomeViews() {
        super.addCutomeViews();
    }
    
    /**
     * Pairs grades into rows of two, left then right, keeping input order, and returns null rather
     * than an empty list for null or empty input. The row count rounds up: 5 grades give 5/2+1 = 3
     * rows holding (0,1), (2,3) and (4) alone.
     */
    private List<CommunityCategoryView> buildCategoryView(List<MCommunityLocationGrade> array) {
        List<CommunityCategoryView> cArray = null;
        
        if (array == null || array.size() == 0) {
            return cArray;
        }
        
        cArray = new ArrayList<CommunityCategoryView>();
        int rowSize = 0;
        
        if (array.size() % 2 == 0) {
            rowSize = array.size() / 2;
        } else {
            rowSize = array.size() / 2 + 1;
        }
        
        for (int i = 0; i < rowSize; i++) {
            CommunityCategoryView view = new CommunityCategoryView();
            // 左边
            view.setxLeftView(array.get(i * 2));
            // 右边
            if (i * 2 + 1 != array.size()) {
                // Reached only when this row has a second grade; with 5 grades the row i = 2 has
                // 2*2+1 = 5, equal to the size, and skips this.
                view.setxRightView(array.get(i * 2 + 1));
            }
            cArray.add(view);
        }
        return cArray;
    }
    
    /**
     * Builds sortable tags from the grades. A grade with an empty name is skipped entirely. The
     * sort letter is the upper-cased first pinyin character, and a name whose pinyin does not
     * start with A-Z is filed under "#".
     */
    private List<Tag> convertLocationGradeToTag(List<MCommunityLocationGrade> grades) {
        List<Tag> tagList = new ArrayList<Tag>();
        List<String> initialTagList = new ArrayList<String>();
        CharacterParser characterParser = CharacterParser.getInstance();
        String title = "";
        // grades must not be null; processLogic calls this only after its empty check.
        for (MCommunityLocationGrade grade : grades) {
            Tag tag = new Tag();
            tag.setId(grade.getLocationID());
            title = grade.getLocationName();
            if (StringUtil.isEmpty(title)) {
                continue;
            }
            tag.setTitle(title);
            String pinyin = characterParser.getSelling(tag.getTitle());
            String firstLetter = pinyin.substring(0, 1).toUpperCase();
            if (firstLetter.matches("[A-Z]")) {
                // Names whose pinyin begins with "zhongqing" are forced under C, and that C is
                // also what goes into initialTagList.
                if (pinyin.startsWith("zhongqing")) {
                    firstLetter = "C";
                    tag.setSortLetters("C");
                } else {
                    tag.setSortLetters(firstLetter.toUpperCase());
                }
                // Collects each distinct A–Z letter once in first-seen order; the list stays local
                // to this method.
                if (!initialTagList.contains(firstLetter)) {
                    initialTagList.add(firstLetter);
                }
            } else {
                tag.setSortLetters("#");
            }
            tagList.add(tag);
        }
        return tagList;
    }
    
    private void initHeadView(String cityName) {
        View headView = getLayoutInflater().inflate(R.layout.item_select_city, null);
        TextView tv1 = (TextView) headView.findViewById(R.id.tv_catagory);
        TextView tv2 = (TextView) headView.findViewById(R.id.tv_city_name);
        // The item layout's second text view is hidden, so the header shows one line: the
        // current-city label followed by the name.
        tv2.setVisibility(View.GONE);
        tv1.setText(getString(R.string.current_city) + cityName);
        category_lv.addHeaderView(headView);
    }
    
    @Override
    public String getPageID() {
        return null;
    }
    
}
