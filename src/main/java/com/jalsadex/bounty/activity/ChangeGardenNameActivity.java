/*
 * Shows the user's gardens in a horizontal row, each card with its picture and an editable name,
 * and sends a renamed garden to the server when the keyboard's Go action fires. Each card is bound
 * by position from the Devices show list. The picture loads through Glide from imgUrl, falling
 * back to the garden's default resource on error, or uses that resource directly when there is no
 * URL. A new name is encoded by CommonUtils.base64EncodeBuffer, wrapped as plantedName JSON and
 * passed to updateDevice with the card's airGuid. Swiping is disabled, and the arrow buttons page
 * three items at a time.
 */
package com.jalsadex.bounty.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.jalsadex.bounty.BaseActivity;
import com.jalsadex.bounty.BaseApplication;
import com.jalsadex.bounty.R;
import com.jalsadex.bounty.adapter.BaseRecyclerViewAdapter;
import com.jalsadex.bounty.adapter.BaseRecyclerViewHolder;
import com.jalsadex.bounty.adapter.ChangeDevNameAdapter;
import com.jalsadex.bounty.async.UpdateDeviceAsyncTask;
import com.jalsadex.bounty.common.CommonUtils;
import com.jalsadex.bounty.component.HorizontalListView;
import com.jalsadex.bounty.entity.Devices;
import com.jalsadex.bounty.entity.PlantConfig;
import com.jalsadex.bounty.entity.Results;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改花园名称
 */
public class ChangeGardenNameActivity extends BaseActivity {

    private TextView tvChangeHint;
    private ImageView ivLeft;
    private ImageView ivRight;
    private HorizontalListView lvChangeName;
    private ChangeDevNameAdapter cdnAdapter;
    private BaseRecyclerViewAdapter<PlantConfig> plantAdapter;
    private RecyclerView rvGardens;

    LinearLayoutManager mLinearLayoutManager;
    private LinearLayout layout_name_change;
    private String airGuid;

    /**
     * 图片操作监听
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.iv_left:
                    // The left arrow moves back three from the first visible card, floored at 0;
                    // e.g. first visible 2 scrolls to 0.
                    int firstPosition = mLinearLayoutManager.findFirstVisibleItemPosition();
                    if ((firstPosition - 3) >= 0) {
                        rvGardens.scrollToPosition(firstPosition - 3);
                    } else {
                        rvGardens.scrollToPosition(0);
                    }
                    break;
                case R.id.iv_right:
                    int lastPosition = mLinearLayoutManager.findLastVisibleItemPosition();
                    // The right arrow moves three past the last visible card, capped at the last
                    // index of the show list.
                    lastPosition = lastPosition + 3;
                    if (lastPosition > (Devices.getInstance().loadDataListForShow(ChangeGardenNameActivity.this).size() - 1)) {
                        lastPosition = Devices.getInstance().loadDataListForShow(ChangeGardenNameActivity.this).size() - 1;
                    }
                    rvGardens.scrollToPosition(lastPosition);
                    break;
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_name);
        initView();
        findViewById();
        setListener();
    }

    @Override
    protected void initView() {
        super.initView();
        initLandscapeUI(this, R.string.uppercase_my_account_settings);
        setTitleIcon(R.drawable.icon_silde_account_title);
        setHomeVisible();
        setBackVisible();
        setMoreOptionDismiss();
    }

    @Override
    protected void refresh() {

    }

    @Override
    protected void findViewById() {
        super.findViewById();
        tvChangeHint = (TextView) findViewById(R.id.tv_change_name);
        tvChangeHint.setText(R.string.change_garden_name);
        ivLeft = (ImageView) findViewById(R.id.iv_left);
        ivRight = (ImageView) findViewById(R.id.iv_right);
        layout_name_change = (LinearLayout) findViewById(R.id.layout_name_change);
        rvGardens = (RecyclerView) findViewById(R.id.rv_garden);
        // Each bind reloads the list from Devices by position instead of using the item argument
        // passed in.
        plantAdapter = new BaseRecyclerViewAdapter<PlantConfig>(this, Devices.getInstance().loadDataListForShow(mContext)) {
            @Override
            public void bindData(final BaseRecyclerViewHolder holder, final int position, PlantConfig item) {
                try {
                    // Visibility is reset on every bind because a recycled holder may have been
                    // hidden by the error branch below.
                    holder.getEditText(R.id.edt_plant_name).setVisibility(View.VISIBLE);
                    holder.getEditText(R.id.edt_plant_name).setText(Devices.getInstance().loadDataListForShow(mContext).get(position).getPlantedName());
                    PlantConfig plantConfig = Devices.getInstance().loadDataListForShow(mContext).get(position);
                    // A null or empty URL skips Glide and shows the garden's default picture
                    // resource.
                    if (plantConfig.getImgUrl() != null && !"".equals(plantConfig.getImgUrl())) {
                        Glide.with(mContext)
                                .load(plantConfig.getImgUrl())
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .error(plantConfig.getGardenPicRes())
                                .into(holder.getImageView(R.id.iv_dev_icon));
                    } else {
                        holder.getImageView(R.id.iv_dev_icon).setImageResource(Devices.getInstance().loadDataListForShow(mContext).get(position).getGardenPicRes());
                    }
                    // Setting the listener on each bind replaces the one left by a previous
                    // binding, so a recycled field always captures its current position.
                    holder.getEditText(R.id.edt_plant_name).setOnEditorActionListener(new TextView.OnEditorActionListener() {
                        @Override
                        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                            // Only the Go action saves; returning false for other actions leaves
                            // them to the default handling.
                            if (actionId == EditorInfo.IME_ACTION_GO) {
                                // The name is encoded before buildJsonForInit runs, so its newline
                                // removal and trimming act on the encoded text, not on the typed
                                // name.
                                updateDevice(buildJsonForInit(CommonUtils.base64EncodeBuffer(v.getText().toString().getBytes())), true, Devices.getInstance().loadDataListForShow(mContext).get(position).getAirGuid());
                                InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                                // The keyboard is hidden and focus dropped so the field stops
                                // looking like it is being edited once the name is sent.
                                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                                holder.getEditText(R.id.edt_plant_name).clearFocus();
                                return true;
                            }
                            return false;
                        }
                    });
                } catch (IndexOutOfBoundsException e) {
                    holder.getImageView(R.id.iv_dev_icon).setImageResource(R.drawable.bg_dashed_border);
                    holder.getEditText(R.id.edt_plant_name).setVisibility(View.GONE);
                    Log.e("AddGarden", "ArrayIndexOutOfBoundsException");
                } catch (NullPointerException e) {
                    holder.getImageView(R.id.iv_dev_icon).setImageResource(R.drawable.bg_dashed_border);
                    holder.getEditText(R.id.edt_plant_name).setVisibility(View.GONE);
                    Log.e("AddGarden", "NullPointerException");
                }
            }

            @Override
            public int getItemLayoutId(int position) {
                return R.layout.item_hori_change_name;
            }
        };

        // Both scroll directions are refused so the row moves only through the arrow buttons.
        mLinearLayoutManager = new LinearLayoutManager(this) {
            @Override
            public boolean canScrollHorizontally() {
                return false;
            }

            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        mLinearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvGardens.setLayoutManager(mLinearLayoutManager);
        rvGardens.setAdapter(plantAdapter);
    }

    @Override
    protected void setListener() {
        super.setListener();
        ivLeft.setOnClickListener(onClickListener);
        ivRight.setOnClickListener(onClickListener);
    }

    /**
     * 生成Json字符串
     *
     * @param plantName
     * @return
     */
    private String buildJsonForInit(String plantName) {
        // Produces {"plantedName": value} with line breaks removed and surrounding whitespace
        // trimmed.
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("plantedName", plantName.replace("\n", "").trim());// gardon name
            return jsonObj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObj.toString();
    }


    private void updateDevice(String content, boolean useOrNot, String deviceGuid) {
        // The update runs for the current user with true and 0; only a parsed reply with code 0 or
        // below shows the rename-failed toast.
        UpdateDeviceAsyncTask task = new UpdateDeviceAsyncTask(mContext,
                deviceGuid, content, BaseApplication.currentUserID, useOrNot, 0);
        task.execute();
        task.setOnTaskReturnListener(new UpdateDeviceAsyncTask.OnTaskReturnListener() {
            @Override
            public void returnResult(String result) {
                Results rs = Results.jsonStrToObject(result, Results.class);
                if (rs != null) {
                    if (rs.getCode() <= 0) {
                        showToast(R.string.change_garden_name_failed);
                    }
                }
            }
        });
    }


}
