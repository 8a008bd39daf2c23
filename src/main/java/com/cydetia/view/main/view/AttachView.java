/*
 * Composer toolbar that sits under an EditText and lets the user attach pictures, one recording,
 * one hold-to-talk voice clip, emoji, @mentions, a topic, a location and reply-visibility
 * settings. The host wires it with setActivity, setEditText, setEditType and setLocationView, then
 * calls buildView, which lays out the buttons for the edit type and hooks up listeners, the
 * location card and the emoji pager. Screens it launches go through mActivity, and their results
 * come back by request code into onActivityResult. attachList holds the FileBean entries behind
 * the thumbnail strip, while isHaveRecord and isHaveSound enforce one recording and one voice
 * clip. Voice capture runs a SoundMeter and a one-second Timer whose ticks reach the views through
 * handler.
 */
package com.cydetia.view.main.view;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.component.dialog.DialogUtil;
import com.cydetia.mobile.android.framework.component.imageloader.ImageLoader;
import com.cydetia.mobile.android.tools.PermissionUtil;
import com.cydetia.mobile.android.tools.file.FileUtil;
import com.cydetia.mobile.android.tools.sdcard.SDCardUtil;
import com.cydetia.mobile.esn.model.community.MCommunityComplate;
import com.cydetia.mobile.esn.model.feed.MActionPerson;
import com.cydetia.mobile.esn.model.feed.MLocation;
import com.cydetia.mobile.esn.model.personInfo.MContactPerson;
import com.cydetia.view.feed.adapter.GridAdapter;
import com.cydetia.view.feed.ui.AtOptionActivity;
import com.cydetia.view.feed.ui.CommentActivity;
import com.cydetia.view.feed.ui.MapLocationActivity;
import com.cydetia.view.feed.ui.MapSelectActivity;
import com.cydetia.view.feed.ui.RecordActivity;
import com.cydetia.view.feed.ui.TopicOptionActivity;
import com.cydetia.view.feed.util.Expression;
import com.cydetia.view.fjd.R;
import com.cydetia.view.main.base.CydetiaBaseActivity;
import com.cydetia.view.main.util.ConfigManager;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.other.component.imagepicker.ImagePickerUtils;
import com.cydetia.view.other.component.multimage.ui.ImageBrowseActivity;
import com.cydetia.view.other.listener.StartActivityForResultDelegate;
import com.cydetia.view.other.model.FileBean;
import com.cydetia.view.other.util.Constants;
import com.cydetia.view.other.util.DJToastUtil;
import com.cydetia.view.other.util.ImageUtil;
import com.cydetia.mobile.android.tools.PhoneUtil;
import com.cydetia.view.other.util.ScreenUtil;
import com.cydetia.view.other.util.SoundMeter;
import com.cydetia.view.other.util.SpannableUtil;
import com.cydetia.view.other.view.WarpLinearLayout;
import com.cydetia.view.other.view.base.MRelativeLayout;
import com.cydetia.view.other.widget.IconView;
import com.cydetia.view.other.widget.RoundIconView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as click listener for its own buttons, as capture callback and start-for-result delegate
 * for ImagePickerUtils, and as permission callback for camera and microphone checks.
 */
public class AttachView extends MRelativeLayout implements View.OnClickListener, ImagePickerUtils.OnCapturePrepare,
        StartActivityForResultDelegate, PermissionUtil.onRequestPermissionsResultCallbacks {
    private RelativeLayout button_attachment;
    private ImageView attach_new;
    private RelativeLayout button_face;
    private RelativeLayout button_at;
    private RelativeLayout button_set; // 设置
    private RelativeLayout button_nav; // 导航
    private RelativeLayout button_topic;
    private IconView button_jianpan;
    private LinearLayout operate_nav; // 操作导航
    private LinearLayout new_tab_arrow_ll; // 导航小图标容器
    private ImageView new_tab_arrow; // 导航小图标
    private RelativeLayout attach_rl; // 附加的一些列操作
    private RelativeLayout set_rl; // 设置
    private ImageView ispublishCK;
    private TextView publishTextView;
    private FrameLayout facePanelView;
    private LinearLayout new_capture_ll;
    private LinearLayout new_pic_ll;
    private LinearLayout new_record_ll;
    private LinearLayout new_voice_ll;
    private HorizontalScrollView new_hsv;
    private LinearLayout new_attach_container; // 横向容器
    private DisplayMetrics displayMetrics;
    private EditText editText;
    /**
     * Self reference so the anonymous voice-button touch listener can register this view as the
     * permission callback.
     */
    private AttachView currentView;
    /**
     * Dirty flag set whenever text, attachments, mentions or location change; the host reads and
     * resets it through isAttachEdit and setAttachEdit.
     */
    private boolean isAttachEdit = false;
    /**
     * Voice hint popup. It is rebuilt on every press, which also rebinds the volume and hint
     * fields below to the new layout.
     */
    private PopupWindow rcChat_popup;
    private LinearLayout voice_rcd_hint_tooshort;
    private TextView voice_rcd_hint_tooshort_exp;
    private LinearLayout voice_volume;
    private TextView volume_exp;
    private ImageView volume;
    /**
     * Last touch event seen by processPressTalk; onResume replays it as a release.
     */
    MotionEvent event = null;
    // 控制循环
    private boolean isLoop = false;
    // 是否公开
    public boolean isPublic = true;
    /**
     * Host activity used to start screens, show dialogs and progress, and finish when
     * noDataNeedClose applies; must be set before buildView.
     */
    private CydetiaBaseActivity mActivity;

    /*********************************** 自定义表情 ***********************************/
    private ViewPager mEmotion_viewPager;// 表情布局
    private View face_delete;
    private LinearLayout dot_ll;
    /**
     * One GridView per emoji page, indexed like the pager positions; mViews holds the inflated
     * parents the grids are detached from when paged in.
     */
    private List<GridView> mGridViews;

    private ArrayList<ViewGroup> mViews;

    private MyPagerAdapter mMyPagerAdapter;

    private InputMethodManager inputManager;
    private SoundMeter mSensor;
    /**
     * Created during construction, so it posts to the thread that builds the view; it carries the
     * delayed hints, the amplitude poll and strip scrolling.
     */
    private Handler mHandler = new Handler();
    /**
     * True from the first touch on the voice button until its recording is released;
     * processPressTalk ignores events while it is false and onResume uses it to finish an
     * interrupted press.
     */
    private boolean btn_vocie = false;
    private TextView volume_length;
    /**
     * Milliseconds between amplitude samples while recording.
     */
    private static final int POLL_INTERVAL = 100;

    public AttachView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Runs once the inflated children exist, so every findViewById here resolves against this
     * view's own layout. hasSpace keeps its default of 1 unless the stored community config
     * carries a value, and a stored 0 later makes checkSpace refuse uploads. feedInfoType starts
     * empty, which the "13" checks treat as no match.
     */
    @Override
    protected void onFinishInflate() {
        currentView = this;
        button_attachment = (RelativeLayout) findViewById(R.id.button_attachment);
        attach_new = (ImageView) findViewById(R.id.attach_new);
        button_face = (RelativeLayout) findViewById(R.id.button_face);
        button_at = (RelativeLayout) findViewById(R.id.button_at);
        button_set = (RelativeLayout) findViewById(R.id.button_set);
        button_topic = (RelativeLayout) findViewById(R.id.button_topic);
        button_nav = (RelativeLayout) findViewById(R.id.button_nav);
        button_jianpan = (IconView) findViewById(R.id.ic_set);
        operate_nav = (LinearLayout) findViewById(R.id.operate_nav);
        new_tab_arrow_ll = (LinearLayout) findViewById(R.id.new_tab_arrow_ll);
        new_tab_arrow = (ImageView) findViewById(R.id.new_tab_arrow);
        attach_rl = (RelativeLayout) findViewById(R.id.attach_rl);
        set_rl = (RelativeLayout) findViewById(R.id.set_rl);
        ispublishCK = (ImageView) findViewById(R.id.ispublishCK);
        publishTextView = (TextView) findViewById(R.id.publishTextView);
        facePanelView = (FrameLayout) findViewById(R.id.facePanelView);

        new_capture_ll = (LinearLayout) findViewById(R.id.new_capture_ll);
        new_pic_ll = (LinearLayout) findViewById(R.id.new_pic_ll);
        new_record_ll = (LinearLayout) findViewById(R.id.new_record_ll);
        new_voice_ll = (LinearLayout) findViewById(R.id.new_voice_ll);
        new_hsv = (HorizontalScrollView) findViewById(R.id.new_hsv);
        new_attach_container = (LinearLayout) findViewById(R.id.new_attach_container);
        allPeoples_ll = (WarpLinearLayout) findViewById(R.id.showContent);
        addSelectPeople = (RoundIconView) findViewById(R.id.addSelectPeople);
        showTip = (TextView) findViewById(R.id.showTip);
        mSensor = new SoundMeter();
        inputManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        displayMetrics = mContext.getResources().getDisplayMetrics();
        // Negative y offset given to showAtLocation with Gravity.CENTER, so the hint popup appears
        // 75dp above the screen centre.
        popupWindowLocation = PhoneUtil.dip2px(mContext, -75);

        MCommunityComplate configCom = ConfigManager.readConfig(mContext);
        if (configCom != null) {
            if (configCom.getConfig() != null) {
                hasSpace = configCom.getConfig().getHasSpace();
            }
        }
        feedInfoType = "";
        selctPeopleList = new ArrayList<>();
        super.onFinishInflate();
    }

    /**
     * Fluent setters return this so the host can chain them. setEditText, setActivity and
     * setLocationView must all run before buildView, which dereferences editText, mActivity and
     * locationView.
     */
    public AttachView setEditText(EditText editText) {
        this.editText = editText;
        return this;
    }

    public AttachView setEditType(int editType) {
        this.editType = editType;
        return this;
    }

    public AttachView setActivity(CydetiaBaseActivity activity) {
        this.mActivity = activity;
        return this;
    }

    /**
     * 添加附件列表
     *
     * @param fileBeans
     */
    public void addAttachList(List<FileBean> fileBeans) {
        if (attachList == null) {
            attachList = new ArrayList<FileBean>();
        }
        attachList.addAll(fileBeans);
        List<FileBean> removeList = new ArrayList<FileBean>();
        for (FileBean fileBean : fileBeans) {
            if (!showAttach(fileBean)) {
                removeList.add(fileBean);
            }
        }

        if (!removeList.isEmpty()) {
            attachList.removeAll(removeList);
            DJToastUtil.showErrorToast(mContext, getResources().getString(R.string.attach_file_deleted));
        }
    }

    /**
     * 添加附件
     *
     * @param fileBean
     */
    public void addAttach(FileBean fileBean) {
        // Wraps the single bean in a list so it goes through the same render-and-prune path.
        final ArrayList<FileBean> fileBeans = new ArrayList<FileBean>();
        fileBeans.add(fileBean);
        addAttachList(fileBeans);
    }

    /**
     * 添加艾特
     *
     * @param data
     */
    public void addAtPerson(Map<String, MContactPerson> data) {
        // Keys are person IDs, so adding someone already present replaces the entry rather than
        // duplicating it.
        if (mAtPersonMap == null) {
            mAtPersonMap = new HashMap<String, MContactPerson>();
        }
        mAtPersonMap.putAll(data);
    }

    /**
     * Keys the single person by getpID and merges it through the map overload.
     */
    public void addAtPerson(MContactPerson person) {
        Map<String, MContactPerson> map = new HashMap<String, MContactPerson>();
        map.put(person.getpID(), person);
        this.addAtPerson(map);
    }

    /**
     * Syncs the reply-visibility row to isPublic. When public, the people chips and add button are
     * hidden and the switch shows icon_switch_off; when not public they appear only under the
     * isDangJianDev configuration and otherwise stay hidden with the generic tip. INVISIBLE rather
     * than GONE keeps their space in the layout.
     */
    public void showSelectPeople() {
        boolean isDangJian = Configuration.isDangJianDev(mContext);
        if (isPublic) {
            if (isDangJian) {
                showTip.setText(R.string.text_hide_replies2);
            } else {
                showTip.setText(R.string.text_open_replies_msg_2);
            }
            addSelectPeople.setVisibility(View.INVISIBLE);
            allPeoples_ll.setVisibility(View.INVISIBLE);
            ispublishCK.setImageResource(R.drawable.icon_switch_off);

        } else {
            if (isDangJian) {
                showTip.setText(R.string.text_open_replies2);
                addSelectPeople.setVisibility(View.VISIBLE);
                allPeoples_ll.setVisibility(View.VISIBLE);
            } else {
                showTip.setText(R.string.text_open_replies_msg_2);
                addSelectPeople.setVisibility(View.INVISIBLE);
                allPeoples_ll.setVisibility(View.INVISIBLE);
            }
            ispublishCK.setImageResource(R.drawable.icon_switch_on);
        }
        // The switch caption is the same in every branch; only the tip, chips and switch image
        // depend on the state.
        publishTextView.setText(R.string.text_hide_replies_2);
    }

    /**
     * Stores feedInfoType for later visibility toggles. Only type "13" keeps the add-people
     * button, shown when not public; any other or empty type clears the chosen people and their
     * chips and removes the button with GONE. For "13" the chip row itself is left untouched.
     */
    public void hideAddSelectPeople(String feedInfoType) {
        this.feedInfoType = feedInfoType;
        boolean isDangJian = Configuration.isDangJianDev(mContext);
        if (!StringUtil.isEmpty(feedInfoType)) {
            if ("13".equals(feedInfoType)) {
                if (isPublic) {
                    addSelectPeople.setVisibility(View.INVISIBLE);
                    if (isDangJian) {
                        showTip.setText(R.string.text_hide_replies2);
                    } else {
                        showTip.setText(R.string.text_open_replies_msg_2);
                    }
                } else {
                    if (isDangJian) {
                        showTip.setText(R.string.text_open_replies2);
                    } else {
                        showTip.setText(R.string.text_open_replies_msg_2);
                    }
                    addSelectPeople.setVisibility(View.VISIBLE);
                }
            } else {
                selctPeopleList.clear();
                allPeoples_ll.removeAllViews();
                showTip.setText(R.string.text_open_replies_msg_2);
                addSelectPeople.setVisibility(View.GONE);
            }
        } else {
            selctPeopleList.clear();
            allPeoples_ll.removeAllViews();
            showTip.setText(R.string.text_open_replies_msg_2);
            addSelectPeople.setVisibility(View.GONE);
        }

    }

    /**
     * Expects params to hold a Boolean under "hideTool". When it is true the toolbar collapses to
     * the settings panel: the other buttons become invisible and disabled, the arrow and other
     * panels are hidden, and the keyboard button gets the keyboard glyph. False leaves the layout
     * as buildView set it.
     */
    public void showMenu(Map<String, Object> params) {

        hideTool = (Boolean) params.get("hideTool");
        if (hideTool) {
            switchAttach(R.id.button_set);
            set_rl.setVisibility(View.VISIBLE);
            new_tab_arrow_ll.setVisibility(View.GONE);
            attach_rl.setVisibility(View.GONE);
            facePanelView.setVisibility(View.GONE);

            button_attachment.setVisibility(View.INVISIBLE);
            button_face.setVisibility(View.INVISIBLE);
            button_at.setVisibility(View.INVISIBLE);
            button_nav.setVisibility(View.INVISIBLE);
            button_attachment.setEnabled(false);
            button_face.setEnabled(false);
            button_at.setEnabled(false);
            button_nav.setEnabled(false);
            button_topic.setEnabled(false);
            attach_new.setEnabled(false);
            button_jianpan.setText(mContext.getString(R.string.icon_keyboard));
        }
    }

    /**
     * Also read by the settings tab click, which hides the keyboard button in this mode.
     */
    private Boolean hideTool = false;

    /**
     * Rebuilds the reply-person chips from scratch; a null list just clears them. Every person
     * starts in selctPeopleList with a grey chip. Tapping an unselected chip turns it red and
     * makes it selectView, resetting the previous one; tapping the selected chip removes that
     * person and the chip.
     */
    public void updateSelectUserData(final Context context, List<MActionPerson> replyPersonList, int maxWidth,
            float scaleApplication) {
        List<MActionPerson> persons = replyPersonList;
        if (replyPersonList == null) {
            persons = new ArrayList<MActionPerson>();

        }
        selctPeopleList.clear();
        allPeoples_ll.removeAllViews();

        for (MActionPerson person : persons) {
            final ZLTextView tv = new ZLTextView(context);
            tv.setPerson(person);
            // Width cap example: maxWidth 300 with scaleApplication 1.5 gives 300 minus 30, a 270
            // px chip; longer names are ellipsized in the middle.
            tv.setMaxWidth(maxWidth - (int) (20 * scaleApplication));
            tv.setSingleLine(true);
            tv.setEllipsize(TextUtils.TruncateAt.MIDDLE);
            tv.setText(person.getPersonName());
            tv.setPadding(10, 10, 10, 10);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            tv.setBackgroundResource(R.drawable.bg_track_gray_globalsearch);

            tv.setTextColor(context.getResources().getColor(R.color.color_999999));

            allPeoples_ll.addView(tv);
            selctPeopleList.add(person);
            tv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                    final ZLTextView view = (ZLTextView) v;
                    // Only one chip is highlighted at a time: a different earlier selection,
                    // compared by person ID, is reset to grey before this tap is handled.
                    if (selectView != null && !selectView.getPerson().getPersonID().equals(view.getPerson().getPersonID())) {
                        selectView.setSelect(false);
                        selectView.setTextColor(view.context.getResources().getColor(R.color.color_999999));
                    }
                    if (view.getSelect()) {
                        // 已经选择
                        selctPeopleList.remove(view.getPerson());
                        allPeoples_ll.removeView(v);
                        if (context instanceof CommentActivity) {
                            ((CommentActivity) mContext).setIsAlreadyDefault();
                        }
                    } else {
                        tv.setTextColor(view.context.getResources().getColor(R.color.color_ff4d4d));
                        view.setSelect(true);
                        selectView = view;
                    }
                    Log.i("AttachView", "v=" + view.getPerson());
                }
            });
        }

    }

    /**
     * Currently highlighted chip, or null before any tap.
     */
    ZLTextView selectView;

    /**
     * Converts the people still in selctPeopleList into MContactPerson keyed by person ID; people
     * with an empty ID are skipped, and duplicates by ID collapse to the last one. A null list
     * yields an empty map.
     */
    public Map<String, MContactPerson> getCurrentSelectPeopleList() {
        Map<String, MContactPerson> result = new HashMap<String, MContactPerson>();
        if (selctPeopleList != null) {
            for (MActionPerson person : selctPeopleList) {
                MContactPerson mContactPerson = new MContactPerson();
                mContactPerson.setpID(person.getPersonID());
                mContactPerson.setpName(person.getPersonName());

                if (!StringUtil.isEmpty(person.getPersonID())) {
                    result.put(person.getPersonID(), mContactPerson);
                }
            }
        }
        return result;
    }

    private String feedInfoType;

    /**
     * editType values set by the host; buildView handles transit, comment and note specially and
     * lays out every other value, feed and recommend included, like a feed.
     */
    public static final int MESSAGE_TYPE_TRANSIT = 2;// 转发
    public static final int MESSAGE_TYPE_COMMENT = 1;// 评论
    public static final int MESSAGE_TYPE_FEED = 0;// 普通FEED

    public static final int MESSAGE_TYPE_NOTE = 4;// 便签
    public static final int MESSAGE_TYPE_RECOMMEND = 3;// 个人推荐

    /**
     * Left empty; setup happens in onFinishInflate and buildView.
     */
    @Override
    protected void initView() {
    }

    /**
     * Applies editType to the button row, then wires listeners, the location card, the emoji pager
     * and the reply-visibility row. ImagePickerUtils is created first because it needs mActivity,
     * hence setActivity must come earlier. The attachment tab starts selected for every type.
     */
    @Override
    public void buildView() {
        // 拍照实例化
        imagePickerUtils = new ImagePickerUtils(mActivity, this, this);

        switchAttach(R.id.button_attachment);

        // Transit mode drops the attachment and settings buttons and opens no panel; the soft
        // keyboard is requested 500 ms after the build.
        if (MESSAGE_TYPE_TRANSIT == editType) {
            button_topic.setVisibility(View.VISIBLE);
            button_set.setVisibility(View.GONE);
            button_attachment.setVisibility(View.GONE);
            new_tab_arrow_ll.setVisibility(View.GONE);
            // Arrow margin preset to 24dp; the arrow row stays hidden until a tab is tapped, and
            // that click recomputes the margin.
            LinearLayout.LayoutParams arrowLp = (LinearLayout.LayoutParams) new_tab_arrow.getLayoutParams();
            arrowLp.leftMargin = PhoneUtil.dip2px(mContext, 24);
            facePanelView.setVisibility(View.GONE);
            attach_rl.setVisibility(View.GONE);

            this.mHandler.postDelayed(new Runnable() {
                public void run() {
                    inputManager.showSoftInput(editText, 1);
                }
            }, 500);

        } else if (MESSAGE_TYPE_COMMENT == editType) {
            button_topic.setVisibility(View.GONE);
            button_set.setVisibility(View.VISIBLE);
        } else if(MESSAGE_TYPE_NOTE == editType){
            button_topic.setVisibility(View.INVISIBLE);
            button_set.setVisibility(View.INVISIBLE);
            button_at.setVisibility(View.INVISIBLE);
            button_nav.setVisibility(View.GONE);
            new_voice_ll.setVisibility(View.INVISIBLE);
            new_record_ll.setVisibility(View.INVISIBLE);
        }else {
            button_topic.setVisibility(View.VISIBLE);
            button_set.setVisibility(View.GONE);
        }
        // setupLocation needs locationView and initUI needs editText and mActivity, so this order
        // depends on the setters having run.
        setListener();
        setupLocation();
        initUI();
        showSelectPeople();

        super.buildView();
    }

    private View locationView;
    private View location_delete;
    private TextView location_name;
    private MLocation location;

    /**
     * Shows the location card only when location is set. A fixed location fills the name, address
     * and timestamp views inside unEditLocation_ll; otherwise only the name in canEditLocation_ll
     * is shown. Both branches use locationView, so setLocationView must come first.
     */
    public void setupLocation() {
        if (location != null) {
            locationView.setVisibility(View.VISIBLE);
            LinearLayout ll_readonly = (LinearLayout) locationView.findViewById(R.id.canEditLocation_ll);
            LinearLayout ll_ = (LinearLayout) locationView.findViewById(R.id.unEditLocation_ll);

            boolean isFixed = location.getFixed();

            if (isFixed) {
                ll_readonly.setVisibility(View.GONE);
                ll_.setVisibility(View.VISIBLE);

                TextView loc_name = (TextView) locationView.findViewById(R.id.loc_name);
                TextView loc_address = (TextView) locationView.findViewById(R.id.loc_address);
                TextView loc_time = (TextView) locationView.findViewById(R.id.loc_time);

                loc_name.setText(location.getName());
                loc_address.setText(location.getAddr());
                // Timestamp is cut to 16 characters by getLimitLengthString and left untouched
                // when empty.
                if (!StringUtil.isEmpty(location.getGpsTimestamp())) {
                    loc_time.setText(StringUtil.getLimitLengthString(location.getGpsTimestamp(), 16));
                }
            } else {
                ll_.setVisibility(View.GONE);
                ll_readonly.setVisibility(View.VISIBLE);
                location_name.setText(location.getName());
            }
        } else {
            locationView.setVisibility(View.GONE);
        }
    }

    /**
     * Registers this view as click handler for the toolbar and attachment items and adds the voice
     * touch handler, the text-field touch handler and the text watcher. editText must already be
     * set.
     */
    protected void setListener() {
        ispublishCK.setOnClickListener(this);
        button_attachment.setOnClickListener(this);
        button_face.setOnClickListener(this);
        button_at.setOnClickListener(this);
        button_nav.setOnClickListener(this);

        button_topic.setOnClickListener(this);
        button_set.setOnClickListener(this);

        new_capture_ll.setOnClickListener(this);
        new_pic_ll.setOnClickListener(this);
        new_record_ll.setOnClickListener(this);
        // Each touch event re-registers this view as permission callback and checks the microphone
        // permission; without it the event is not consumed and nothing records. The storage-space
        // check runs only on ACTION_DOWN, and a refusal there ends before btn_vocie is set.
        new_voice_ll.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                PermissionUtil.registerPermissionsCallBack(currentView);
                if(PermissionUtil.verifyRecordAudioPermission((Activity)mContext)){
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        if (!checkSpace()) {
                            return false;
                        }
                    }
                    btn_vocie = true;
                    return processPressTalk(event);
                }
                return false;
            }
        });
        // Tapping the text field closes any open panel and the arrow and brings the keyboard
        // button back; returning false lets the EditText still handle the tap itself.
        editText.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (attach_rl.isShown()) {
                    attach_rl.setVisibility(View.GONE);
                }
                if (facePanelView.isShown()) {
                    facePanelView.setVisibility(View.GONE);
                }
                if (new_tab_arrow_ll.isShown()) {
                    new_tab_arrow_ll.setVisibility(View.GONE);
                }
                if (set_rl.isShown()) {
                    set_rl.setVisibility(View.GONE);
                }
                if (!button_jianpan.isShown()) {
                    button_jianpan.setVisibility(View.VISIBLE);
                }
                return false;
            }
        });
        // After each edit, drops mentions whose name no longer appears anywhere in the text, so
        // deleting the last "@Name" removes that person from mAtPersonMap. The test is a plain
        // substring check, it is skipped when the text is empty, and isLoop skips it while
        // onActivityResult inserts several mentions. isAttachEdit is set on every change.
        editText.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {

                String content = s.toString();

                if (!isLoop) {
                    if (!StringUtil.isEmpty(content)) {
                        if (mAtPersonMap != null && mAtPersonMap.size() > 0) {
                            // 移除正文中已不再出现的艾特人员
                            List<String> removePerson = new ArrayList<String>();
                            Iterator<Map.Entry<String, MContactPerson>> iterator = mAtPersonMap.entrySet().iterator();
                            Map.Entry<String, MContactPerson> entry;
                            String name;
                            while (iterator.hasNext()) {
                                entry = iterator.next();
                                name = entry.getValue().getpName();
                                if (!content.contains(name)) {
                                    removePerson.add(entry.getKey());
                                }
                            }
                            // Keys are removed after the iteration ends, because removing from the
                            // HashMap directly while its entry iterator is live would throw
                            // ConcurrentModificationException.
                            for (String rm : removePerson) {
                                mAtPersonMap.remove(rm);
                            }
                        }
                    }
                }
                isAttachEdit = true;
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

    }

    /**
     * 相机请求码
     */
    private static final int REQUEST_CAPTRUE = 14;

    /**
     * 话题回调码
     */
    private static final int TOPIC_REQUESTCODE = 24;

    /**
     * 艾特回调码
     */
    private static final int AT_REQUESTCODE = 25;

    /**
     * 录音回调码
     */
    private static final int RECORD_REQUESTCODE = 27;

    /**
     * 导航回调码
     */
    private static final int LOCATION_REQUESTCODE = 28;

    /**
     * Set when a recording (fileType 2) is shown and cleared when its thumbnail is closed;
     * openRecord refuses a second one and the picture limit subtracts it.
     */
    private boolean isHaveRecord = false;
    /**
     * Same for the hold-to-talk clip (fileType 3); a second press only shows the one-clip hint.
     */
    private boolean isHaveSound = false;

    /**
     * The image picker sees every result first; only when it returns 3 are this view's own request
     * codes handled. A return of 2 finishes the host if noDataNeedClose is set, and any other
     * return clears that flag.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        int result = imagePickerUtils.onActivityResult(requestCode, resultCode, data);
        if (3 == result) {

            switch (requestCode) {
            // Result from ImageBrowseActivity opened by a thumbnail in showPic; "image_paths"
            // lists the pictures kept. Pictures missing from it are dropped, then the strip is
            // rebuilt from attachList so thumbnails and list agree again.
            case REQUEST_CAPTRUE:
                if (Activity.RESULT_OK == resultCode && null != data) {
                    ArrayList<String> imagePathList = data.getStringArrayListExtra("image_paths");
                    List<FileBean> removePicList = new ArrayList<FileBean>();
                    // A null path list removes nothing, so every attachment is simply re-rendered.
                    if (imagePathList != null) {
                        for (FileBean fileBean : attachList) {
                            if (1 == fileBean.fileType && !imagePathList.contains(fileBean.filePath)) {
                                removePicList.add(fileBean);
                            }
                        }
                    }

                    attachList.removeAll(removePicList);
                    if (attachList != null) {

                        // All thumbnails are removed first because showAttach always appends;
                        // rebuilding without this would duplicate every entry.
                        new_attach_container.removeAllViews();
                        List<FileBean> removeList = new ArrayList<FileBean>();
                        for (FileBean fileBean : attachList) {

                            if (!showAttach(fileBean)) {
                                removeList.add(fileBean);
                            }
                            // Re-rendering also restores the record and voice flags; showRecord
                            // and showVoice set them as well.
                            if (2 == fileBean.fileType) {
                                isHaveRecord = true;
                            } else if (3 == fileBean.fileType) {
                                isHaveSound = true;
                            }
                        }
                        if (!removeList.isEmpty()) {
                            attachList.removeAll(removeList);
                            DJToastUtil.showErrorToast(mContext, getResources().getString(R.string.attach_file_deleted));
                        }
                        if(attachList.size() > 0){
                            attach_new.setVisibility(View.VISIBLE);
                        }else{
                            attach_new.setVisibility(View.GONE);
                        }
                    }
                } else {
                    return;
                }
                break;

            // The topic text is inserted at the cursor start rather than replacing any selection.
            case TOPIC_REQUESTCODE:
                // 添加话题
                if (data != null) {
                    String topicStr = data.getStringExtra("topicStr");
                    editText.getText().insert(editText.getSelectionStart(), topicStr);
                }
                break;
            case AT_REQUESTCODE:
                // 添加艾特
                String atResult = null;
                if (data != null) {
                    atResult = data.getStringExtra("result");
                }
                Gson gson = new Gson();
                if (!StringUtil.isEmpty(atResult)) {
                    HashMap<String, MContactPerson> personMap = gson.fromJson(atResult,
                            new TypeToken<HashMap<String, MContactPerson>>() {
                            }.getType());
                    this.mAtPersonMap.putAll(personMap);
                    for (Map.Entry<String, MContactPerson> entry : personMap.entrySet()) {
                        // isLoop must be true during the inserts: each insert fires
                        // afterTextChanged, and without it a person whose chunk is not inserted
                        // yet would fail the contains check and be pruned from mAtPersonMap.
                        isLoop = true;

                        final String strChunk = " @" + entry.getValue().getpName() + " ";
                        SpannableString spannableString = new SpannableString(strChunk);

                        SpannableUtil.NoLineClickSpan clickSpan = new SpannableUtil.NoLineClickSpan(mContext) {
                            @Override
                            public void processHyperLinkClick() {
                            }
                        };
                        // SPAN_INCLUSIVE_EXCLUSIVE means text typed right at the start of the
                        // chunk joins the span, while text typed at its end does not.
                        spannableString.setSpan(clickSpan, 0, strChunk.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                        editText.getText().insert(editText.getSelectionStart(), spannableString);
                    }
                    isLoop = false;
                    isAttachEdit = true;
                }

                break;
            // A non-OK result keeps the old location and may finish the host; an OK result
            // replaces the location, and a missing intent leaves it null so setupLocation hides
            // the card.
            case LOCATION_REQUESTCODE:
                if (resultCode != Activity.RESULT_OK) {
                    if (noDataNeedClose) {
                        mActivity.finish();
                    }
                    return;
                } else {
                    noDataNeedClose = false;
                    location = null;
                    if (data != null) {
                        location = (MLocation) data.getSerializableExtra("location");
                    }
                    setupLocation();
                    isAttachEdit = true;
                }
                break;
            // Only the RECORD_FINISH result with data adds a recording; it is appended and
            // rendered at once, and showRecord sets isHaveRecord.
            case RECORD_REQUESTCODE:
                if (resultCode == Constants.RECORD_FINISH && data != null) {
                    noDataNeedClose = false;
                    FileBean fileBean = new FileBean();
                    fileBean.filePath = data.getStringExtra("recordPath");
                    fileBean.fileType = 2;
                    attachList.add(fileBean);
                    showAttach(fileBean);
                    isAttachEdit = true;
                } else {
                    if (noDataNeedClose) {
                        mActivity.finish();
                    }
                    return;
                }
                break;
            default:
                break;
            }
        } else if (2 == result) {
            if (noDataNeedClose) {
                mActivity.finish();
            }
        } else {
            noDataNeedClose = false;
        }
    }

    /**
     * Posted rather than run inline, so the scroll happens in a later message than the addView
     * that triggered it; the 10 ms sleep runs on the handler's thread. Scroll x is content width
     * minus viewport width, clamped at zero: 900 px of thumbnails in a 600 px view scroll to 300,
     * narrower content stays at 0.
     */
    private void scrollToEnd(final HorizontalScrollView hsv, final ViewGroup vp) {
        this.mHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(10);
                    int scrollX = vp.getMeasuredWidth() - hsv.getWidth();
                    if (scrollX < 0) {
                        scrollX = 0;
                    }
                    hsv.scrollTo(scrollX, 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Marks exactly one of the three tab buttons selected; an id matching none of them clears all
     * three.
     */
    public void switchAttach(int id) {
        button_attachment.setSelected(id == R.id.button_attachment);
        button_face.setSelected(id == R.id.button_face);
        button_set.setSelected(id == R.id.button_set);
    }

    private int popupWindowLocation;

    /**
     * 弹出照相页面
     */
    private void openCapture() {
        // Storage must be usable before a photo can be taken.
        if (!SDCardUtil.checkSDCardState()) {
            DJToastUtil.showErrorToast(mContext, getResources().getString(R.string.text_sd_unusable));
            return;
        }

        // Recordings and voice clips share attachList, so they are subtracted to get the picture
        // count, and at nine pictures capture is refused. Example: ten entries including one voice
        // clip count as nine pictures and show the limit toast.
        int hasVoiceCount = 0;
        if (this.isHaveSound && this.isHaveRecord) {
            hasVoiceCount = 2;
        } else if (this.isHaveRecord || this.isHaveSound) {
            hasVoiceCount = 1;
        }
        if (attachList.size() - hasVoiceCount == 9) {
            DJToastUtil.showMessage(mContext, getResources().getString(R.string.tips_overtop_pic_count2));
            return;
        }
        imagePickerUtils.openCapture();
    }

    /**
     * Same storage check and nine-picture limit as openCapture; the current picture count is
     * passed to the picker. Example: four pictures plus a recording give size 5, hasVoiceCount 1,
     * and 4 passed on.
     */
    public void openGallery() {
        if (!SDCardUtil.checkSDCardState()) {
            DJToastUtil.showErrorToast(mContext, getResources().getString(R.string.text_sd_unusable));
            return;
        } else {
            int hasVoiceCount = 0;
            if (this.isHaveSound && this.isHaveRecord) {
                hasVoiceCount = 2;
            } else if (this.isHaveRecord || this.isHaveSound) {
                hasVoiceCount = 1;
            }

            if (attachList.size() - hasVoiceCount == 9) {
                DJToastUtil.showMessage(mContext, getResources().getString(R.string.tips_overtop_pic_count2));
                return;
            }

            imagePickerUtils.openGallery(attachList.size() - hasVoiceCount);
        }
    }

    /**
     * Only one recording is allowed; with none yet and usable storage it launches RecordActivity,
     * whose result arrives as RECORD_REQUESTCODE.
     */
    public void openRecord() {
        if (isHaveRecord) {
            DJToastUtil.showImageToast(mContext, getResources().getString(R.string.attach_record_added),
                    R.drawable.voice_to_short, 0);
            return;
        }
        if (!SDCardUtil.checkSDCardState()) {
            DJToastUtil.showErrorToast(mContext, getResources().getString(R.string.text_sd_unusable));
            return;
        } else {
            Intent intent = new Intent(mContext, RecordActivity.class);
            mActivity.startActivityForResult(intent, RECORD_REQUESTCODE);
            return;
        }
    }

    /**
     * Press state for processPressTalk: 1 means idle and ready for ACTION_DOWN, 2 means a
     * recording runs and waits for ACTION_UP.
     */
    private int flag = 1;
    /**
     * Set when a release inside the cancel area deletes the clip; cleared on each new press.
     */
    boolean isDel = false;
    /**
     * True while the finger is over the cancel area or before any press; updateDisplay leaves the
     * level icon alone while it is true.
     */
    boolean isCancel = true;

    /**
     * Wall-clock millis of press and release; their difference in whole seconds is the clip
     * length.
     */
    private long startVoiceT, endVoiceT;
    /**
     * File name of the current clip, the current millis plus ".mp3", resolved to a file by
     * FileUtil.findUploadSound.
     */
    private String voiceName;

    /**
     * Finishes a press interrupted before release by replaying the last event as ACTION_UP.
     * Because startVoiceT is reset to now, the replayed release measures under one second, whether
     * endVoiceT is set again now or was set earlier by the 120-second cap, so unless the finger
     * was over the cancel area it ends in the too-short hint rather than an attachment.
     */
    public void onResume() {
        if (btn_vocie) {
            startVoiceT = new Date().getTime();
            if (event != null) {
                event.setAction(MotionEvent.ACTION_UP);
                processPressTalk(event);
            }
        }
    }

    /**
     * Drives hold-to-talk and does nothing unless btn_vocie is set and the external storage
     * directory exists. ACTION_DOWN with flag 1 opens a fresh popup and starts recording;
     * ACTION_MOVE switches the popup between cancel and normal look; ACTION_UP with flag 2 stops
     * and either discards or attaches the clip. Returns true to keep the gesture, false when it
     * ends early.
     */
    public boolean processPressTalk(MotionEvent event) {
        this.event = event;
        if (!Environment.getExternalStorageDirectory().exists()) {
            DJToastUtil.showMessage(mContext, getResources().getString(R.string.attach_check_sdcard));
            return false;
        }
        if (btn_vocie)
        {
            if (event.getAction() == MotionEvent.ACTION_DOWN && flag == 1) {
                // A popup left over from a previous press is dismissed before the new one is
                // built.
                if (rcChat_popup != null) {
                    rcChat_popup.dismiss();
                    rcChat_popup = null;
                }
                rcChat_popup = this.getPopupWindow();

                // 语音录制只支持一条
                if (isHaveSound) {
                    // The one-clip hint shows for 500 ms; iskeydown blocks the capture and gallery
                    // buttons meanwhile, and the hint text is reset to the too-short message when
                    // it closes.
                    rcChat_popup.showAtLocation(mActivity.getWindow().getDecorView(), Gravity.CENTER, 0, popupWindowLocation);
                    voice_volume.setVisibility(View.GONE);
                    voice_rcd_hint_tooshort.setVisibility(View.VISIBLE);
                    voice_rcd_hint_tooshort_exp.setText(getResources().getString(R.string.attach_voice_one));
                    iskeydown = true;
                    mHandler.postDelayed(new Runnable() {
                        public void run() {
                            voice_rcd_hint_tooshort.setVisibility(View.GONE);
                            rcChat_popup.dismiss();
                            voice_rcd_hint_tooshort_exp.setText(getResources().getString(R.string.attach_voice_short));
                            iskeydown = false;
                        }
                    }, 500);
                    return false;
                }

                // Reset per press so the level icon updates until the finger enters the cancel
                // area.
                isDel = false;
                isCancel = false;
                new_voice_ll.setBackgroundColor(skinManager.getColorValue(R.color.topbar_blue));
                volume.setImageResource(R.drawable.record_00);
                rcChat_popup.showAtLocation(mActivity.getWindow().getDecorView(), Gravity.CENTER, 0, popupWindowLocation);
                voice_volume.setVisibility(View.VISIBLE);
                volume_exp.setText(getResources().getString(R.string.attach_up_cancle));
                // -1 as an ARGB int is 0xFFFFFFFF, opaque white, matching the colour the move
                // branch restores.
                volume_exp.setTextColor(-1);
                voice_rcd_hint_tooshort.setVisibility(View.GONE);
                startVoiceT = new Date().getTime();
                voiceName = System.currentTimeMillis() + ".mp3";
                // Clock fields are reset before the timer starts, so the label and the 120-second
                // cap count from this press.
                minute = 0;
                second = 0;
                timeLen = 0;
                start(voiceName);
                flag = 2;
            } else if (event.getAction() == MotionEvent.ACTION_UP && flag == 2) {
                // btn_vocie is cleared at once so onResume will not replay this release.
                btn_vocie = false;
                new_voice_ll.setBackgroundColor(skinManager.getColorValue(R.color.tab_bg));
                // 判断录制区域
                int rawX = (int) event.getRawX();
                int rawY = (int) event.getRawY();

                // The cancel area is a square centred on the screen with sides half the screen
                // width; the vertical bounds also use widthPixels, which keeps it square. Example
                // on 1080x1920: x from 270 to 810 and y from 690 to 1230.
                if (rawX >= displayMetrics.widthPixels / 2 - displayMetrics.widthPixels / 4
                        && rawX <= displayMetrics.widthPixels / 2 + displayMetrics.widthPixels / 4
                        && rawY >= displayMetrics.heightPixels / 2 - displayMetrics.widthPixels / 4
                        && rawY <= displayMetrics.heightPixels / 2 + displayMetrics.widthPixels / 4) {
                    // Releasing inside the area stops recording and deletes the clip without
                    // attaching it.
                    rcChat_popup.dismiss();
                    voice_volume.setVisibility(View.GONE);
                    stop();
                    flag = 1;
                    File file = FileUtil.findUploadSound(voiceName);
                    if (file.exists()) {
                        file.delete();
                        isDel = true;
                    }
                } else {
                    stop();
                    // At the 120-second cap the timer handler has already stored endVoiceT and
                    // stopped, so the value is not overwritten here.
                    if (timeLen < 120) {
                        endVoiceT = new Date().getTime();
                    }
                    flag = 1;
                    // Whole seconds truncate: a 1.9 s hold gives 1 and is kept, a 0.8 s hold gives
                    // 0 and shows the too-short hint.
                    int time = (int) ((endVoiceT - startVoiceT) / 1000);
                    if (time < 1) {
                        voice_volume.setVisibility(View.GONE);
                        voice_rcd_hint_tooshort.setVisibility(View.VISIBLE);
                        mHandler.postDelayed(new Runnable() {
                            public void run() {
                                voice_rcd_hint_tooshort.setVisibility(View.GONE);
                                rcChat_popup.dismiss();
                                voice_rcd_hint_tooshort_exp.setText(getResources().getString(R.string.attach_voice_short));
                            }
                        }, 500);
                        return false;
                    }
                    File file = FileUtil.findUploadSound(voiceName);
                    // Files under 500 bytes count as failed recordings; they are deleted and the
                    // failure hint shows for one second.
                    if (file.length() < 500) {
                        file.delete();
                        voice_volume.setVisibility(View.GONE);
                        voice_rcd_hint_tooshort_exp.setText(getResources().getString(R.string.attach_record_failed));
                        voice_rcd_hint_tooshort.setVisibility(View.VISIBLE);
                        mHandler.postDelayed(new Runnable() {
                            public void run() {
                                voice_rcd_hint_tooshort.setVisibility(View.GONE);
                                rcChat_popup.dismiss();
                            }
                        }, 1000);
                        return false;
                    }

                    if (file.exists()) {
                        toViewVoiceResult(file.getAbsolutePath(), time);
                    }
                    rcChat_popup.dismiss();
                    voice_volume.setVisibility(View.GONE);
                }
            } else if (MotionEvent.ACTION_MOVE == event.getAction()) {
                // 判断录制区域
                int rawX = (int) event.getRawX();
                int rawY = (int) event.getRawY();

                // Same square as the release check: inside it the popup shows the cancel icon and
                // text and isCancel freezes the level meter.
                if (rawX >= displayMetrics.widthPixels / 2 - displayMetrics.widthPixels / 4
                        && rawX <= displayMetrics.widthPixels / 2 + displayMetrics.widthPixels / 4
                        && rawY >= displayMetrics.heightPixels / 2 - displayMetrics.widthPixels / 4
                        && rawY <= displayMetrics.heightPixels / 2 + displayMetrics.widthPixels / 4) {
                    isCancel = true;
                    volume_exp.setText(getResources().getString(R.string.attach_loosen_cancle));
                    volume_exp.setTextColor(0xFFFF3A31);
                    volume.setVisibility(View.VISIBLE);
                    volume.setImageResource(R.drawable.rcd_cancel_icon);
                } else {
                    isCancel = false;
                    volume_exp.setText(getResources().getString(R.string.attach_up_cancle));
                    volume_exp.setTextColor(0xFFFFFFFF);
                    volume.setVisibility(View.VISIBLE);
                    volume.setImageResource(R.drawable.record_00);
                }

            }
        }
        // Reached for every event not ended early, including moves and releases whose flag doesn't
        // match.
        return true;
    }

    /**
     * Inflates a fresh hint layout each time and rebinds volume, the hint views and the length
     * label to it, so those fields always point at the latest popup. The popup is a square half
     * the screen width: 540x540 px on a 1080 px wide screen.
     */
    private PopupWindow getPopupWindow() {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View ll = inflater.inflate(R.layout.view_voice_hint, null);
        volume = (ImageView) ll.findViewById(R.id.volume);
        voice_rcd_hint_tooshort = (LinearLayout) ll.findViewById(R.id.voice_rcd_hint_tooshort);
        voice_volume = (LinearLayout) ll.findViewById(R.id.voice_volume);
        volume_length = (TextView) ll.findViewById(R.id.volume_length);
        volume_exp = (TextView) ll.findViewById(R.id.volume_exp);
        voice_rcd_hint_tooshort_exp = (TextView) ll.findViewById(R.id.voice_rcd_hint_tooshort_exp);
        PopupWindow popup = new PopupWindow(ll, (int) (displayMetrics.widthPixels / 2),
                (int) (displayMetrics.widthPixels / 2));
        return popup;

    }

    /**
     * 添加语音附件
     *
     * @param value
     *            路径
     * @param length
     *            长度
     */
    private void toViewVoiceResult(String value, int length) {
        // Builds the voice bean directly instead of through showAttach: length is the measured
        // seconds shown as, for example, 7'', while audioLength takes the timer's tick count.
        FileBean fileBean = new FileBean();
        isHaveSound = true;
        fileBean.filePath = value;
        fileBean.length = length;
        fileBean.fileType = 3;
        fileBean.audioLength = timeLen;
        attachList.add(fileBean);

        View view = View.inflate(mContext, R.layout.view_attach_thumb, null);
        ImageView thumb_close = (ImageView) view.findViewById(R.id.attach_close);
        ImageView tt = (ImageView) view.findViewById(R.id.attach_thumb);
        tt.setVisibility(View.GONE);
        RelativeLayout attach_voice = (RelativeLayout) view.findViewById(R.id.attach_voice);
        attach_voice.setVisibility(View.VISIBLE);
        TextView voice_l = (TextView) view.findViewById(R.id.voice_length);
        voice_l.setText(length + "''");
        new_attach_container.addView(view);
        attach_new.setVisibility(View.VISIBLE);
        thumb_close.setOnClickListener(new ThumbOnClickListener(new_attach_container, view, attachList, fileBean));
        scrollToEnd(new_hsv, new_attach_container);
        isAttachEdit = true;
    }

    /**
     * Maps the sampled amplitude, truncated to int, onto four level images: 0 gives record_00, 1
     * record_01, 2 and 3 record_02, 4 and 5 record_03, and anything outside 0 to 5 falls back to
     * record_00. Example: 3.7 truncates to 3 and shows record_02.
     */
    private void updateDisplay(double signalEMA) {
        if (!isCancel) {
            switch ((int) signalEMA) {
            case 0:
                volume.setImageResource(R.drawable.record_00);
                break;
            case 1:
                volume.setImageResource(R.drawable.record_01);
                break;
            case 2:
            case 3:
                volume.setImageResource(R.drawable.record_02);
                break;
            case 4:
            case 5:
                volume.setImageResource(R.drawable.record_03);
                break;
            default:
                volume.setImageResource(R.drawable.record_00);
                break;
            }
        }
    }

    /**
     * Upload permission from the stored config; only an exact 0 blocks the attachment actions in
     * checkSpace.
     */
    private Integer hasSpace = 1;

    /**
     * When the host sets this, a cancelled or empty picker result finishes the host activity; any
     * successful result clears it, so later cancels only return.
     */
    private boolean noDataNeedClose = false;

    private Runnable mSleepTask = new Runnable() {
        public void run() {
            stop();
        }
    };

    /**
     * Samples the meter and reschedules itself every POLL_INTERVAL ms; the loop runs until stop
     * removes it from mHandler.
     */
    private Runnable mPollTask = new Runnable() {
        public void run() {
            double amp = mSensor.getAmplitude();
            updateDisplay(amp);
            mHandler.postDelayed(mPollTask, POLL_INTERVAL);
        }
    };

    /**
     * Recreated by every start, since a cancelled Timer cannot schedule again.
     */
    private Timer mTimer;
    private int second = 0;
    private int minute = 0;
    private int timeLen = 0;
    /**
     * Receives the timer's once-per-second messages on the thread that built the view, because the
     * TimerTask runs on the Timer's own thread where views must not be touched. It renders minute
     * and second as "0m:ss": 65 ticks give minute 1, second 5 and "01:05". At 120 ticks it stores
     * endVoiceT, stops recording and shows the too-long hint for 500 ms.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String sec_s;
            if (second < 10)
                sec_s = "0" + second;
            else
                sec_s = "" + second;
            volume_length.setText("0" + minute + ":" + sec_s);
            // The test is for exactly 120; stop cancels the timer in this branch, so no later tick
            // arrives.
            if (timeLen == 120) {

                endVoiceT = new Date().getTime();
                stop();
                rcChat_popup.dismiss();
                voice_volume.setVisibility(View.GONE);
                // Activity 正在结束时不再弹出提示
                if (mActivity.isFinishing()) {
                    return;
                }
                rcChat_popup.showAtLocation(mActivity.getWindow().getDecorView(), Gravity.CENTER, 0, popupWindowLocation);
                voice_rcd_hint_tooshort.setVisibility(View.VISIBLE);
                voice_rcd_hint_tooshort_exp.setText(getResources().getString(R.string.attach_record_long));
                mHandler.postDelayed(new Runnable() {
                    public void run() {
                        voice_rcd_hint_tooshort.setVisibility(View.GONE);
                        rcChat_popup.dismiss();
                        voice_rcd_hint_tooshort_exp.setText(getResources().getString(R.string.attach_voice_short));
                    }
                }, 500);
                mSensor.stop();
            }
        }

    };

    /**
     * Starts a new Timer that fires every second after a one-second delay, starts the meter
     * writing to name, and begins amplitude polling. second rolls into minute at 60 while timeLen
     * keeps the total seconds.
     */
    private void start(String name) {
        TimerTask mTimerTask = new TimerTask() {
            public void run() {
                second++;
                timeLen++;
                if (second >= 60) {
                    second = 0;
                    minute++;
                }
                // Only the empty message crosses threads; the handler reads the counters directly.
                handler.sendEmptyMessage(1);
            }
        };
        mTimer = new Timer();
        mTimer.schedule(mTimerTask, 1000, 1000);
        mSensor.start(name);
        mHandler.postDelayed(mPollTask, POLL_INTERVAL);
    }

    /**
     * Cancels polling and the timer and stops the meter, then resets the displayed clock. timeLen
     * is left as is, because the release path and toViewVoiceResult still read it afterwards.
     */
    private void stop() {
        mHandler.removeCallbacks(mSleepTask);
        mHandler.removeCallbacks(mPollTask);
        if (mSensor != null) {
            mSensor.stop();
        }
        if (mTimer != null) {
            mTimer.cancel();
        }

        second = 0;
        minute = 0;
        volume_length.setText("00:00");
    }

    /**
     * Attachments in order of addition, mixing pictures (fileType 1), recordings (2) and voice
     * clips (3); the close listeners and the thumbnail strip work on this same list.
     */
    private List<FileBean> attachList = new ArrayList<FileBean>();

    /**
     * Close button for one thumbnail: removes that thumbnail and its bean, clears the matching
     * one-per-kind flag so another recording or clip can be added, and hides attach_new once the
     * list is empty. It holds the list by reference, so the removal hits attachList itself.
     */
    private class ThumbOnClickListener implements OnClickListener {
        private ViewGroup parent;
        private View view;
        private List<FileBean> mFileUploadBeanList;
        private FileBean mFileUploadBean;

        public ThumbOnClickListener(ViewGroup parent, View view, List<FileBean> mFileUploadBeanList,
                FileBean fileUploadBean) {
            this.parent = parent;
            this.view = view;
            this.mFileUploadBeanList = mFileUploadBeanList;
            this.mFileUploadBean = fileUploadBean;
        }

        @Override
        public void onClick(View v) {
            parent.removeView(view);
            mFileUploadBeanList.remove(mFileUploadBean);
            if (2 == mFileUploadBean.fileType) {
                isHaveRecord = false;
            } else if (3 == mFileUploadBean.fileType) {
                isHaveSound = false;
            }
            if(mFileUploadBeanList.size() <= 0){
                attach_new.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Renders one bean into the strip by type and reports whether it did; a null path, a file that
     * does not exist or an unknown fileType returns false without adding a view. Callers drop the
     * bean when it returns false.
     */
    private boolean showAttach(FileBean fileBean) {
        boolean result;
        File file = null;
        if (fileBean.filePath != null && (file = new File(fileBean.filePath)).exists()) {
            if (1 == fileBean.fileType) {
                // 图片
                result = showPic(fileBean);
            } else if (2 == fileBean.fileType) {
                // 录音
                result = showRecord(fileBean);
            } else if (3 == fileBean.fileType) {
                // 语音
                result = showVoice(fileBean);
            } else {
                return false;
            }
        } else {
            return false;
        }
        return result;
    }

    /**
     * Adds a thumbnail loaded from the file's URL; tapping it opens ImageBrowseActivity over every
     * current picture, starting at this one, and the edited list returns under REQUEST_CAPTRUE.
     */
    private boolean showPic(final FileBean fileBean) {
        View view = View.inflate(mContext, R.layout.view_attach_thumb, null);
        ImageView thumb_close = (ImageView) view.findViewById(R.id.attach_close);
        ImageView tt = (ImageView) view.findViewById(R.id.attach_thumb);
        RelativeLayout attach_voice = (RelativeLayout) view.findViewById(R.id.attach_voice);
        attach_voice.setVisibility(View.GONE);
        tt.setVisibility(View.VISIBLE);
        ImageLoader.displayImage(FileUtil.urlFromPath(fileBean.filePath), tt);
        new_attach_container.addView(view);

        thumb_close.setOnClickListener(new ThumbOnClickListener(new_attach_container, view, attachList, fileBean));
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ImageBrowseActivity.class);
                ArrayList<String> pictureArrayList = new ArrayList<String>();
                for (FileBean fileBean : attachList) {
                    if (1 == fileBean.fileType) {
                        pictureArrayList.add(fileBean.filePath);
                    }
                }
                // Index is the first picture whose path equals this bean's; with duplicate paths
                // the earliest wins, and no match leaves 0.
                int index = 0;
                for (int i = 0; i < pictureArrayList.size(); i++) {
                    if (fileBean.filePath.equals(pictureArrayList.get(i))) {
                        index = i;
                        break;
                    }
                }
                intent.putStringArrayListExtra("extra_images", pictureArrayList);
                intent.putStringArrayListExtra("extra_selected_images", pictureArrayList);
                intent.putExtra("allImageCount", pictureArrayList.size());
                if (new_attach_container.getChildCount() > 0) {
                    intent.putExtra("extra_index", index);
                }
                intent.putExtra("from", "attach");
                mActivity.startActivityForResult(intent, REQUEST_CAPTRUE);
            }
        });
        attach_new.setVisibility(View.VISIBLE);
        scrollToEnd(new_hsv, new_attach_container);
        return true;
    }

    /**
     * Shows a recording with the recording icon and its file name instead of a length, and sets
     * isHaveRecord.
     */
    private boolean showRecord(FileBean fileBean) {
        isHaveRecord = true;
        View view = View.inflate(mContext, R.layout.view_attach_thumb, null);
        ImageView thumb_close = (ImageView) view.findViewById(R.id.attach_close);
        ImageView tt = (ImageView) view.findViewById(R.id.attach_thumb);
        RelativeLayout attach_voice = (RelativeLayout) view.findViewById(R.id.attach_voice);
        tt.setVisibility(View.GONE);
        attach_voice.setVisibility(View.VISIBLE);
        ImageView new_voice = (ImageView) view.findViewById(R.id.new_voice);
        new_voice.setBackgroundResource(android.R.color.transparent);
        new_voice.setImageResource(R.drawable.record_att_bg);

        TextView voice_l = (TextView) view.findViewById(R.id.voice_length);
        File temp = new File(fileBean.filePath);
        // Names longer than 11 characters show their first 10 plus "*.amr": "abcdefghijklmn.amr"
        // becomes "abcdefghij*.amr", while an 11-character name is shown whole.
        if (temp.getName().length() > 11) {
            voice_l.setText(temp.getName().substring(0, 10) + "*" + ".amr");
        } else {
            voice_l.setText(temp.getName());
        }
        new_attach_container.addView(view);
        thumb_close.setOnClickListener(new ThumbOnClickListener(new_attach_container, view, attachList, fileBean));
        attach_new.setVisibility(View.VISIBLE);
        scrollToEnd(new_hsv, new_attach_container);
        return true;
    }

    /**
     * Shows the stored length in seconds, for example 12''; used when beans are re-rendered,
     * whereas fresh clips go through toViewVoiceResult.
     */
    private boolean showVoice(FileBean fileBean) {
        View view = View.inflate(mContext, R.layout.view_attach_thumb, null);
        ImageView thumb_close = (ImageView) view.findViewById(R.id.attach_close);
        ImageView tt = (ImageView) view.findViewById(R.id.attach_thumb);
        RelativeLayout attach_voice = (RelativeLayout) view.findViewById(R.id.attach_voice);
        tt.setVisibility(View.GONE);
        attach_voice.setVisibility(View.VISIBLE);
        isHaveSound = true;
        tt.setVisibility(View.GONE);
        attach_voice.setVisibility(View.VISIBLE);

        TextView voice_l = (TextView) view.findViewById(R.id.voice_length);
        voice_l.setText(fileBean.length + "''");
        new_attach_container.addView(view);
        thumb_close.setOnClickListener(new ThumbOnClickListener(new_attach_container, view, attachList, fileBean));
        attach_new.setVisibility(View.VISIBLE);
        scrollToEnd(new_hsv, new_attach_container);
        return true;
    }

    /**
     * Clears text, mentions, attachments and the one-per-kind flags and sets the post back to
     * public. The location and the selected people are not touched, and clearing the text runs the
     * watcher, which sets isAttachEdit.
     */
    public void resetView() {
        isPublic = true;
        ispublishCK.setImageResource(R.drawable.icon_switch_off);
        mAtPersonMap.clear();
        attach_new.setVisibility(View.GONE);
        attachList.clear();
        new_attach_container.removeAllViews();

        editText.setText("");
        isHaveRecord = false;
        isHaveSound = false;
    }

    private WarpLinearLayout allPeoples_ll;
    private RoundIconView addSelectPeople;
    private TextView showTip;
    List<MActionPerson> selctPeopleList;

    public boolean isPublic() {
        if (isPublic) {
            return true;
        }
        return false;
    }

    /**
     * Panel tabs hide the keyboard, move the arrow under the tapped tab and show only their panel.
     * Arrow x is a fraction of screen width minus 7dp, in eighths in transit mode and tenths
     * otherwise. Example on a 1080 px wide screen outside transit: attachment 108, face 324,
     * settings 972, each minus 7dp.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.button_attachment:
            inputManager.hideSoftInputFromWindow(editText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            ((LinearLayout.LayoutParams) new_tab_arrow.getLayoutParams()).leftMargin = (int) (ScreenUtil.getScreenWidth(mContext) / (editType == MESSAGE_TYPE_TRANSIT ? 8f
                    : 10f)) - (PhoneUtil.dip2px(mContext, 7));
            new_tab_arrow_ll.setVisibility(View.VISIBLE);
            attach_rl.setVisibility(View.VISIBLE);
            set_rl.setVisibility(View.GONE);
            facePanelView.setVisibility(View.GONE);
            switchAttach(R.id.button_attachment);
            break;
        case R.id.button_face:
            ((LinearLayout.LayoutParams) new_tab_arrow.getLayoutParams()).leftMargin = (int) (ScreenUtil.getScreenWidth(mContext)
                    * (editType == MESSAGE_TYPE_TRANSIT ? 1f : 3f) / (editType == MESSAGE_TYPE_TRANSIT ? 8f : 10f))
                    - (PhoneUtil.dip2px(mContext, 7));
            inputManager.hideSoftInputFromWindow(editText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            new_tab_arrow_ll.setVisibility(View.VISIBLE);
            facePanelView.setVisibility(View.VISIBLE);
            attach_rl.setVisibility(View.GONE);
            set_rl.setVisibility(View.GONE);
            switchAttach(R.id.button_face);

            break;
        case R.id.button_at:
            Intent select_at = new Intent(mContext, AtOptionActivity.class);
            mActivity.startActivityForResult(select_at, AT_REQUESTCODE);
            break;
        // The location card and the navigation button both open the map picker.
        case R.id.view_location:
        case R.id.button_nav:
            openLocation();
            break;
        case R.id.button_topic:
            Intent select_topic = new Intent(mContext, TopicOptionActivity.class);
            mActivity.startActivityForResult(select_topic, TOPIC_REQUESTCODE);
            break;
        case R.id.button_set:
            switchAttach(R.id.button_set);
            inputManager.hideSoftInputFromWindow(editText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            ((LinearLayout.LayoutParams) new_tab_arrow.getLayoutParams()).leftMargin = (int) (ScreenUtil.getScreenWidth(mContext)
                    * (editType == MESSAGE_TYPE_TRANSIT ? 7f : 9f) / (editType == MESSAGE_TYPE_TRANSIT ? 8f : 10f))
                    - (PhoneUtil.dip2px(mContext, 7));
            new_tab_arrow_ll.setVisibility(View.VISIBLE);
            set_rl.setVisibility(View.VISIBLE);
            attach_rl.setVisibility(View.GONE);
            facePanelView.setVisibility(View.GONE);
            // In hideTool mode the keyboard button is hidden so the settings panel stays the only
            // view.
            if (hideTool) {
                button_jianpan.setVisibility(View.GONE);
            }
            break;
        // Registers for permission callbacks before the check, so a grant can resume capture
        // through onPermissionsGranted; iskeydown blocks this while the one-clip hint is up.
        case R.id.new_capture_ll:
            PermissionUtil.registerPermissionsCallBack(this);
            boolean hasPermission = PermissionUtil.verifyCameraPermission((Activity)getContext());
            if (!iskeydown && checkSpace() && hasPermission) {
                openCapture();
            }
            break;
        case R.id.new_pic_ll:
            if (!iskeydown && checkSpace()) {
                openGallery();
            }
            break;
        case R.id.new_record_ll:
            if (checkSpace()) {
                openRecord();
            }
            break;
        // Flips isPublic and the switch image, showing the off image while public; the people row
        // is refreshed only for feed info type "13".
        case R.id.ispublishCK:
            isPublic = !isPublic;
            if (isPublic) {
                ispublishCK.setImageResource(R.drawable.icon_switch_off);
            } else {
                ispublishCK.setImageResource(R.drawable.icon_switch_on);
            }
            if (feedInfoType != null && "13".equals(feedInfoType)) {
                showSelectPeople();
            }
            break;
        // Clears the location and hides the card without marking isAttachEdit.
        case R.id.location_delete:
            if (location != null) {
                location = null;
                locationView.setVisibility(View.GONE);
            }
            break;
        default:
            break;
        }
    }

    /**
     * A fixed location opens MapLocationActivity, otherwise MapSelectActivity; the current
     * location, if any, goes along as "location", and the choice returns under
     * LOCATION_REQUESTCODE.
     */
    public void openLocation() {
        Intent location = new Intent();
        if (isFixed) {
            location.setClass(mContext, MapLocationActivity.class);
        } else {
            location.setClass(mContext, MapSelectActivity.class);
        }
        if (this.location != null) {
            location.putExtra("location", this.location);
        }
        mActivity.startActivityForResult(location, LOCATION_REQUESTCODE);
    }

    /**
     * Returns the live map, so changes the caller makes show up here too.
     */
    public HashMap<String, MContactPerson> getAtPersonMap() {
        return mAtPersonMap;
    }

    private HashMap<String, MContactPerson> mAtPersonMap = new HashMap<String, MContactPerson>();

    public void setLocation(MLocation location) {
        this.location = location;
    }

    /**
     * True while the one-clip hint is showing; capture and gallery clicks are ignored meanwhile.
     */
    public boolean iskeydown;
    private ImagePickerUtils imagePickerUtils;

    /**
     * Binds the host's location card and its name and delete views; the card and the delete button
     * both report to onClick.
     */
    public AttachView setLocationView(View location) {
        this.locationView = location;
        location_name = (TextView) locationView.findViewById(R.id.location_name);
        location_delete = locationView.findViewById(R.id.location_delete);
        location_delete.setOnClickListener(this);
        locationView.setOnClickListener(this);
        return this;
    }

    public MLocation getLocation() {
        return location;
    }

    public List<FileBean> getAttachList() {
        return attachList;
    }

    /**
     * Replaces all attachments: clears the strip and list, then renders the new beans through
     * addAttachList, which drops any whose file is missing.
     */
    public void resetAttachView(List<FileBean> fileUploadBeans) {
        new_attach_container.removeAllViews();
        attachList.clear();
        this.addAttachList(fileUploadBeans);
    }

    /**
     * Chooses which map screen openLocation starts.
     */
    private boolean isFixed = false;
    /**
     * Number of emoji pages, 1 unless initUI switches to 2.
     */
    private int mPagerNum = 1;
    /**
     * One of the MESSAGE_TYPE values; 0, the feed type, unless setEditType changes it.
     */
    private int editType = 0;

    public boolean isAttachEdit() {
        return isAttachEdit;
    }

    public void setAttachEdit(boolean isAttachEdit) {
        this.isAttachEdit = isAttachEdit;
    }

    public void setNoDataNeedClose(boolean noDataNeedClose) {
        this.noDataNeedClose = noDataNeedClose;
    }

    public void setFixed(boolean isFixed) {
        this.isFixed = isFixed;
    }

    /**
     * Single camera shot: an empty path shows a failure toast and a missing file returns silently.
     * Otherwise a reduced copy is written to a new upload file, and that copy, not the original,
     * is attached as a picture.
     */
    @Override
    public void onCapture(String photoPath) {
        if (StringUtil.isEmpty(photoPath)) {
            DJToastUtil.showMessage(mContext, getResources().getString(R.string.attach_add_failed));
            return;
        } else {
            File photoFile = new File(photoPath);
            if (!photoFile.exists()) {
                return;
            }
        }

        File file = FileUtil.findUploadPicture(FileUtil.createPictureName());
        ImageUtil.getSmallerImage(photoPath, file);
        FileBean fileBean = new FileBean();
        fileBean.filePath = file.getAbsolutePath();
        fileBean.fileType = 1;
        attachList.add(fileBean);
        showAttach(fileBean);
        isAttachEdit = true;
    }

    /**
     * Gallery picks: a null list counts as cancelled and may finish the host. Each path is
     * rendered before the batch is added to attachList, with the progress dialog around the loop;
     * an empty list shows and hides the progress without adding anything.
     */
    @Override
    public void onCapture(List<String> photoPathList) {
        if (photoPathList == null) {
            if (noDataNeedClose) {
                mActivity.finish();
            }
            return;
        } else {
            noDataNeedClose = false;
        }
        mActivity.progressShow(getResources().getString(R.string.processing_loading), false);
        if (photoPathList != null && photoPathList.size() > 0) {
            isAttachEdit = true;
            List<FileBean> fileUploadBeanTempList = new ArrayList<FileBean>();
            for (String path : photoPathList) {
                FileBean fileBean = new FileBean();
                fileBean.filePath = path;
                fileBean.fileType = 1;
                fileUploadBeanTempList.add(fileBean);
                showAttach(fileBean);
            }
            attachList.addAll(fileUploadBeanTempList);
        }
        mActivity.progressHide();
    }

    /**
     * Delegate for ImagePickerUtils, so picker screens start from the host activity and their
     * results reach it under the given request code.
     */
    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        mActivity.startActivityForResult(intent, requestCode);
    }
    /**
     * Asks every ancestor not to intercept touches that start here, so scroll containers above
     * cannot take over these gestures.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // 阻止父布局拦截触摸事件
        getParent().requestDisallowInterceptTouchEvent(true);
        return super.dispatchTouchEvent(ev);
    }
    /*********************************** 表情 **************************************/
    public void initUI() {
        // Runs from buildView, so mActivity and editText are already set for the grid adapters and
        // click handlers.
        mEmotion_viewPager = (ViewPager) findViewById(R.id.emotion_viewPager);
        face_delete = findViewById(R.id.face_delete);
        dot_ll = (LinearLayout) findViewById(R.id.dot_ll);
        // Two emoji pages are used only when the company_key string resource equals this one fixed
        // value; every other value keeps one page.
        if(mContext.getResources().getString(R.string.company_key).equals("6816471952741844684")){// 该社区使用两页表情
            mPagerNum = 2;
        }
        mGridViews = new ArrayList<GridView>();
        mViews = new ArrayList<ViewGroup>();

        buildViewPager();
        mMyPagerAdapter = new MyPagerAdapter(mGridViews);
        mEmotion_viewPager.setAdapter(mMyPagerAdapter);
        initDots();
        // Highlights the dot matching the selected page; on any scroll-state change with two
        // pages, page 1's grid is made visible if it was GONE.
        mEmotion_viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int pos) {
                for (int i = 0; i < dot_ll.getChildCount(); i++) {
                    dot_ll.getChildAt(i).setBackgroundResource(
                            pos == i ? R.drawable.icon_dot_focused : R.drawable.icon_dot_normal);
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
                if (mPagerNum > 1) {// 两页情况下或者大于两页下操作
                    if (mGridViews != null && mGridViews.get(1) != null) {
                        if (mGridViews.get(1).getVisibility() == View.GONE) {
                            mGridViews.get(1).setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        });

        // Deletes the single char before the cursor and does nothing at position 0, so a
        // multi-char face code from the grid takes several taps to remove.
        face_delete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                int selection = editText.getSelectionStart();

                int index = selection - 1;
                if (index >= 0) {
                    editText.getText().delete(index, selection);
                }
            }
        });
    }

    /**
     * Adds one 8dp dot per page with 3dp side margins, the first shown focused; onPageSelected
     * moves the focus later.
     */
    private void initDots() {
        dot_ll.removeAllViews();

        for (int i = 0; i < mPagerNum; i++) {
            View image = new View(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(PhoneUtil.dip2px(getContext(), 8),
                    PhoneUtil.dip2px(getContext(), 8));
            params.leftMargin = PhoneUtil.dip2px(getContext(), 3);
            params.rightMargin = PhoneUtil.dip2px(getContext(), 3);
            if (i == 0) {
                image.setBackgroundResource(R.drawable.icon_dot_focused);
            } else
                image.setBackgroundResource(R.drawable.icon_dot_normal);
            dot_ll.addView(image, params);
        }
    }

    /**
     * Inflates one emotion1 layout per page and keeps its faceGv. With two pages, page 0 shows the
     * two_face set tagged 0 and page 1 the one_face set tagged 1; a single page shows one_face
     * untagged. instantiateItem relies on those tags and on both lists being empty beforehand so
     * indices match pages.
     */
    public void buildViewPager() {

        for (int i = 0; i < mPagerNum; i++) {
            ViewGroup addView = (ViewGroup) View.inflate(getContext(), R.layout.emotion1, null);
            GridView faceGv = (GridView) addView.findViewById(R.id.faceGv);
            mGridViews.add(faceGv);
            mViews.add(addView);

        }
        if (mGridViews != null && mGridViews.get(0) != null) {
            if (mGridViews.get(0).getVisibility() == View.GONE) {
                mGridViews.get(0).setVisibility(View.VISIBLE);
            }
        }

        if (mPagerNum > 1) {
            GridView faceGv = mGridViews.get(0);
            faceGv.setAdapter(new GridAdapter(mActivity, Expression.two_faceStrs, Expression.two_faceIcons));
            faceGv.setTag(0);
            GridView faceGv2 = mGridViews.get(1);
            faceGv2.setTag(1);
            faceGv2.setAdapter(new GridAdapter(mActivity, Expression.one_faceStrs, Expression.one_faceIcons));

        } else {
            GridView faceGv = mGridViews.get(0);
            faceGv.setAdapter(new GridAdapter(mActivity, Expression.one_faceStrs, Expression.one_faceIcons));

        }

    }

    /**
     * Pager over the prebuilt face grids; each page is the GridView itself.
     */
    public class MyPagerAdapter extends PagerAdapter {

        private List<GridView> mFaceGvs;

        MyPagerAdapter(List<GridView> faceGvs) {
            this.mFaceGvs = faceGvs;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        /**
         * Sets the grid's face click handler, then detaches the grid from its inflated parent
         * before adding it to the pager, since a view can have only one parent and addView would
         * throw otherwise. A click inserts the face string at the cursor, taken from the set the
         * page's tag names.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            final GridView faceGv = mFaceGvs.get(position);
            faceGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> adapterView, View itemView, int facePosition, long id) {
                    // The tag is read only with two pages; a single-page grid has none.
                    if (mPagerNum > 1) {
                        int pos =  ((Integer) faceGv.getTag()).intValue();
                        if(pos ==0){
                            editText.getText().insert(editText.getSelectionStart(), Expression.two_faceStrs[facePosition]);
                        }else if(pos ==1){
                            editText.getText().insert(editText.getSelectionStart(), Expression.one_faceStrs[facePosition]);
                        }
                    } else
                        editText.getText().insert(editText.getSelectionStart(), Expression.one_faceStrs[facePosition]);

                }
            });
            // 两页情况下或者大于两页下操作
            if (mPagerNum > 1) {
                if (((Integer) faceGv.getTag()).intValue() == 0) {
                    mViews.get(0).removeView(faceGv);
                } else {
                    mViews.get(1).removeView(faceGv);
                }
            } else {
                mViews.get(0).removeView(faceGv);
            }

            container.addView(faceGv);
            return faceGv;
        }

        @Override
        public int getCount() {
            return mFaceGvs.size();
        }

        /**
         * Identity test, matching instantiateItem returning the page view itself.
         */
        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }
    }

    /**
     * Returns false and shows a one-button notice only when hasSpace is exactly 0; null or any
     * other value lets the upload action proceed.
     */
    private boolean checkSpace() {
        if (hasSpace != null && 0 == hasSpace) {
            mActivity.showConfirmPrompt(null, getResources().getString(R.string.prompt_noupload), null, null,
                    getResources().getString(R.string.btn_submit), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            return false;
        }
        return true;
    }

    /**
     * Clears the static callback registered before the check, then retries capture when the first
     * granted permission is the camera, with the same iskeydown and space checks as the button. A
     * microphone grant does not replay the press.
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms, boolean isAllGranted) {
        PermissionUtil.callBack = null;
        if(Manifest.permission.CAMERA.equals(perms.get(0))){
            if (!iskeydown && checkSpace()) {
                openCapture();
            }
        }
    }

    /**
     * When the first denied permission is the camera or the microphone and
     * shouldShowRequestPermissionRationale is false, which after a denial means the system will
     * not ask again, an alert built from string resources is shown.
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms, boolean isAllGranted) {
        PermissionUtil.callBack = null;
        if(perms != null && Manifest.permission.CAMERA.equalsIgnoreCase(perms.get(0))){
            if(!ActivityCompat.shouldShowRequestPermissionRationale(mActivity,Manifest.permission.CAMERA)){
                DialogUtil.showAlert(mContext, getResources().getString(R.string.prompt_no_camera),
                        getResources().getString(R.string.prompt_open_camera), getResources().getString(R.string.btn_submit),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }, null, null, true);
            }
        }else if(perms != null && Manifest.permission.RECORD_AUDIO.equalsIgnoreCase(perms.get(0))) {
            if(!ActivityCompat.shouldShowRequestPermissionRationale(mActivity,Manifest.permission.RECORD_AUDIO)){
                DialogUtil.showAlert(mContext, getResources().getString(R.string.prompt_no_audio),
                        getResources().getString(R.string.prompt_open_camera), getResources().getString(R.string.btn_submit),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }, null, null, true);
            }
        }
    }

}
