/*
 * Renders a consent row for the login screen: a checkbox followed by a sentence listing every
 * agreement, with each name linking to its web detail page. The constructors resolve styling into
 * Attributes and read the remembered consent state, but nothing is shown until signUp parses the
 * cached agreement list, registers the listener, reports the current state and inflates the
 * layout. Tapping the checkbox area flips the state between DENY and GRANT, redraws the checkbox
 * and notifies the listener again; getState lets the login flow read the result at any time. The
 * view hides itself when the cache is absent or unparsable, or yields no named agreement.
 */
package com.cydetia.view.other.protocol;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.base.cache.CacheAppData;
import com.cydetia.mobile.android.framework.DJUtil;
import com.cydetia.view.fjd.R;
import com.cydetia.view.main.base.CydetiaBaseActivity;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.other.component.net.UrlUtil;
import com.cydetia.view.other.component.skin.ThemeEngine;
import com.cydetia.view.other.component.webview.ui.WebActivity;
import com.cydetia.view.other.protocol.cache.CacheProtocolData;
import com.cydetia.view.other.util.ResourceUtils;
import com.cydetia.view.other.widget.IconView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能描述：登录协议
 * <p/>
 */
@SuppressLint("AppCompatCustomView")
public class LoginProtocolView extends LinearLayout implements View.OnClickListener {
    /**
     * Filled by signUp from the cache; it stays null when no entry is added, which signUp treats
     * as nothing to show.
     */
    private List<Protocol> protocolList;
    /**
     * Current consent; it starts from the cached flag in init and is changed afterwards only by
     * onChangeState.
     */
    private State state;
    private TextView protocolTV;
    /**
     * 状态回调
     */
    private OnProtocolStateChangeListener onProtocolStateChangeListener;
    /**
     * checkBoxRl, checkBoxIV and checkBoxIcon exist only after signUp inflates the layout, so
     * switchCheckbox and onClick need signUp to have completed first.
     */
    private RelativeLayout checkBoxRl;
    private ImageView checkBoxIV;
    private IconView checkBoxIcon;
    /**
     * Resolved once per constructor by initAttributes; it must exist before signUp or
     * setProtocolNameTextColor is called.
     */
    private Attributes mAttributes;

    /**
     * value is the integer the checkbox-type attribute carries: 0 selects the icon glyph, 1 the
     * drawable image.
     */
    public enum CheckboxType {
        ICON(0), IMAGE(1);

        CheckboxType(int aValue) {
            value = aValue;
        }

        int value;
    }

    /**
     * GRANT means the agreement box is ticked; DENY is the starting value.
     */
    public enum State {
        GRANT,
        DENY
    }

    /**
     * Styling for the view, read from the LoginProtocolView styleable by index positions 0 to 6,
     * or from resource defaults when no attributes were given.
     */
    public static class Attributes {
        public int protocolNameTextColor;
        public int protocolTipTextColor;
        public int protocolCheckboxResIDChecked;
        public int protocolCheckboxResIDUnchecked;
        public CheckboxType protocolCheckboxType;
        public String protocolCheckboxIconChecked;
        public String protocolCheckboxIconUnchecked;

        Attributes(@NonNull Context context, @Nullable TypedArray typedArray) {
            // Without a TypedArray every field takes the built-in resource default, and the
            // checkbox is drawn as an icon glyph.
            if (typedArray == null) {
                protocolNameTextColor = context.getResources().getColor(R.color.color_intro1_bg);
                protocolTipTextColor = context.getResources().getColor(R.color.color_a7a7a7);
                protocolCheckboxResIDChecked = R.drawable.ic_checked;
                protocolCheckboxResIDUnchecked = R.drawable.ic_uncheck;
                protocolCheckboxType = CheckboxType.ICON;
                protocolCheckboxIconChecked = context.getResources().getString(R.string.common_iconProtocol_checked);
                protocolCheckboxIconUnchecked = context.getResources().getString(R.string.common_iconProtocol_unchecked);
            } else {
                protocolNameTextColor = typedArray.getColor(0,
                        context.getResources().getColor(R.color.color_intro1_bg));
                protocolTipTextColor = typedArray.getColor(1,
                        context.getResources().getColor(R.color.color_a7a7a7));
                protocolCheckboxResIDChecked = typedArray.getResourceId(2,
                        R.drawable.ic_checked);
                protocolCheckboxResIDUnchecked = typedArray.getResourceId(3,
                        R.drawable.ic_uncheck);
                // Any attribute value other than 0 selects IMAGE; for example, 1 or 7 both give
                // IMAGE, and an absent attribute defaults to ICON.
                protocolCheckboxType = (CheckboxType.ICON.value ==
                        typedArray.getInt(4, CheckboxType.ICON.value)
                        ? CheckboxType.ICON : CheckboxType.IMAGE);

                // Unlike the other fields, the glyph strings take no resource fallback here, so
                // they are null when these attributes are unset.
                protocolCheckboxIconChecked = typedArray.getString(5);
                protocolCheckboxIconUnchecked = typedArray.getString(6);
            }
        }
    }

    /**
     * 构造方法
     *
     * @param context
     */
    public LoginProtocolView(@NonNull Context context) {
        // The one-argument constructor passes no attributes, so Attributes falls back entirely to
        // resource defaults.
        super(context, null, -1);
        init(context);
        initAttributes(null);
    }

    /**
     * 构造方法
     *
     * @param context
     * @param attrs
     */
    public LoginProtocolView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs, -1);
        init(context);
        initAttributes(attrs);
    }

    /**
     * 构造方法
     *
     * @param context
     * @param attrs
     */
    public LoginProtocolView(@NonNull Context context, @Nullable AttributeSet attrs,
                             int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
        initAttributes(attrs);
    }

    /**
     * Any cached value other than the exact GRANT marker, including no value, leaves the state at
     * DENY.
     */
    private void init(@NonNull Context context) {
        state = LoginProtocolView.State.DENY;
        String cacheState = CacheProtocolData.getInstance().readState();
        if ("LOCAL_PROTOCOL_STATE_GRANT".equals(cacheState)) {
            state = LoginProtocolView.State.GRANT;
        }
    }

    /**
     * The TypedArray is recycled right after Attributes copies its values out, as Android
     * requires; Attributes keeps no reference to it.
     */
    private void initAttributes(AttributeSet attrs) {
        TypedArray styled = null;
        if (attrs != null) {
            styled = getContext().obtainStyledAttributes(attrs, R.styleable.LoginProtocolView);
        }
        mAttributes = new Attributes(getContext(), styled);
        if (styled != null) {
            styled.recycle();
        }
    }

    /**
     * 设置协议名称颜色
     */
    public void setProtocolNameTextColor(int color) {
        // Link spans read this field in updateDrawState, so the new color shows on the next redraw
        // of the agreement text; the checkbox is not affected.
        mAttributes.protocolNameTextColor = color;
    }

    /**
     * 注册
     *
     * @param newOnProtocolStateChangeListener 监听器
     */
    @SuppressLint("InflateParams")
    public void signUp(@NonNull OnProtocolStateChangeListener newOnProtocolStateChangeListener) {

        // The agreement list comes only from the app data cache under the agreement.info key; with
        // no cached entry the view is hidden and the listener is never registered.
        String cacheJson = CacheAppData.read(DJUtil.application(), "agreement.info", null);
        if (cacheJson == null) {
            setVisibility(GONE);
            return;
        }
        try {
            JSONObject cacheJsonObject = new JSONObject(cacheJson);
            // A missing agLists array, or a missing agreementName on any entry, throws
            // JSONException and hides the whole view through the catch below.
            JSONArray jsonArray = cacheJsonObject.getJSONArray("agLists");
            for (int i = 0; i < jsonArray.length(); i++) {
                // The list is created lazily inside the loop, so an empty agLists array leaves it
                // null.
                if (protocolList == null) {
                    protocolList = new ArrayList<>();
                }
                JSONObject protocolJsonObject = (JSONObject) jsonArray.get(i);
                if (protocolJsonObject != null) {
                    String protocolName = protocolJsonObject.getString("agreementName");

                    // A missing id is logged and left as the empty string, and a missing type is
                    // left as 0, instead of dropping the entry.
                    String protocolId = "";
                    try {
                        protocolId = protocolJsonObject.getString("id");
                    } catch (Exception e) {
                        Log.wtf(getClass().getSimpleName(), "协议[" + protocolName + "] 的 id 为 null");
                    }

                    int protocolType = 0;
                    try {
                        protocolType = protocolJsonObject.getInt("agreementType");
                    } catch (Exception e) {
                        Log.wtf(getClass().getSimpleName(), "协议[" + protocolName + "] 的 type 为 null");
                    }

                    // Entries with a blank name are skipped, so they never appear in the sentence
                    // or in the indices used by the link spans.
                    if (StringUtil.isNotBlank(protocolName)) {
                        Protocol protocol = new Protocol(protocolName, protocolId, protocolType);
                        protocolList.add(protocol);
                    }
                }
            }

            if (protocolList == null || protocolList.size() == 0) {
                setVisibility(GONE);
                return;
            } else {
                setVisibility(VISIBLE);
            }

            // The listener is stored and immediately told the current state, before the layout is
            // inflated, so callers learn the cached consent as soon as signUp succeeds.
            onProtocolStateChangeListener = newOnProtocolStateChangeListener;
            callBackState();
        } catch (JSONException e) {
            setVisibility(GONE);
            Log.wtf(getClass().getSimpleName(), "解析协议json出错: " + cacheJson);
            return;
        }

        // Reached only after a successful parse, since every failure path above returns early.
        setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        setOrientation(VERTICAL);
        // Inflated with a null parent and then added, so the inflater does not apply the layout
        // root's own layout parameters.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.login_protocol, null);
        if (view != null) {
            addView(view);
            checkBoxIV = view.findViewById(R.id.login_protocol_iv);
            checkBoxIcon = view.findViewById(R.id.login_protocol_icon);
            protocolTV = view.findViewById(R.id.login_protocol_tv);
            checkBoxRl = view.findViewById(R.id.login_protocol_rl);
            // Only the container listens for taps, which onClick relies on when it compares view
            // ids.
            checkBoxRl.setOnClickListener(this);

            // initProtocolIcon must follow the findViewById calls because switchCheckbox uses the
            // views found there.
            initProtocolIcon();
            initTextContent();
        }
    }

    /**
     * 初始化状态
     */
    private void initProtocolIcon() {
        // Draws the checkbox for the state read from the cache, without notifying the listener
        // again.
        if (state == State.DENY) {
            switchCheckbox(State.DENY);
        } else if (state == State.GRANT) {
            switchCheckbox(State.GRANT);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    /**
     * 协议文案
     */
    private void initTextContent() {
        // Builds the sentence by appending one clickable span per agreement after the prefix text;
        // for agreements A, B and C the pieces are 《A》 plus the joiner string, then 《B》、, then
        // 《C》.
        if (protocolTV != null) {
            protocolTV.setTextColor(mAttributes.protocolTipTextColor);
            protocolTV.setText(ResourceUtils.getString(R.string.protocol_prefix));
            for (int i = 0; i < protocolList.size(); i++) {
                String joiner = getProtocolDividerChar(i);

                String content = "《" + protocolList.get(i).name + "》";
                if (joiner != null) {
                    content += joiner;
                }
                SpannableString stringSpan = new SpannableString(content);
                int end = stringSpan.length();
                // For the first agreement the span stops one character early, so the last
                // character of the joiner is not linked; later entries keep the 、 inside their
                // span, so it takes the link color.
                if (i == 0 && joiner != null) {
                    end -= 1;
                }
                // finalI captures the loop index for the click handler, which looks the agreement
                // up in protocolList when tapped.
                int finalI = i;
                stringSpan.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View widget) {
                        //打开详情
                        openProtocolDetailWeb(protocolList.get(finalI));
                    }

                    @Override
                    public void updateDrawState(@NonNull TextPaint ds) {
                        super.updateDrawState(ds);
                        // Link styling: no underline, with the color read from mAttributes on each
                        // draw.
                        ds.setUnderlineText(false);
                        ds.setColor(mAttributes.protocolNameTextColor);
                    }
                }, 0, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                protocolTV.append(stringSpan);
            }
            // LinkMovementMethod is what makes the ClickableSpan regions respond to taps in the
            // TextView.
            protocolTV.setMovementMethod(LinkMovementMethod.getInstance());
        }


    }


    /**
     * 取连接点
     */
    private String getProtocolDividerChar(int index) {
        // No separator follows the last entry, or the only entry when there is just one agreement;
        // otherwise the first entry gets the protocol_joiner resource and every middle entry gets
        // 、. With four agreements the results are joiner, 、, 、 and null.
        if (protocolList != null && index != protocolList.size() - 1 && protocolList.size() >= 2) {
            return index == 0 ? ResourceUtils.getString(R.string.protocol_joiner) : "、";
        }
        return null;
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == checkBoxRl.getId()) {
            onChangeState();
        }
    }

    /**
     * 切换同意/拒绝协议状态
     */
    private void onChangeState() {
        // The new state is kept in memory; this method does not write it back to
        // CacheProtocolData.
        if (state == State.DENY) {
            state = State.GRANT;
        } else if (state == State.GRANT) {
            state = State.DENY;
        }
        // The checkbox is redrawn before the listener runs, so a listener that inspects the view
        // sees the updated box.
        switchCheckbox(state);
        callBackState();
    }

    /**
     * 切换
     */
    private void switchCheckbox(State newState) {
        // The configured checkbox type decides which of the two widgets is shown; the other is set
        // GONE.
        if (mAttributes.protocolCheckboxType == CheckboxType.ICON) {
            checkBoxIcon.setVisibility(VISIBLE);
            checkBoxIV.setVisibility(GONE);
        } else {
            checkBoxIcon.setVisibility(GONE);
            checkBoxIV.setVisibility(VISIBLE);
        }

        // Only the visible widget is updated: the icon gets the checked or unchecked glyph and
        // color, and the image gets the matching drawable.
        if (State.GRANT == newState) {
            if (checkBoxIcon.getVisibility() == VISIBLE) {
                checkBoxIcon.setText(mAttributes.protocolCheckboxIconChecked);
                // The checked glyph color comes from the current theme via ThemeEngine, while the
                // unchecked color below is a fixed resource.
                checkBoxIcon.setTextColor(ThemeEngine.getInstance().getThemeColor(R.color.color_00ace6));
            }
            if (checkBoxIV.getVisibility() == VISIBLE) {
                checkBoxIV.setImageResource(mAttributes.protocolCheckboxResIDChecked);
            }
        } else {
            if (checkBoxIcon.getVisibility() == VISIBLE) {
                checkBoxIcon.setText(mAttributes.protocolCheckboxIconUnchecked);
                checkBoxIcon.setTextColor(getResources().getColor(R.color.color_ffa6a6a6));
            }
            if (checkBoxIV.getVisibility() == VISIBLE) {
                checkBoxIV.setImageResource(mAttributes.protocolCheckboxResIDUnchecked);
            }
        }
    }

    /**
     * 打开协议详情
     */
    private void openProtocolDetailWeb(Protocol protocol) {
        Context context = getContext();
        // The page opens only when the view is hosted in a CydetiaBaseActivity; in any other
        // context the tap does nothing.
        if (context instanceof CydetiaBaseActivity) {
            Intent intent = new Intent(context, WebActivity.class);
            // Extras for WebActivity: the built URL, a flag to hide the right side of the top bar,
            // and the agreement name as the title.
            intent.putExtra("web_url", generateUrl(protocol));
            intent.putExtra("hideTopBarRight", true);
            intent.putExtra("title", protocol.name);
            context.startActivity(intent);
        }
    }


    /**
     * 拼装url
     *
     * @return
     */
    private String generateUrl(Protocol protocol) {
        // The URL is the configured web host plus the login_protocol path, with app name, company
        // name, agreement id and agreementType appended as parameters by UrlUtil.appendParams.
        Map<String, Object> params = new HashMap<>();
        params.put("appName", ResourceUtils.getString(R.string.app_name));
        params.put("companyName", ResourceUtils.getString(R.string.company_name));
        params.put("id", protocol.id);
        params.put("agreementType", protocol.type);
        return UrlUtil.appendParams(
                Configuration.getWebHost(getContext()) + ResourceUtils.getString(R.string.login_protocol),
                params);
    }


    /**
     * 回调状态
     */
    private void callBackState() {
        // Stays silent until signUp registers a listener, so nothing is reported while the view
        // has not been set up.
        if (onProtocolStateChangeListener == null) {
            return;
        }
        if (state == State.DENY) {
            onProtocolStateChangeListener.onDeny();
        } else if (state == State.GRANT)
            onProtocolStateChangeListener.onGrant();
    }

    /**
     * Reflects the cached state from construction even when signUp hid the view, so callers can
     * read consent without the view being shown.
     */
    public State getState() {
        return state;
    }

    /**
     * 监听器
     */
    public interface OnProtocolStateChangeListener {
        /**
         * 拒绝协议
         */
        void onDeny();

        /**
         * 同意协议
         */
        void onGrant();

    }

    /**
     * 协议对象
     */
    public static class Protocol {
        /**
         * 协议名
         */
        private String name;
        /**
         * 协议id
         */
        private String id;
        /**
         * 协议type
         */
        private int type;

        /**
         * Read by LoginProtocolSettingView for its row label.
         */
        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        /**
         * Used by signUp; id and type hold the fallbacks chosen there when the cache omits them.
         */
        Protocol(String aName, String aId, int aType) {
            name = aName;
            id = aId;
            type = aType;
        }
    }
}
