/*
 * Shows one step of a list of reminder texts held by the hosting RemindCoachActivity, along with
 * that activity's icon and title, and moves to the next step each time the button is pressed. The
 * step index is the static ReminderActivity.sCurrentString, so it is shared outside this fragment
 * and survives between instances. Past the last step it resets the index to 0 and finishes the
 * activity. When the current text equals one of four particular string resources, part of it
 * becomes a colored, underlined link that opens BrownserActivity with a title, a web address and
 * an icon in a Bundle. The host can also trigger a redraw through the listener registered in
 * refreshUI.
 */
package com.jalsadex.bounty.fragment;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalsadex.bounty.BaseFragment;
import com.jalsadex.bounty.R;
import com.jalsadex.bounty.activity.BrownserActivity;
import com.jalsadex.bounty.activity.RemindCoachActivity;
import com.jalsadex.bounty.activity.ReminderActivity;
import com.jalsadex.bounty.component.CommonButton;

/**
 * 教练配置页面的总步所需要的 fragment
 * 注意点：请注意传值
 */

public class RemindCoachFragment extends BaseFragment {

    private CommonButton btnNext;
    private TextView tvReminder;
    private TextView tvTitle;
    private ImageView ivIcon;
    private ImageView ivPruning;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_remind_coach,null);

        btnNext = (CommonButton)view.findViewById(R.id.cob_next);
        tvReminder = (TextView)view.findViewById(R.id.tv_reminder);
        tvTitle = (TextView)view.findViewById(R.id.tv_title);
        ivIcon = (ImageView)view.findViewById(R.id.iv_icon);
        ivPruning = (ImageView)view.findViewById(R.id.iv_pruning);

        // The views must be looked up before this point because initView dereferences tvTitle,
        // ivIcon and tvReminder. Each step from here on casts getActivity() to
        // RemindCoachActivity, so hosting this fragment in any other activity throws
        // ClassCastException.
        initView();
        setListener();
        refreshUI();
        return view;
    }

    /**
     * This override does nothing because the views are looked up directly in onCreateView.
     */
    @Override
    protected void findViewById() {

    }

    @Override
    protected void refreshUI() {
       ((RemindCoachActivity)getActivity()).setOnCurrentListtener(new RemindCoachActivity.CurrentListtener() {
           @Override
           public void returnResult(int currentString) {
               showDefault();
           }
       });
    }

    @Override
    protected void initView() {
        // The icon resource id and title are public fields of the host activity, so they must be
        // set before this fragment's view is created.
        ivIcon.setImageResource(((RemindCoachActivity)getActivity()).iconId);
        tvTitle.setText(((RemindCoachActivity)getActivity()).title);
        // The index is not reset here, so the first text shown is whatever step sCurrentString
        // already points to.
        showDefault();
    }

    /**
     * Precondition: sCurrentString lies within 0 to reminderContent.length - 1, otherwise the
     * array read throws ArrayIndexOutOfBoundsException. The plain text is set first, and it is
     * replaced only when the text matches one of the four video strings checked below.
     */
    private void showDefault() {
        tvReminder.setText(((RemindCoachActivity)getActivity()).reminderContent[ReminderActivity.sCurrentString]);
        // The button label is set back to OK on every step.
        btnNext.setText(R.string.ok);


        // 教练视点讲解
        if (((RemindCoachActivity)getActivity()).reminderContent[ReminderActivity.sCurrentString].equals(getString(R.string.cocah_herbs_viedo))) {
            // The link starts one character past the length of the matching prefix string and
            // stops before the last character. For example, a 40-character text with a
            // 20-character prefix gets a span from 21 to 39 (end exclusive), so the prefix, the
            // character after it and the final character stay plain.
            SpannableString spannableString = getUnderLineAndClick(((RemindCoachActivity)getActivity()).reminderContent[ReminderActivity.sCurrentString], getString(R.string.cocah_herbs_viedo_start).length() + 1, ((RemindCoachActivity)getActivity()).reminderContent[ReminderActivity.sCurrentString].length() - 1, new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    Bundle bundle = new Bundle();
                    // The page title is passed on to the browser activity, and its title bar icon
                    // is fixed to the help drawable.
                    bundle.putString("ACTIVITY_TITLE",((RemindCoachActivity) getActivity()).title);
                    bundle.putString("WEBVIEW_URL_TYPE","https://www.youtube.com/watch?time_continue=1&v=yxtChc-s7jo");
                    bundle.putInt("ACTIVITY_TITLE_ICON", R.drawable.icon_title_help);
                    startActivity(BrownserActivity.class, bundle);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    // super applies the default link styling first, so the color and underline set
                    // next override it.
                    super.updateDrawState(ds);
                    ds.setColor(getResources().getColor(R.color.soft_blue));
                    ds.setUnderlineText(true);     //为文字设置下划线
                }
            });
            tvReminder.setText(spannableString);
            tvReminder.setMovementMethod(LinkMovementMethod.getInstance());   // 该方法必须要调用否则点击效果无效
        } else if   (((RemindCoachActivity)getActivity()).reminderContent[ReminderActivity.sCurrentString].equals(getString(R.string.cocah_herbs_prune_video))) { // 教练修剪视点讲解
            // This is built the same way as the branch above, except that the prune prefix string
            // sets where the link starts.
            SpannableString spannableString = getUnderLineAndClick(((RemindCoachActivity)getActivity()).reminderContent[ReminderActivity.sCurrentString], getString(R.string.cocah_herbs_prune_video_start).length() + 1, ((RemindCoachActivity)getActivity()).reminderContent[ReminderActivity.sCurrentString].length() - 1, new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    Bundle bundle = new Bundle();
                    bundle.putString("ACTIVITY_TITLE",((RemindCoachActivity) getActivity()).title);
                    bundle.putString("WEBVIEW_URL_TYPE","https://www.youtube.com/watch?time_continue=1&v=yxtChc-s7jo");
                    bundle.putInt("ACTIVITY_TITLE_ICON", R.drawable.icon_title_help);
                    startActivity(BrownserActivity.class, bundle);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(getResources().getColor(R.color.soft_blue));
                    ds.setUnderlineText(true);     //为文字设置下划线
                }
            });
            tvReminder.setText(spannableString);
            tvReminder.setMovementMethod(LinkMovementMethod.getInstance());   // 该方法必须要调用否则点击效果无效
        } else if   (((RemindCoachActivity)getActivity()).reminderContent[ReminderActivity.sCurrentString].equals(getString(R.string.cocah_herbs_harvest_video))) { // 教练收获视点讲解
            // This is built the same way again, with the harvest prefix setting the start and a
            // different web address on click.
            SpannableString spannableString = getUnderLineAndClick(((RemindCoachActivity)getActivity()).reminderContent[ReminderActivity.sCurrentString], getString(R.string.cocah_herbs_harvest_video_start).length() + 1, ((RemindCoachActivity)getActivity()).reminderContent[ReminderActivity.sCurrentString].length() - 1, new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    Bundle bundle = new Bundle();
                    bundle.putString("ACTIVITY_TITLE",((RemindCoachActivity) getActivity()).title);
                    bundle.putString("WEBVIEW_URL_TYPE","https://www.vendor-support.example/Videos/Pruning_and_Harvesting_Videos.html");
                    bundle.putInt("ACTIVITY_TITLE_ICON", R.drawable.icon_title_help);
                    startActivity(BrownserActivity.class, bundle);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(getResources().getColor(R.color.soft_blue));
                    ds.setUnderlineText(true);     //为文字设置下划线
                }
            });
            tvReminder.setText(spannableString);
            tvReminder.setMovementMethod(LinkMovementMethod.getInstance());   // 该方法必须要调用否则点击效果无效
        } else if   (((RemindCoachActivity)getActivity()).reminderContent[ReminderActivity.sCurrentString].equals(getString(R.string.cocah_herbs_check_video))) { // 教练检查视点讲解
            // The check prefix sets the start here, and the link opens the same address as the
            // harvest branch.
            SpannableString spannableString = getUnderLineAndClick(((RemindCoachActivity)getActivity()).reminderContent[ReminderActivity.sCurrentString], getString(R.string.cocah_herbs_check_video_start).length() + 1, ((RemindCoachActivity)getActivity()).reminderContent[ReminderActivity.sCurrentString].length() - 1, new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    Bundle bundle = new Bundle();
                    bundle.putString("ACTIVITY_TITLE",((RemindCoachActivity) getActivity()).title);
                    bundle.putString("WEBVIEW_URL_TYPE","https://www.vendor-support.example/Videos/Pruning_and_Harvesting_Videos.html");
                    bundle.putInt("ACTIVITY_TITLE_ICON", R.drawable.icon_title_help);
                    startActivity(BrownserActivity.class, bundle);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(getResources().getColor(R.color.soft_blue));
                    ds.setUnderlineText(true);     //为文字设置下划线
                }
            });
            tvReminder.setText(spannableString);
            tvReminder.setMovementMethod(LinkMovementMethod.getInstance());   // 该方法必须要调用否则点击效果无效
        }
    }

    /**
     * Only the Next button is handled. Any other view id falls through to default and is ignored.
     */
    private View.OnClickListener OnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.cob_next:
                    // Despite its name, this holds the last valid index. With 3 texts it is 2:
                    // indexes 0 and 1 advance and redraw, while index 2 resets to 0 and closes the
                    // activity, so the next launch starts from the first step.
                    int currentString = ((RemindCoachActivity) getActivity()).reminderContent.length - 1;
                    // 如果还有下一步，则继续
                    if (currentString > ReminderActivity.sCurrentString) {
                        ReminderActivity.sCurrentString++;
                        showDefault();
                    } else {
                        ReminderActivity.sCurrentString = 0;
                        getActivity().finish();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void setListener() {
        super.setListener();
        // This is attached after onCreateView has assigned btnNext, which would otherwise be null
        // here.
        btnNext.setOnClickListener(OnClickListener);
    }

    /**
     * 设置超链接
     * @param stringValue 格式串
     * @param startValue 开始点
     * @param endValue 结束点
     * @param clickableSpan 具体事件
     * @return
     */
    public SpannableString getUnderLineAndClick(String stringValue, int startValue, int endValue,
                                                ClickableSpan clickableSpan) {
        // The color span and the click span cover the same range, from startValue inclusive to
        // endValue exclusive. Both positions must satisfy 0 <= start <= end <= length, or setSpan
        // throws IndexOutOfBoundsException. The text of a SpannableString cannot change, so the
        // inclusive/exclusive flags never take effect here.
        SpannableString spannableString = new SpannableString(stringValue);
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.soft_blue)), startValue, endValue,
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableString.setSpan(clickableSpan,startValue,endValue,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

}
